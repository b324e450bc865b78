/*
 * Shows, for one link element, an HTML message that says where the link points, with a button
 * below it that jumps to the linked definition. setLink resolves the link and picks one of four
 * cases: a missing merged project, a missing local target, a missing target in a merged project,
 * or a resolved target. It enables the button only in the resolved case. The button calls
 * goToDefinition, which either selects the target's row in the given selector or opens the merged
 * project's file in a project frame and selects the target there by its id.
 */
package com.install4j.applications.linking;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.MigPanel;
import com.install4j.AppUi;
import com.install4j.Install4JApplication;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.jre.MergedProject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;

import net.miginfocom.swing.MigLayout;

public class LinkPanel extends MigPanel implements ActionListener {

    /**
     * Used only for local links: goToDefinition looks up the target's row in this selector and
     * selects it.
     */
    private ApplicationLinkSelector selector;
    private HtmlLabel linkLabel;
    private JButton goToButton;
    /**
     * Stored by setLink and read again by goToDefinition, which resolves the target a second time
     * when the button is pressed.
     */
    private LinkConfig link;

    public LinkPanel(ApplicationLinkSelector selector) {
        this.selector = selector;
        // One growing column and one growing row, so the single cell holding the label and the
        // button fills the panel.
        setLayout(new MigLayout("", "[grow]", "[grow]"));
        linkLabel = new HtmlLabel("");
        goToButton = new JButton(Messages2.message("link.panel.goToDefinition.button", "Go To Definition"));
        // The flowy and split constraints stack the button below the label in the same centred
        // cell.
        add(linkLabel, "align 50% 50%, flowy, split");
        add(goToButton, "alignx 50%");
        goToButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == goToButton) {
            goToDefinition();
        }
    }

    public void clearLink() {
        this.link = null;
    }

    public void setLink(LinkConfig link) {
        this.link = link;
        StringBuilder text = new StringBuilder("<html><div align=\"center\">");

        // The button is disabled first so that every branch that fails to resolve a target leaves
        // it off; only the resolved branch below turns it back on.
        goToButton.setEnabled(false);
        // A non-local link can be resolved only when its merged project is found; otherwise
        // control goes to the missing-merged-project message.
        if (link.isLocal() || link.findMergedProject() != null) {
            BeanConfig2 targetBean = link.resolveTarget();
            if (targetBean == null) {
                if (link.isLocal()) {
                    text.append(errorFont(Messages2.message("link.panel.missingTarget.local.message", "This is a link to a missing element in this project")));
                } else {
                    // findMergedProject is non-null here because the outer condition held while
                    // the link is not local.
                    text.append(errorFont(stripHtmlTag(Messages2.boldHtmlMessage("link.panel.missingTarget.mergedProject.message", "This is a link to a missing element in the merged project {0}", link.findMergedProject().getName(false)))));
                }
            } else {
                text.append(buildLinkMessage(link, targetBean));
                goToButton.setEnabled(true);
            }
        } else {
            text.append(errorFont(Messages2.message("link.panel.missingMergedProject.message", "This is a link into a missing merged project")));
        }

        // The break and trailing space after the centred block add an empty line under the
        // message.
        text.append("</div><br>&nbsp");

        linkLabel.setText(text.toString());
    }

    /**
     * Two tests choose among eight message keys. The first is whether the target is a group: a
     * group's type name comes from its bean descriptor's display name, other targets use their
     * config type's label. The second is whether the target is an action, whose default texts use
     * "an" where screens use "a". Local links pass only the type name. Merged links also pass the
     * project name as the second argument.
     */
    private String buildLinkMessage(LinkConfig link, BeanConfig2 targetBean) {
        boolean group = targetBean instanceof BeanGroupConfig;
        boolean action = targetBean.getConfigType() == BeanType.ACTION;
        String typeName = group ? targetBean.getBeanInfo().getBeanDescriptor().getDisplayName() : targetBean.getConfigType().getLabel(false);
        if (link.isLocal()) {
            if (group) {
                if (action) {
                    return stripHtmlTag(Messages2.boldHtmlMessage("link.panel.existing.local.actionGroup.message", "This element links to an {0} defined elsewhere in this project", typeName));
                } else {
                    return stripHtmlTag(Messages2.boldHtmlMessage("link.panel.existing.local.screenGroup.message", "This element links to a {0} defined elsewhere in this project", typeName));
                }
            } else {
                if (action) {
                    return stripHtmlTag(Messages2.boldHtmlMessage("link.panel.existing.local.action.message", "This element links to an {0} defined elsewhere in this project", typeName));
                } else {
                    return stripHtmlTag(Messages2.boldHtmlMessage("link.panel.existing.local.screen.message", "This element links to a {0} defined elsewhere in this project", typeName));
                }
            }
        } else {
            MergedProject mergedProject = link.findMergedProject();
            String mergedProjectName = mergedProject.getName(false);
            String message;
            if (group) {
                if (action) {
                    message = stripHtmlTag(Messages2.boldHtmlMessage("link.panel.existing.mergedProject.actionGroup.message", "This element links to an {0} defined in the merged project {1}", typeName, mergedProjectName));
                } else {
                    message = stripHtmlTag(Messages2.boldHtmlMessage("link.panel.existing.mergedProject.screenGroup.message", "This element links to a {0} defined in the merged project {1}", typeName, mergedProjectName));
                }
            } else {
                if (action) {
                    message = stripHtmlTag(Messages2.boldHtmlMessage("link.panel.existing.mergedProject.action.message", "This element links to an {0} defined in the merged project {1}", typeName, mergedProjectName));
                } else {
                    message = stripHtmlTag(Messages2.boldHtmlMessage("link.panel.existing.mergedProject.screen.message", "This element links to a {0} defined in the merged project {1}", typeName, mergedProjectName));
                }
            }
            // Only links into merged projects get this warning; it is added after the main message
            // when that project is disabled.
            if (!mergedProject.isEnabled()) {
                message += stripHtmlTag(Messages2.boldHtmlMessage("link.panel.mergedProjectDisabled.warning", "<br/><br/><b>Important:</b> The merged project has been disabled, so this element will not be included in the media file."));
            }
            return message;
        }
    }

    private String errorFont(String s) {
        return "<font color=\"red\">" + s + "</font>";
    }

    /**
     * Drops a leading "<html>" so that text from boldHtmlMessage can be nested inside the html div
     * that setLink builds; for example "<html><b>X</b>" becomes "<b>X</b>". A string without the
     * prefix is returned unchanged.
     */
    private String stripHtmlTag(String s) {
        String tag = "<html>";
        return s.startsWith(tag) ? s.substring(tag.length()) : s;
    }

    /**
     * setLink enables the button only after resolveTarget has returned a bean for the current
     * link.
     */
    private void goToDefinition() {
        BeanConfig2 targetBean = link.resolveTarget();
        if (link.isLocal()) {
            selector.selectRow((ConfigTableRow) selector.findRowOfElement(targetBean));
        } else {
            MergedProject mergedProject = link.findMergedProject();
            try {
                // Once the merged project's frame is open, the callback reloads its Screens &
                // Actions step, finds the row whose name equals the target's id and selects it.
                Install4JApplication.getInstance().openProjectFrame(mergedProject.resolveProjectFilePath(),
                        frame -> {
                            ScreensAndActionsStep step = frame.getStep(ScreensAndActionsStep.class);
                            step.reload();
                            BeanSelector beanSelector = step.getSelector();
                            beanSelector.selectRow(beanSelector.findRowByName(targetBean.getId()));
                        }
                );
            } catch (IOException e) {
                // A merged project file that cannot be read is reported in a message dialog with
                // the project name and the exception text; nothing is selected.
                AppUi.showMessage(this,
                        Messages2.messageRef("mergedProjects.errorReading.title"),
                        Messages2.message("link.panel.readError.message", "An error occurred when loading the project file \"{0,comment:project file name}\":\n\n{1,comment:error message}", mergedProject.getName(false), e.getMessage()),
                        0);
            }
        }
    }
}
