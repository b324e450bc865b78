/*
 * Lets a media file override the project's Look and Feel settings for installer applications. A
 * checkbox turns the override on, and an embedded LookAndFeelPanel edits the settings and is
 * enabled only while the box is ticked. The panel reads its settings from the current media file
 * config, and it reports validation problems back through this screen as ValidationErrorListener.
 * onDetach loads the panel and the checkbox, save stores the flag, and writeHtml adds the flag row
 * before the settings' own report lines.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.Theme;
import com.install4j.config.media.Config;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.c.e.dialogs.ValidationErrorListener;
import com.install4j.lafsettings.LookAndFeelPanel;
import com.install4j.media.editor.MediaFileWizard;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class OverrideLookAndFeelScreen extends BaseConfigScreen implements ValidationErrorListener {

    public final static String TITLE = Messages2.messageRef("lookAndFeel.view.title");

    public static final String overrideCheckBoxName = "overrideCheckBox";

    private final static String className = OverrideLookAndFeelScreen.class.getName();

    private JCheckBox overrideCheckBox;
    private LookAndFeelPanel lookAndFeelEditor;

    public OverrideLookAndFeelScreen(MediaFileWizard frame) {
        super(frame, className);
        onRefresh();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == overrideCheckBox) {
            updateEnabledState();
        } else {
            super.actionPerformed(e);
        }
    }

    public void validationError(String message, JComponent component) {
        if (!isShowing()) {
            // If an error comes in while this screen is not visible, it is shown first, so the
            // error is marked on a component the user can see.
            showScreen(getName());
        }
        (this).showValidationError(message, component);
    }

    protected JPanel createContentPanel() {
        JPanel p = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        p.add(new HtmlLabel(Messages2.buildText("media.wizard.screen.lookAndFeel.description",
                "In this step, you can override the global configuration on the \"{0,comment:step title}\" step.").format(com.install4j.ide.views.installer.LookAndFeelPanel.title)),
                "growx, wrap para");
        p.add(overrideCheckBox);
        p.add(lookAndFeelEditor, "growx, gapleft " + Theme.getIndent());
        return p;
    }

    public String getDisplayName() {
        return TITLE;
    }

    protected String getTitle() {
        return Messages2.text("media.wizard.screen.lookAndFeel.title", "Override Look & Feel for installer applications ");
    }

    public void onDetach() {
        super.onDetach();
        Config config = getContext().getConfig();
        // The editor loads its settings before the checkbox is set, and updateEnabledState runs
        // last so the editor's enabled state matches the loaded flag.
        lookAndFeelEditor.loadSettings();
        overrideCheckBox.setSelected(config.isOverrideLookAndFeel());
        updateEnabledState();
    }

    public void save() {
        // Only the override flag is written here after the base save; this method does not copy
        // the editor's fields into the config.
        super.save();
        getContext().getConfig().setOverrideLookAndFeel(overrideCheckBox.isSelected());
    }

    public boolean validateInput() {
        // The editor's validate runs only if the base validation passes, and it gets this screen
        // so errors come back through validationError.
        return super.validateInput() && lookAndFeelEditor.validate(this);
    }

    protected void createComponents() {
        super.createComponents();
        // The lambda calls getContext().getConfig() each time it runs, so the panel always sees
        // the current media file's settings and not a copy taken at creation.
        lookAndFeelEditor = new LookAndFeelPanel(getFrame(), () -> getContext().getConfig().getLookAndFeelSettings(), null);

        overrideCheckBox = new JCheckBox(Messages2.text("media.wizard.screen.lookAndFeel.override.label", "Override project Look And Feel settings"));
        overrideCheckBox.setName(overrideCheckBoxName);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        overrideCheckBox.addActionListener(this);
    }

    private void updateEnabledState() {
        lookAndFeelEditor.setEnabled(overrideCheckBox.isSelected());
    }

    public void writeHtml(PrintWriter pw, Config config) {
        // The list starts with the override row and is handed, with the writer, to the settings'
        // writeReportLines, so that row comes before whatever the settings add.
        List<String[]> items = new ArrayList<String[]>();
        items.add(new String[]{
                Messages2.text("media.wizard.screen.lookAndFeel.export.label", "Override Look And Feel"),
                HtmlReportExporter.checkboxHtml(config.isOverrideLookAndFeel())
        });
        config.getLookAndFeelSettings().writeReportLines(pw, items);
    }

}
