/*
 * Lets the user choose an AI agent and, for agents that support it, a global or project scope with
 * a project directory, then installs the skill for that agent. Selecting an agent in the combo box
 * enables the Install button and shows or hides the scope options. Clicking Install checks the
 * directory, runs the agent's installer under a progress display, and reports the resulting
 * directory or the error. The installed flag is set by any install attempt that gets past the
 * check. confirmLeave uses it to skip its prompt; otherwise it asks before leaving while an agent
 * is chosen.
 */
package com.welneria.internal.skill;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.EnumRadioGroup;
import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.ProgressRunner;
import com.welneria.internal.gui.SwingMessages;
import com.welneria.internal.gui.Theme;
import com.install4j.runtime.filechooser.DirectoryChooser;
import com.jidesoft.hints.FileIntelliHints;
import com.jidesoft.swing.SelectAllUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class SkillInstallPanel extends JPanel {
  public static final String
    INSTALL_BUTTON_NAME  = "skillInstallButton",
    AGENT_DROPDOWN_NAME  = "skillAgentDropDown";

  private final Component owner;
  private final SkillSpec skill;

  private JButton installButton;
  private JComboBox<AiAgent> agentDropDown;
  private DescriptionLabel infoLabel;
  /**
   * Set after any install attempt that got past validation, whether it succeeded or showed an
   * error.
   */
  private boolean installed;
  // --- Installation-scope controls --------------------------------------
  private JPanel optionsPanel;
  private EnumRadioGroup<InstallScope> scopeSelector;
  private JPanel projectRow;
  private JTextField projectDirField;
  private JButton browseButton;

  public SkillInstallPanel(@NotNull Component owner, @NotNull SkillSpec skill) {
    this.owner = owner;
    this.skill = skill;

    buildComponents();
    layoutComponents();
    attachListeners();
  }

  public boolean confirmLeave() {
    // Nothing is pending when the placeholder entry is selected or an install was already
    // attempted.
    boolean nothingPending = isNoAgentSelected() || installed;
    if (nothingPending) {
      return true;
    }
    String installAction = SwingMessages.getMessage("agent.skill.install.action", "Install");
    try {
      // True only when the user picks YES_PROCEED; NO_STAY or any other answer gives false, so the
      // dialog stays open.
      return InstallerApplication2.getInstance().selectOption(
        owner,
        SwingMessages.getFormat("agent.skill.install.not.performed.message",
                                "You have selected an AI agent but have not clicked on the \"{0,comment:button name}\" button.\n\nDo you really want to leave without performing an integration?\n")
                     .format(installAction),
        null,
        ConfirmChoice.YES_PROCEED,
        ConfirmChoice.NO_STAY,
        JOptionPane.QUESTION_MESSAGE
      ) == ConfirmChoice.YES_PROCEED;
    } catch (Exception e) {
      // A failure while showing the prompt counts as staying.
      return false;
    }
  }

  public boolean isNoAgentSelected() {
    // The null placeholder added first to the model is what "no agent" means here.
    return agentDropDown.getSelectedItem() == null;
  }

  private void buildComponents() {
    String installAction = SwingMessages.getMessageRef("agent.skill.install.action");

    installButton = new JButton(installAction);
    installButton.setName(INSTALL_BUTTON_NAME);

    DefaultComboBoxModel<AiAgent> model = new DefaultComboBoxModel<>();
    // The null entry comes first, and DefaultComboBoxModel does not auto-select a null first
    // element. The combo box therefore starts with nothing selected and the Install button stays
    // disabled.
    model.addElement(null);
    for (AiAgent agent : AiAgent.getAll()) {
      model.addElement(agent);
    }
    agentDropDown = new JComboBox<>(model);
    agentDropDown.setName(AGENT_DROPDOWN_NAME);
    agentDropDown.setRenderer(new BasicComboBoxRenderer() {
      @Override
      public Component getListCellRendererComponent(
        JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus
      ) {
        // The null entry renders as the bracketed prompt, e.g. "[Select an AI agent]"; agents are
        // passed through to the default renderer unchanged.
        return super.getListCellRendererComponent(
          list,
          value==null
            ? ("[" + SwingMessages.getMessage("agent.skill.select.agent.label", "Select an AI agent") + "]")
            : value,
          index,
          isSelected,
          cellHasFocus
        );
      }
    });
    // Stays disabled until the combo box listener sees a real agent selected.
    installButton.setEnabled(false);

    infoLabel = new DescriptionLabel();
    infoLabel.setText(SwingMessages.getMessage("agent.skill.install.info.label",
                                               "To integrate {0} with an AI agent, choose the target agent and click on \"{1,comment:button name}\" below.",
                                               InstallerApplication2.getInstance().getApplicationName(),
                                               installAction));

    // ── Installation-scope controls ───────────────────────────────────────
    scopeSelector = new EnumRadioGroup<>(InstallScope.values());
    scopeSelector.getButton(InstallScope.GLOBAL)
                 .setText(SwingMessages.getMessage("agent.skill.global.radio", "Global installation"));
    scopeSelector.getButton(InstallScope.PROJECT)
                 .setText(SwingMessages.getMessage("agent.skill.project.radio", "Project installation"));
    // GLOBAL is preselected, so project scope applies only after the user picks it.
    scopeSelector.setSelected(InstallScope.GLOBAL);

    projectDirField = new JTextField();
    SelectAllUtils.install(projectDirField);
    new FileIntelliHints(projectDirField);
    browseButton = BorderUtil.createFieldButton(FileChooserDialogs.getBrowseIcon(), projectDirField);

    projectRow = new JPanel(new MigLayout("insets 0", "[][grow]0[]"));
    JLabel projectDirLabel = new JLabel(SwingMessages.getMessage("agent.skill.project.dir.label", "Project directory:"));
    projectRow.add(BorderUtil.attachLabel(projectDirLabel, projectDirField));
    projectRow.add(projectDirField, "growx");
    projectRow.add(browseButton);

    BorderUtil.bindEnabled(projectDirField, scopeSelector.getToggle(InstallScope.PROJECT));

    optionsPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
    scopeSelector.addTo(optionsPanel);
    optionsPanel.add(projectRow, "growx, hidemode 3, gapleft" + Theme.getIndentGap());
    // Hidden until the selected agent supports project installation.
    optionsPanel.setVisible(false);
  }

  private void layoutComponents() {
    // Inside a BaseDialog the layout keeps its default insets; elsewhere they are zero. The single
    // growing column with wrap stacks the components vertically.
    setLayout(new MigLayout((owner instanceof BaseDialog? "" : "insets 0, ") + "wrap", "[grow]", "[][]"));
    add(infoLabel, "growx, wrap para");
    add(agentDropDown, "growx");
    // hidemode 3 lets the hidden options panel collapse instead of leaving a gap between the combo
    // box and the button.
    add(optionsPanel, "growx, hidemode 3");
    add(installButton);
  }

  private void attachListeners() {
    agentDropDown.addActionListener(e -> {
      // Selecting the placeholder gives null, which disables Install and hides the options.
      AiAgent agent = (AiAgent)agentDropDown.getSelectedItem();
      installButton.setEnabled(agent != null);
      // Show the installation-scope options only when the agent supports a project dir.
      optionsPanel.setVisible(agent != null && agent.supportsProjectInstallation());
      // Re-lay out after the options panel is shown or hidden.
      invalidate();
      // Revalidating the owner lets the dialog lay out again around the panel's changed height.
      owner.revalidate();
    });

    installButton.addActionListener(e -> {
      // On a failed check nothing else happens, so installed stays false and leaving still
      // prompts.
      if (!validateProjectDirectory()) return;
      owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      try {
        installSkill();
      } finally {
        // Because this runs in finally, the cursor is restored and the flag is set even if
        // installSkill throws. installSkill itself reports install failures without rethrowing
        // them.
        installed = true;
        owner.setCursor(Cursor.getDefaultCursor());
      }
    });

    browseButton.addActionListener(e -> chooseProjectDirectory());

    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        // Invalidating the description label before validate lets it recompute its preferred size
        // for the new width.
        infoLabel.invalidate();
        validate();
      }
    });
  }

  /**
   * Validates that a valid project directory has been provided whenever the
   * project installation scope is active.
   * Returns {@code true} otherwise.
   */
  private boolean validateProjectDirectory() {
    AiAgent agent = (AiAgent) agentDropDown.getSelectedItem();
    // The check applies only when project scope would really be used. The PROJECT radio can stay
    // selected while the options are hidden for an agent without project support, and then no
    // directory is needed.
    if (agent == null || !agent.supportsProjectInstallation() || !scopeSelector.isSelected(InstallScope.PROJECT)) {
      return true;
    }

    // Surrounding spaces are ignored, so a field holding only spaces counts as empty.
    String dir = projectDirField.getText().trim();
    if (dir.isEmpty()) {
      projectDirField.requestFocus();
      InstallerApplication2.getInstance().showMessage(
        owner,
        SwingMessages.getMessage("agent.skill.project.dir.alert", "Please enter a project directory."),
        null,
        JOptionPane.WARNING_MESSAGE
      );
      return false;
    }

    // A path that is missing or that names a regular file fails, e.g. a mistyped directory name.
    if (!new File(dir).isDirectory()) {
      projectDirField.requestFocus();
      InstallerApplication2.getInstance().showMessage(
        owner,
        SwingMessages.getMessage("agent.skill.project.dir.invalid.alert",
                                 "The specified project directory does not exist."),
        null,
        JOptionPane.WARNING_MESSAGE
      );
      return false;
    }
    return true;
  }

  private void installSkill() {
    AiAgent agent = (AiAgent) agentDropDown.getSelectedItem();
    if (agent == null) return;

    // Same rule as validateProjectDirectory: PROJECT only when the agent supports it and its radio
    // is selected, otherwise GLOBAL.
    InstallScope scope = (agent.supportsProjectInstallation() && scopeSelector.isSelected(InstallScope.PROJECT))
                           ? InstallScope.PROJECT
                           : InstallScope.GLOBAL;
    // The same trimmed text that was validated; null in global scope.
    File projectDir = (scope == InstallScope.PROJECT)
                        ? new File(projectDirField.getText().trim())
                        : null;

    try {
      // The agent's installer runs under a progress display parented on the current frame, and the
      // directory it returns is shown in the success message.
      File installDir = ProgressRunner.runWithProgress(
        () -> {
          var installer = agent.createInstaller(skill);
          return installer.install(scope, projectDir);
        },
        SwingMessages.getMessage("installing.skill.label", "Installing skill ..."),
        AppWindows.getCurrentFrame()
      );
      InstallerApplication2.getInstance().showMessage(
        owner,
        SwingMessages.getMessage("agent.skill.install.success.alert", "Installed skill for {0}",
                                 agent.toString()),
        SwingMessages.getMessage("agent.skill.install.success.message", "The skill has been installed at:\n\n{0}",
                                 installDir.getAbsolutePath()),
        JOptionPane.INFORMATION_MESSAGE
      );
    } catch (Exception ex) {
      // Any exception from the install is shown with its own message as the detail text.
      InstallerApplication2.getInstance().showMessage(
        owner,
        SwingMessages.getMessage("agent.skill.install.error.alert", "Cannot install skill"),
        ex.getMessage(),
        JOptionPane.ERROR_MESSAGE
      );
    }
  }

  /** Opens a directory chooser and populates the project directory field. */
  private void chooseProjectDirectory() {
    String currentDir = projectDirField.getText().trim();
    // An empty field starts the chooser in the user's home directory; otherwise it starts at the
    // typed path.
    File initialDir = currentDir.isEmpty()
                        ? new File(System.getProperty("user.home"))
                        : new File(currentDir);

    DirectoryChooser chooser =
      DirectoryChooser.create()
        .parent(owner)
        .currentDirectory(initialDir)
        .title(SwingMessages.getMessage("agent.skill.choose.project.dir.title", "Choose Project Directory"));
    // The field changes only when the user confirms a directory.
    if (chooser.select()) {
      projectDirField.setText(chooser.getSelectedDirectory().getAbsolutePath());
    }
  }
}
