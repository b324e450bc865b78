/*
 * Edits whether the launcher shows a splash screen and which image file it uses. loadSettings
 * fills the check box and path field from SplashSettings, and saveSettings writes them back with
 * the path trimmed. validateInput requires a path only while the splash screen is on. The browse
 * button opens a chooser limited to extensions the subclass supplies, remembers the chosen folder,
 * then decodes the file and warns if it is not a readable image. Subclasses can add rows under the
 * file field and reach the check box through getShowCheckBox.
 */
package com.install4j.config.editor;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.text.TextField;
import com.install4j.launcher.Dialogs;
import com.install4j.launcher.Messages2;
import com.install4j.launcher3.ConfigPage;
import com.install4j.launcher3.LauncherPage;
import com.install4j.launcher2.SplashSettings;
import com.install4j.log.compile.BundleLocator;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class SplashScreenPage extends ConfigPage {
    private static final String className = SplashScreenPage.class.getName();

    private JCheckBox showCheckBox;
    private JTextField imagePathField;
    private JButton browseButton;

    public SplashScreenPage(LauncherPage page) {
        super(page, className);
        onRefresh();
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Only the browse button is handled here; check box events go to the superclass's handler.
        if (evt.getSource() == browseButton) {
            browseForImage();
        } else {
            super.actionPerformed(evt);
        }
    }

    @Override
    protected String getTitle() {
        return Messages2.message("splash.screen.title", "Configure splash screen", new Object[0]);
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        SplashSettings splashSettings = getLauncher().getSplashSettings();
        showCheckBox.setSelected(splashSettings.isEnabled());
        imagePathField.setText(splashSettings.getImageFile(false));
    }

    @Override
    public boolean validateInput() {
        // With the box unchecked this returns true even for an empty path; the "splashScreen" key
        // ties any message to the validation panel.
        return !showCheckBox.isSelected() || checkNotEmpty("splashScreen", imagePathField, Messages2.message("splash.screen.image.required.message", "Please enter the image file for the splash screen", new Object[0]));
    }

    @Override
    protected void saveSettings() {
        super.loadSettings();
        SplashSettings splashSettings = getLauncher().getSplashSettings();
        splashSettings.setEnabled(showCheckBox.isSelected());
        // The enabled flag and trimmed path are stored independently, so a path is kept even while
        // the splash screen is off.
        splashSettings.setImageFile(imagePathField.getText().trim());
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        showCheckBox = new JCheckBox(Messages2.message("splash.screen.show.label", "Show splash screen", new Object[0]));
        imagePathField = new TextField();
        browseButton = FileChooserDialogs.createBrowseButton();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        showCheckBox.addActionListener(this);
        browseButton.addActionListener(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));

        LayoutHelper.addWithDescriptionAt(showCheckBox, "spanx", panel,
                                          Messages2.html("splash.screen.show.description",
                                                            "Note that you cannot specify the <tt>-splash:</tt> VM parameter in the \"Java Invocation\" step, because this " +
                                                             "VM parameter is only parsed by the default Java launchers which are not invoked by the generated launchers." +
                                                             "<p>An exception is the argument <tt>-J-splash:none</tt> which can be used to disable the splash screen from the " +
                                                             "command line on Windows.</p>"));

        JLabel imagePathLabel = new JLabel(Messages2.message("splash.screen.image.label", "Image file:", new Object[0]));
        panel.add(BorderUtil.pair(imagePathLabel, imagePathField), "gapleft " + Theme.getGap());

        JComponent imageFieldComponent = decorate(BorderUtil.pair(imagePathField, showCheckBox));
        // decorate wraps the path field, and combine joins it with the browse button into one
        // panel in the growing column.
        JPanel browsePanel = FileChooserDialogs.combine(imageFieldComponent, BorderUtil.pair(browseButton, imagePathField));

        panel.add(browsePanel, "growx");

        // Subclass rows come after the file row and before the validation panel.
        addExtraRows(panel);

        // Uses the same "splashScreen" key as validateInput().
        JPanel validPanel = createValidationPanel("splashScreen");
        panel.add(validPanel, "spanx, newline para");

        return panel;
    }

    protected JCheckBox getShowCheckBox() {
        return showCheckBox;
    }

    /**
     * Empty by default; subclasses override it to add rows.
     */
    protected void addExtraRows(JPanel panel) {

    }

    /**
     * Passed to the chooser as the list of accepted image extensions.
     */
    protected abstract String[] getImageExtensions();

    private void browseForImage() {
        // The chooser starts in the last directory remembered by the page.
        File dir = getLastDirectory();
        File file = FileChooserDialogs.chooseFile(getOwnerWindow(), dir, Messages2.message("splash.screen.image.chooser.title", "Choose image file for splash screen", new Object[0]), getImageExtensions(), Messages2.message("splash.screen.image.filter.label", "image files", new Object[0]));
        // A null result leaves the field and the remembered directory unchanged.
        if (file != null) {
            // The parent folder is remembered, so the next browse opens next to the chosen file.
            setLastDirectory(file.getParentFile());
            imagePathField.setText(file.toString());

            // Only a file picked in the dialog is decoded here; a typed path is checked only for
            // emptiness in validateInput.
            validateImage();
        }
    }

    private void validateImage() {
        // The path is resolved through BundleLocator against the launcher before reading, so a
        // relative entry is read from the location it resolves to.
        File imageFile = BundleLocator.resolveFile(imagePathField.getText().trim(), getLauncher());
        BufferedImage image;
        try {
            // ImageIO.read returns null when no installed reader recognises the file and throws on
            // read errors; both cases end as a null image.
            image = ImageIO.read(imageFile);
        } catch (Exception e) {
            e.printStackTrace();
            image = null;
        }
        if (image == null) {
            // The message names the resolved path rather than the typed text; type 0 is
            // JOptionPane.ERROR_MESSAGE.
            Dialogs.showInfo(getOwnerWindow(), Messages2.message("splash.screen.image.invalid.alert", "Invalid splash screen image", new Object[0]),
                             Messages2.message("splash.screen.image.invalid.message", "The file {0,comment:file path} is not a valid image file.", new Object[]{imageFile.getPath()}),
                             0);
        }
    }

}
