/*
 * Edits the installer's custom code: a list of classpath entries and a block of static fields and
 * methods available to scripts. load hands the configured entries to the selector. refresh and
 * entriesChanged refill the list and rebuild the custom code class loader. The edit button opens a
 * reusable StaticMembersDialog, writes a changed text into the config, and records an undoable
 * edit. validateCodeLocation is a public guard that rejects an empty entry list.
 */
package com.install4j.ide.views.installer;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.SectionLabel;
import com.install4j.AppUi;
import com.install4j.config.application.CustomCode;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;
import com.install4j.settings.config.StaticMembers;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.WizardStep;
import com.install4j.c.e.e.customcode.CustomCodeSelector;
import com.install4j.c.e.e.customcode.StaticMembersDialog;
import com.install4j.applications.linking.ScreensAndActionsStep;

import javax.swing.JButton;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class CustomCodePanel extends WizardStep {

    public static final String label = Messages2.messageRef("sample.project.custom.code.label");
    private static final String helpTopic = "install4j.beans.customCode";

    private CustomCodeSelector elementList;
    private JButton editButton;
    private StaticMembersDialog editorDialog;

    public CustomCodePanel(ProjectFrame pFrame, boolean pAdvanced) {
        super(pFrame, pAdvanced);
    }

    /**
     * Returns false when no custom code entries exist. If pSwitchToPanel is set, this step is
     * activated first, so the message and the focused add button belong to this view. Returns true
     * otherwise, with no side effects.
     */
    public boolean validateCodeLocation(boolean pSwitchToPanel) {
        final boolean customCodeEmpty = getFrame().getConfig().getInstallerGui().getCustomCode().getCustomCodeEntries().isEmpty();
        if (customCodeEmpty) {
            if (pSwitchToPanel) {
                activate();
            }
            AppUi.showMessage(AppWindows.getActiveWindow(), Messages2.message("customCode.empty.title", "Empty custom code"), Messages2.message("customCode.empty.message", "Please specify the location of your custom code first."), 2);
            elementList.focusAddButton();
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public String getViewTitle() {
        return Messages2.message("customCode.view.title", "Custom Code & Resources");
    }

    @Override
    public String getHeaderText() {
        return Messages2.buildText("customCode.header.description", "In this step, you can configure the classpath for your custom code. Custom code is used for custom screens, actions and form components on the \"{0,comment:view title}\" step and can be used directly in all scripts. Resource files in the custom code are immediately available at installation time.")
                .format(ScreensAndActionsStep.title);
    }

    @Override
    protected void load(boolean pForce) {
        super.load(pForce);
        final CustomCode customCodeConfig = getCustomCodeConfig();
        // load uses setElements, while refresh and entriesChanged use fillListWithElements
        // followed by a class loader refresh.
        elementList.setElements(customCodeConfig.getCustomCodeEntries());
    }

    @Override
    public void refresh() {
        super.refresh();
        CustomCode customCode = getCustomCodeConfig();
        elementList.fillListWithElements(customCode.getCustomCodeEntries());
        // The class loader is refreshed after the list is refilled, from the same CustomCode
        // object.
        customCode.refreshClassLoader();
    }

    @Override
    public String getHelpTopic() {
        return helpTopic;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // Only the button is created here; its action listener is attached in addListeners.
        editButton = new JButton(Messages2.message("customCode.editCode.action", "Edit Code"));
        elementList = new CustomCodeSelector(this, getFrame());
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        editButton.addActionListener(e -> editCode());
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // Five row constraints: the static-members row, the selector label, the growing selector,
        // the section heading, and the quick help, with unrelated gaps between groups.
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]unrel[][grow]unrel[]unrel[]"));
        // "split" keeps the label and the edit button in one cell; "wrap" then ends that row.
        add(new JLabel(Messages2.message("customCode.staticMembers.label", "Static fields and methods available in all scripts:")), "split");
        add(editButton, "wrap");

        add(new JLabel(Messages2.message("customCode.selector.label", "Custom Code & Resources:")));
        add(elementList, "grow");

        add(new SectionLabel(Messages2.messageRef("variables.quickHelp.title")), "growx");
        add(new HtmlLabel(Messages2.html("customCode.quickHelp.intro", "Custom code &amp; resources can contain class files, archives and resource files. It is used for<br/><br/>") +
                BorderUtil.createHtmlList(Messages2.html("customCode.quickHelp.item.classes", "Adding classes that you want to use in scripts and expressions in the install4j IDE"),
                        Messages2.html("customCode.quickHelp.item.beans", "Adding custom screens, actions and form components that you have developed with the install4j API that have not been packaged as an extension"),
                        Messages2.html("customCode.quickHelp.item.resources", "Making arbitrary files available at installation time before the \"Install files\" action has run. Use the \"Resource file\" entry type for that purpose")) +
                Messages2.html("customCode.quickHelp.note", "<br/>Note: Files that are present in both the custom code as well as the distribution tree will <b>not be packaged twice</b>. All class files are packed into a single <tt>user.jar</tt> file, archives and resource file are extracted to the <tt>user</tt> subdirectory in the working directory of the installer.")), "growx");
    }

    /**
     * Called when the entries of the list changed: the configuration takes them over and the class
     * loader of the custom code is built again.
     */
    public void entriesChanged() {
        CustomCode customCode = getCustomCodeConfig();
        elementList.fillListWithElements(customCode.getCustomCodeEntries());
        customCode.refreshClassLoader();
    }

    private CustomCode getCustomCodeConfig() {
        return getFrame().getConfig().getInstallerGui().getCustomCode();
    }


    /**
     * The dialog is created once and reused. Its result is read through isCanceled and getText
     * after showCompileError returns with the current code. Nothing happens on cancel or when the
     * text is unchanged, so no empty undo entry is recorded. Otherwise the frame is marked
     * modified before the new code is stored and the undo edit is added.
     */
    private void editCode() {
        if (editorDialog == null) {
            editorDialog = new StaticMembersDialog(getFrame(), this);
        }
        StaticMembers staticMembers = getCustomCodeConfig().getStaticMembers();
        final String oldValue = staticMembers.getCode();
        editorDialog.showCompileError(oldValue);
        if (!editorDialog.isCanceled()) {
            final String newValue = editorDialog.getText();
            if (!oldValue.equals(newValue)) {
                modified();
                staticMembers.setCode(newValue);
                getFrame().getUndoManager().addEdit(new CustomCodeUndoEdit(oldValue, newValue));
            }
        }

    }

    /**
     * Keeps both texts so undo and redo can write either one back. The superclass receives the
     * undo label, an activator for this view, and the edit button.
     */
    private class CustomCodeUndoEdit extends SelectorBase {
        private final String oldValue;
        private final String newValue;

        public CustomCodeUndoEdit(String oldValue, String newValue) {
            super(Messages2.message("customCode.undo.editedStaticMembers", "Edited static fields and methods"),
                    ViewActivator.forViewSelectorItem(CustomCodePanel.this, CustomCodePanel.this.getFrame()),
                    CustomCodePanel.this.editButton, CustomCodePanel.this.getFrame());
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        @Override
        protected void undoChange() {
            applyMembers(oldValue);
        }

        @Override
        protected void redoChange() {
            applyMembers(newValue);
        }

        /**
         * Looks up the static members afresh on each undo or redo instead of holding the instance
         * from the time of the edit.
         */
        private void applyMembers(String value) {
            getCustomCodeConfig().getStaticMembers().setCode(value);
        }
    }

}
