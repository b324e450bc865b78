/*
 * Swing configuration page for two options of a Windows executable manifest: the execution level
 * and the DPI awareness, each chosen from a radio group built over all constants of its enum.
 * createComponents builds the two groups, and createContentPanel places a description and one
 * titled section per group. loadSettings and saveSettings copy the selections from and to the
 * launcher's ExecutableSettings, each calling its super method first. The groups exist only after
 * createComponents has run, and loading, saving and building the content panel all dereference
 * them.
 */
package com.install4j.config.editor;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.EnumRadioGroup;
import com.install4j.launcher.Messages2;
import com.install4j.launcher2.DpiAwareness;
import com.install4j.launcher2.ExecutableSettings;
import com.install4j.launcher2.ExecutionLevel;
import com.install4j.launcher3.ConfigPage;
import com.install4j.launcher3.LauncherPage;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ManifestPage extends ConfigPage {
  /**
   * Fully qualified class name, handed to the ConfigPage constructor together with the launcher
   * page.
   */
  private static final String CLASS_NAME = ManifestPage.class.getName();

  private EnumRadioGroup<ExecutionLevel> executionLevelChooser;
  private EnumRadioGroup<DpiAwareness> dpiAwarenessChooser;

  public ManifestPage(LauncherPage page) {
    super(page, CLASS_NAME);
    onRefresh();
  }

  @Override
  protected String getTitle() {
    return Messages2.message("manifest.title", "Configure options for the executable manifest", new Object[0]);
  }

  @Override
  protected void loadSettings() {
    super.loadSettings();
    // Values are read from the settings object on every load rather than kept in fields, so the
    // radio selection is the only copy held between load and save.
    ExecutableSettings launcher = getLauncher().getExecutableSettings();
    executionLevelChooser.setSelectedValue(launcher.getExecutionLevel());
    dpiAwarenessChooser.setSelectedValue(launcher.getDpiAwareness());
  }

  @Override
  protected void saveSettings() {
    super.saveSettings();
    ExecutableSettings launcher = getLauncher().getExecutableSettings();
    launcher.setExecutionLevel(executionLevelChooser.getSelectedValue());
    launcher.setDpiAwareness(dpiAwarenessChooser.getSelectedValue());
  }

  @Override
  protected void createComponents() {
    super.createComponents();
    // Each group is given every constant of its enum, in the declaration order returned by
    // values().
    executionLevelChooser = new EnumRadioGroup<>(ExecutionLevel.values());
    dpiAwarenessChooser = new EnumRadioGroup<>(DpiAwareness.values());
  }

  @Override
  protected JPanel createContentPanel() {
    // One growing column with wrap and no insets, so every component added below gets its own row
    // and growx stretches it to the page width.
    JPanel mainPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));

    // The para gap after the description separates it from the sections that follow.
    mainPanel.add(new DescriptionLabel(Messages2.text("manifest.description",
            "The manifest of a Windows executable is a static resource entry that can enable or disable certain features provided by the operating system.")), "growx, wrap para");
    mainPanel.add(createExecutionLevelSection(), "grow");
    // Only the execution level section takes grow, so only it can take spare vertical space; the
    // DPI section only stretches horizontally.
    mainPanel.add(createDpiAwarenessSection(), "growx");

    return mainPanel;
  }

  private JPanel createExecutionLevelSection() {
    // format fills the {0} placeholder of the description with ExecutionLevel.AS_INVOKER, naming
    // the choice the text recommends.
    JPanel panel = BorderUtil.createDescribedPanel(Messages2.message("manifest.execution.level.title",
            "Execution Level", new Object[0]), Messages2.buildHtml(
            "manifest.execution.level.description",
            "With the execution level, you can tell Windows what kind of rights are required for running the executable.<p>If unsure, choose \"{0,comment:execution level}\", this is the default mode for all executables.</p>")
            .format(ExecutionLevel.AS_INVOKER));
    // The described panel gets a single stretching column, so the components added by addTo wrap
    // one below the other.
    panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
    executionLevelChooser.addTo(panel);
    return panel;
  }

  private JPanel createDpiAwarenessSection() {
    JPanel panel = BorderUtil.createDescribedPanel(Messages2.message("manifest.dpi.awareness.title",
            "DPI Awareness", new Object[0]),
            Messages2.html("manifest.dpi.awareness.description",
                    "For a launcher that is not high-DPI aware, the pixels in its GUI will be scaled up. This will generally look blurry, unless the scaling is set to a multiple of 100%.<p>If your application can deal with an arbitrary DPI scaling, you can enable the necessary manifest entry below.</p><p>If your launcher does not display a GUI, this setting is not relevant.</p>"));
    panel.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
    dpiAwarenessChooser.addTo(panel);
    return panel;
  }
}
