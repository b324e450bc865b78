/*
 * Shows the skill installation panel in a fixed 600 by 450 dialog whose banner holds an icon and
 * the skill's HTML description. The OK button is relabelled Close and the Cancel button is hidden,
 * so Close is the dialog's only button. Pressing it goes through doOk, which asks the panel to
 * confirm leaving when an agent is chosen but no install was attempted.
 */
package com.welneria.internal.skill;

import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.SwingMessages;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class SkillInstallDialog extends BaseDialog {
  private static final int FRAME_WIDTH = 600, FRAME_HEIGHT = 450;

  private static final AppIcon icon = AppIcons.getIcon("ai.svg");

  private SkillSpec skill;
  private SkillInstallPanel panel;

  public SkillInstallDialog(
    Window parent,
    @NotNull SkillSpec skill
  ) {
    super(parent);
    // The banner and centre panel read skill, so it must be set before anything builds them.
    this.skill = skill;
    initDialog();
  }

  @Override
  protected String getTitleText() {
    return SwingMessages.getMessage("agent.skill.install.title",
                                    "Install AI agent skill for {0}",
                                    InstallerApplication2.getInstance().getApplicationName());
  }

  @Override
  protected JPanel createBannerPanel() {
    JPanel bannerPanel = new JPanel(new MigLayout("", "[]unrel[grow]", "[]"));
    bannerPanel.add(new JLabel(icon), "aligny top");
    bannerPanel.add(new HtmlLabel(skill.getDescription()), "growx, aligny top");
    return bannerPanel;
  }

  @Override
  protected JComponent createCenterPanel() {
    // Kept in a field so doOk can consult it; the panel uses this dialog as the owner of its
    // prompts and wait cursor.
    panel = new SkillInstallPanel(this, skill);
    return panel;
  }

  @Override
  protected void setupComponent() {
    super.setupComponent();

    // Hidden only after super.setupComponent has set up the buttons.
    getCancelButton().setVisible(false);
  }

  @Override
  protected JButton createOkButton() {
    return new JButton(SwingMessages.getMessage("close.action", "Close"));
  }

  @Override
  protected void doOk() {
    // panel is null if the centre panel was never created, and then the dialog closes without
    // asking.
    if (panel == null || panel.confirmLeave()) {
      super.doOk();
    }
  }

  @Override
  protected int getFrameWidth() {
    return FRAME_WIDTH;
  }

  @Override
  protected int getFrameHeight() {
    return FRAME_HEIGHT;
  }
}
