/*
 * Lets the user pick the modules for the bundle through a ModuleSelector. refresh asks the wizard
 * for bundleExists and hasExistingEntries. From those answers it sets the header text, enables or
 * disables the list and seeds its contents, and getSelectedModules then returns whatever the list
 * holds. The selector gets a JdkSourceHost that asks the wizard for a bundle task on each call and
 * hands over the project frame's base config.
 */
package com.install4j.jrebundle.wizard;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.install4j.config.jre.JreModules;
import com.install4j.config.jre.ModuleSet;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.jrebundle.AbstractJreBundleWizardPage;
import com.install4j.c.jrebundle.JreBundleWizard;
import com.install4j.c.e.d.jdkselect.JdkSourceHost;
import com.install4j.c.e.d.jdkselect.ModuleSelector;
import com.install4j.jdk.JdkBundleSource;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModulesPage extends AbstractJreBundleWizardPage {
    public static final String className = ModulesPage.class.getName();
    private ModuleSelector moduleList;
    private HtmlLabel headerLabel;

    public ModulesPage(JreBundleWizard jreBundleWizard) {
        super(jreBundleWizard, className);
        initPage();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("jre.bundle.modules.title", "Select included modules");
    }

    @Override
    public void refresh() {
        boolean supportsModules = this.getWizard().bundleExists();
        boolean hasJmods = this.getWizard().hasExistingEntries();
        // The list is editable only when both answers are true.
        boolean selectionEnabled = supportsModules && hasJmods;
        moduleList.setEnabled(selectionEnabled);
        BorderUtil.setEnabledDeep(moduleList, selectionEnabled);
        headerLabel.setText(getHeaderText(supportsModules, hasJmods));
        // If bundleExists is false, the list is emptied. If bundleExists is true but there are no
        // entries, it is set to a single all-modules entry. With both true, the JRE set is seeded
        // only when the list is empty, so entries already in the list survive a later refresh.
        if (!supportsModules) {
            this.applyModuleSelection(null);
        } else if (!hasJmods) {
            this.applyModuleSelection(ModuleSet.ALL);
        } else if (this.moduleList.getElementCount() == 0) {
            this.selectJreModules();
        }
        super.refresh();
    }

    @NotNull
    @NonLocalized
    private String getHeaderText(boolean supportsModules, boolean hasJmods) {
        if (supportsModules) {
            if (hasJmods) {
                return Messages2.html("jre.bundle.modules.header.enabled", "Modules from the selected JDK as well as external JMODs can be included in the JRE bundle.");
            }
            return Messages2.html("jre.bundle.modules.header.noJmods", "The selected JDK has no JMODs in its <tt>jmods</tt> folder, so the <tt>jlink</tt> tool cannot be executed. All modules from the JDK will be included and no external JMODs can be added.");
        }
        return Messages2.html("jre.bundle.modules.header.notJava9", "Module selection is only possible for Java 9 and higher.");
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        headerLabel = new HtmlLabel();
        final ProjectFrame projectFrame = this.getConfig();
        moduleList = new ModuleSelector(this, projectFrame, new JdkSourceHost(){

            @Override
            @NotNull
            public JdkBundleSource getJdkSourceConfig() {
                // Calls createBundleTask on every request instead of keeping one task.
                return ModulesPage.this.getWizard().createBundleTask();
            }

            @Override
            public ProjectFile getBaseConfig() {
                return projectFrame.getBaseConfig();
            }
        });
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel jPanel = new JPanel(new MigLayout("insets 0, wrap, hidemode 3", "[grow]"));
        jPanel.add(headerLabel, "growx, wrap unrel");
        jPanel.add(this.moduleList, "grow, pushy");
        return jPanel;
    }

    public void selectJreModules() {
        this.applyModuleSelection(ModuleSet.JRE);
    }

    /**
     * A non-null set replaces the whole list with one DefaultModules node, built from the project
     * config and set to that module set; null replaces it with an empty list. Either way, earlier
     * entries are discarded.
     */
    public void applyModuleSelection(@Nullable ModuleSet moduleSetType) {
        if (moduleSetType != null) {
            JreModules.DefaultModules defaultModules = new JreModules.DefaultModules(this.getConfig().getConfig());
            defaultModules.setSet(moduleSetType);
            this.moduleList.setElements(Collections.singletonList(defaultModules));
        } else {
            this.moduleList.setElements(Collections.emptyList());
        }
    }

    /**
     * Empty after a refresh in which bundleExists was false.
     */
    public List<ProjectNode> getSelectedModules() {
        return this.moduleList.getElements();
    }

    private ProjectFrame getConfig() {
        return getWizard().getProjectFrame();
    }
}
