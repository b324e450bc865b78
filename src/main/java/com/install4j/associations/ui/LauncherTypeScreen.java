/*
 * Lets the user choose between a generated launcher and an external executable, using two radio
 * buttons in one group. loadSettings selects the button that matches the launcher's external flag.
 * saveSettings does not write the flag itself but calls the wizard's applyLauncherType after the
 * base save. isExternal lets callers outside the page read the current choice.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.install4j.build.Messages2;
import com.install4j.launcher4.LauncherWizard;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher3.ConfigPage;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * First page of the launcher wizard: whether the launcher is generated or an existing executable
 * from the distribution tree. Leaving the page applies the type, which rebuilds the list of the
 * following pages.
 */
public class LauncherTypeScreen extends ConfigPage {
    private static final String screenName = LauncherTypeScreen.class.getName();

    private JRadioButton generatedButton;
    private JRadioButton externalButton;

    public LauncherTypeScreen(LauncherWizard wizard) {
        super(wizard, screenName);
        onRefresh();
    }

    /**
     * Whether the external type is selected on this page.
     */
    public boolean isExternal() {
        // This reads the button, not the launcher, so until the page is saved it can differ from
        // the stored type.
        return externalButton.isSelected();
    }

    @Override
    protected String getTitle() {
        return Messages2.message("launcher.wizard.screen.type.title", "Choose the type of launcher");
    }

    @Override
    protected void loadSettings() {
        super.loadSettings();
        Launcher launcher = ((LauncherWizard)getWizard()).getLauncher();
        // With no launcher, the generated button selected in createComponents stays selected.
        if (launcher == null) {
            return;
        }
        // Only one button needs setSelected, because the group deselects the other one.
        if (launcher.isExternal()) {
            externalButton.setSelected(true);
        } else {
            generatedButton.setSelected(true);
        }
    }

    @Override
    protected void saveSettings() {
        // The launcher's type is not set here; the wizard's applyLauncherType does that after the
        // base class has saved.
        super.saveSettings();
        ((LauncherWizard)getWizard()).applyLauncherType();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        generatedButton = new JRadioButton(Messages2.message("launcher.wizard.screen.type.generated.label", "Generated launcher"));
        externalButton = new JRadioButton(Messages2.message("launcher.wizard.screen.type.external.label", "External launcher"));
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(generatedButton);
        buttonGroup.add(externalButton);
        // Selecting generated at creation means the group always has a selection, even when
        // loadSettings returns early.
        generatedButton.setSelected(true);
    }

    @Override
    protected JPanel createContentPanel() {
        // The layout has a single growing column, and the description row's wrap para adds
        // paragraph space before the two buttons.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new DescriptionLabel(Messages2.text("launcher.wizard.screen.type.description",
                "A launcher starts your application. It can be generated from the settings in the following steps, or it can be an executable or script that is already contained in the distribution tree.")),
                "growx, wrap para");
        LayoutHelper.addWithDescription(generatedButton, panel, Messages2.html("launcher.wizard.screen.type.generated.description",
                "A native launcher is generated for each media file, with the executable, Java invocation and splash screen settings of this launcher."));
        LayoutHelper.addWithDescription(externalButton, panel, Messages2.html("launcher.wizard.screen.type.external.description",
                "An executable or script from the distribution tree is used as the launcher. It is integrated into menus and can be started as a service."));
        return panel;
    }
}
