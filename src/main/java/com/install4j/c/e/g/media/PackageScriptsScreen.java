/*
 * A media-wizard screen for the shell scripts that Linux package managers run at each ScriptPhase.
 * createComponents makes one text panel per phase. onDetach fills each panel from the matching
 * ContentFragment of the package config, save applies each panel back and marks the wizard dirty
 * when a value changed, and writeHtml lists each phase with its script.
 */
package com.install4j.c.e.g.media;

import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.config.launcher.ContentFragment;
import com.install4j.config.media.Config;
import com.install4j.config.media.PackageMediaBase;
import com.install4j.c.e.dialogs.VariableTextPanel;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PackageScriptsScreen extends MediaScreenBase {
    private static final String className = PackageScriptsScreen.class.getName();

    /**
     * An EnumMap iterates in ScriptPhase declaration order, so the form rows keep that order.
     */
    private EnumMap<ScriptPhase, VariableTextPanel> phaseScripts = new EnumMap<>(ScriptPhase.class);

    public PackageScriptsScreen(MediaFileWizard context) {
        super(context, className);
        onRefresh();
    }

    @Override
    public String getDisplayName() {
        return Messages2.message("media.wizard.screen.packageScripts.index", "Extra scripts");
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.packageScripts.title", "Configure extra scripts");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The cast requires the wizard's config to be a PackageMediaBase; any other config makes
        // it throw ClassCastException.
        PackageMediaBase config = getConfig();
        for (Map.Entry<ScriptPhase, VariableTextPanel> entry : this.phaseScripts.entrySet()) {
            ContentFragment contentFragment = entry.getKey().getScript(config);
            entry.getValue().setValue(contentFragment);
        }
    }

    @Override
    public void save() {
        super.save();

        PackageMediaBase config = getConfig();
        for (Map.Entry<ScriptPhase, VariableTextPanel> entry : this.phaseScripts.entrySet()) {
            // Every phase is applied even after one has changed; the dirty flag is set whenever
            // applyValue reports a change.
            if (entry.getValue().applyValue(entry.getKey().getScript(config))) {
                getContext().setDirty(true);
            }
        }
    }

    private PackageMediaBase getConfig() {
        return (PackageMediaBase) getContext().getConfig();
    }

    @Override
    protected void createComponents() {
        super.createComponents();

        for (ScriptPhase scriptPhase : ScriptPhase.values()) {
            // The tooltip names the phase by its description, for example when the script runs
            // relative to installation.
            phaseScripts.put(scriptPhase, new VariableTextPanel(getFrame(), Messages2.boldHtmlMessage("media.wizard.screen.packageScripts.phase.tooltip", "You can specify custom bourne shell code here that will be executed {0,comment:phase description} of the package.",
                    scriptPhase.getDescription())));
        }
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]"));

        panel.add(new DescriptionLabel(Messages2.message("media.wizard.screen.packageScripts.intro.description", "Linux package managers support the execution of scripts at certain phases during the installation as well as during the uninstallation.")), "spanx, growx, wrap para");

        for (Map.Entry<ScriptPhase, VariableTextPanel> entry : this.phaseScripts.entrySet()) {
            VariableTextPanel textPanel = entry.getValue();
            ScriptPhase scriptPhase = entry.getKey();

            // Each row pairs the phase title label with its script panel in the growing column.
            panel.add(new JLabel(Messages2.message("media.wizard.screen.packageScripts.type.label", "{0,comment:script type}:", scriptPhase.getTitle())));
            panel.add(textPanel, "growx");
        }

        return panel;
    }

    @Override
    public void writeHtml(PrintWriter pw, Config config) {
        List<String[]> content = new ArrayList<>();

        for (ScriptPhase scriptPhase : ScriptPhase.values()) {
            // Each row shows the phase title and its script text, read from the wizard's package
            // config.
            ContentFragment contentFragment = scriptPhase.getScript(getConfig());
            content.add(new String[]{scriptPhase.getTitle(), contentFragment.getContent(false)});
        }

        HtmlReportExporter.writeTable(pw, content);
    }
}
