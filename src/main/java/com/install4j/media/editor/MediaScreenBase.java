/*
 * Gives every media wizard screen access to its MediaFileWizard, the project frame and the project
 * configuration. It also holds the sub-screen and optional flags that the wizard and the HTML
 * report read. Screens add themselves to the wizard when attached, refresh only while the wizard
 * is interactive, and can contribute to the report through writeHtml. Shared helpers validate an
 * HTTP download URL, escape an installer application's name, and build a button that lists a
 * screen's sub-screens.
 */
package com.install4j.media.editor;

import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.wizard.WizardScreen;
import com.install4j.config.Install4JConfig;
import com.install4j.config.media.Config;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.editor.variables.TextVariableChooserButton;

import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

/**
 * Base class for all panels in the media editor.
 */
public abstract class MediaScreenBase extends WizardScreen {
    private boolean subScreen;
    private boolean optional;

    public MediaScreenBase(MediaFileWizard context, String name) {
        super(context, name);
    }

    @Override
    public void onDetach() {
    }

    /**
     * Registration happens on each attach; onDetach does not undo it.
     */
    @Override
    public void onAttach() {
        ((MediaFileWizard) getWizard()).addPage(this);
    }

    public String getDisplayName() {
        return getName();
    }

    public MediaFileWizard getContext() {
        // The cast throws ClassCastException if the screen's wizard is any other kind of wizard.
        return (MediaFileWizard) getWizard();
    }

    public ProjectFrame getFrame() {
        return getContext().getMediaSection().getFrame();
    }

    public Install4JConfig getMediaFile() {
        return getFrame().getConfig();
    }

    public JComponent createFieldComponent(JTextField textField) {
        return TextVariableChooserButton.createButton(textField, getContext().getMediaSection().getFrame());
    }

    @Override
    protected void onRefresh() {
        // When the wizard is not interactive the superclass refresh is skipped entirely, so screen
        // contents are not updated in that mode.
        if (getContext().isInteractive())
            super.onRefresh();
    }

    /**
     * Writes nothing by default. MediaTypeEditor.writeHtml calls it inside each screen's list
     * item, so an override adds that screen's details to the report.
     */
    public void writeHtml(PrintWriter out, Config config) {}

    public boolean isSeparator() {
        return false;
    }

    /**
     * Whether the screen only heads a group of sub-screens in the index.
     */
    public boolean isHeader() {
        return false;
    }

    /**
     * A sub-screen belongs to the screen before it: the report nests it, and the sub-step button
     * of that screen offers it.
     */
    public boolean isSubScreen() {
        return subScreen;
    }

    public void setSubScreen(boolean subScreen) {
        this.subScreen = subScreen;
    }

    /**
     * An optional screen holds settings that most media files leave at their defaults.
     */
    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public String getHelpText() {
        return null;
    }

    protected boolean validateDownloadUrl(JTextField urlTextField) {
        if (!checkNotEmpty(getName(), urlTextField, Messages2.message("media.screen.downloadUrl.missing", "Please enter the HTTP download URL", new Object[0]))) return false;

        String urlText = urlTextField.getText().trim();

        if (containsVariable(urlText))
            return true;

        try {
            URL url = new URI(urlText).toURL();
            String protocol = url.getProtocol().toLowerCase();
            if (!protocol.equals("http") && !protocol.equals("https")) {
                showValidationError(Messages2.message("media.screen.downloadUrl.protocol.message", "Please enter a HTTP download URL that starts with http:// or https://", new Object[0]), urlTextField);
                return false;
            }
            return true;
        } catch (MalformedURLException | URISyntaxException | IllegalArgumentException e1) {
            showValidationError(Messages2.message("media.screen.downloadUrl.invalid.message", "Please enter a valid HTTP download URL", new Object[0]), urlTextField);
            return false;
        }
    }

    protected String resolveInstallerName(String applicationId) {
        var application = getFrame().getConfig().getInstallerGui().findBeanById(applicationId);
        // The application name is HTML-escaped; an unknown id yields the localized placeholder
        // instead.
        return application == null ? Messages2.message("media.screen.installerApplication.notFound", "[not found]", new Object[0]) : HtmlUtil.escape(application.getName(false));
    }


    /**
     * A button that offers the sub-screens of the screen with this name in a popup menu and shows
     * the chosen one.
     */
    protected JButton createButton(String screenName) {
        JButton button = new JButton(Messages2.message("media.screen.subScreens.button", "Choose a Sub-Step"));
        // The popup is rebuilt on every click, so it lists the sub-screens the wizard holds at
        // that moment, and it opens just below the button.
        button.addActionListener(e -> {
            JPopupMenu menu = new JPopupMenu();
            for (MediaScreenBase subScreen : getContext().getSubScreens(screenName)) {
                JMenuItem item = new JMenuItem(subScreen.getDisplayName());
                item.addActionListener(event -> showScreen(subScreen.getName()));
                menu.add(item);
            }
            menu.show(button, 0, button.getHeight());
        });
        return button;
    }

    protected boolean containsVariable(String text) {
        // Any occurrence of ${ counts, even without a closing brace.
        return text.contains("${");
    }

}
