/*
 * Edits an action list property in a dialog. loadBean resolves the list's actions from the
 * project's action list registry and shows them in a screens-and-actions panel. doOk writes the
 * edited actions and the break-on-error flag back, and doCancel restores the actions copied at
 * load. An empty result on OK removes the registry entry and clears the bean. A non-empty result
 * creates an entry when the list had none. The panel's undo manager supplies the dialog's undo and
 * redo buttons.
 */
package com.install4j.c.e.e.actionlist;

import com.welneria.internal.gui.HelpLabel;
import com.install4j.AppUi;
import com.install4j.api.beans.ActionList;
import com.install4j.undo.UndoBinder;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ScreenConfig;
import com.install4j.build.Messages2;
import com.install4j.build.gui.dialogs.actions.ActionEntry;
import com.install4j.beancatalog.BasePanel;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.bean.property.editor.ActionListEditorContext;
import com.install4j.bean.property.editor.BaseEditDialog;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ActionListDialog extends BaseEditDialog {
    private ScreensAndActionsPanel actionsPanel;
    private com.install4j.config.actions.ActionList actionListConfig;
    private ScreenConfig screenConfig;
    private ActionListEditorContext editorContext;
    /**
     * Copies of the actions taken at load, used only by doCancel to reset the registry entry. This
     * field is null when the list had no entry.
     */
    private List<BeanConfig2> originalActions;
    private JCheckBox breakOnErrorCheckBox;

    public ActionListDialog(BasePanel editor) {
        super(editor.getDialogOwner(), editor);
    }

    public ActionListEditorContext getEditContext() {
        return editorContext;
    }

    @Override
    protected String getDialogId() {
        return "actionList";
    }

    @Override
    protected String getTitleText() {
        return Messages2.message("actionList.dialog.title", "Edit Actions");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        actionsPanel = new ScreensAndActionsPanel(getFrame(), this);
        breakOnErrorCheckBox = new JCheckBox(Messages2.message("actionList.dialog.breakOnError.label", "Break if an error occurs"));
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        // Checkbox changes go through the panel's modified state, which doOk and doCancel both
        // check.
        breakOnErrorCheckBox.addActionListener(actionEvent -> actionsPanel.modified());
        actionsPanel.getUndoManager().installDialogButtons(this);
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel p = new JPanel(new MigLayout("insets 0", "[grow]"));

        p.add(new JLabel(Messages2.message("actionList.dialog.actions.label", "Actions:")), "gapleft 8, aligny bottom, split");
        UndoBinder undoBinder = actionsPanel.getUndoManager();
        p.add(undoBinder.getUndoAction().createButton(false), "gapleft push");
        p.add(undoBinder.getRedoAction().createButton(false));
        p.add(breakOnErrorCheckBox);
        p.add(new HelpLabel(Messages2.html("actionList.dialog.breakOnError.help", "If selected, the execution will be terminated when an action fails." +
                "<br/>Otherwise, all actions will be executed, regardless of errors.<br/><br/>Use action groups to change the configured behavior for a particular set of actions."), breakOnErrorCheckBox), "gapright 8");

        p.add(actionsPanel, "newline 0, grow, push");
        return p;
    }

    @Override
    protected int getFrameWidth() {
        return 1000;
    }

    @Override
    protected int getFrameHeight() {
        return 800;
    }

    public ScreenConfig getConfigNode() {
        return screenConfig;
    }

    @Override
    public void setEditorContext(Property editorContextOwner) {
        super.setEditorContext(editorContextOwner);
        editorContext = (ActionListEditorContext) editorContextOwner.getEditorContext();
    }

    /**
     * Per-load state is reset first, so a reused dialog does not keep the previous list's entry or
     * copies. For example, a null bean shows no actions and takes the checkbox state from a new
     * ActionList. A bean whose id is not in the registry also shows no actions and leaves
     * originalActions null, but its own break-on-error value is used.
     */
    @Override
    public void loadBean(Object bean) {
        super.loadBean(bean);
        List actions = new ArrayList();
        actionListConfig = null;
        originalActions = null;
        ActionList actionList = (ActionList) bean;
        if (actionList != null) {
            actionListConfig = getEditor().getProjectConfig().getActionListRegistry().find(actionList.getId());
            if (actionListConfig != null) {
                actions = actionListConfig.getActions();
                originalActions = copyActions(actions);
            }
            breakOnErrorCheckBox.setSelected(actionList.isBreakOnError());
        } else {
            breakOnErrorCheckBox.setSelected(new ActionList().isBreakOnError());
        }
        actionsPanel.setActions(actions);
        // The panel is built with the first actions it gets; a dialog never shows it as a step.
        actionsPanel.lateInit();
        actionsPanel.rebuild();
        actionsPanel.clearDirty();
        // The selected screen of the screens-and-actions step is captured at load time and
        // returned by getConfigNode.
        screenConfig = getFrame().getStep(ScreensAndActionsStep.class).getSelectedScreen();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // Clearing on show keeps undo history from one editing session out of the next.
            actionsPanel.getUndoManager().clear();
        }
        super.setVisible(visible);
    }

    public void setActions(List<ActionEntry> actions) {
        actionsPanel.getTreePanel().insertEntries(actions);
    }

    /**
     * Pending edits are committed before validation so that they are validated and saved. A failed
     * validation returns early with nothing written, and the dialog stays open.
     */
    @Override
    protected void doOk() {
        actionsPanel.commitPendingEdits();
        if (!actionsPanel.validateAll()) {
            return;
        }
        List actions = actionsPanel.getResultConfigs();
        if (!actions.isEmpty()) {
            ActionList actionList = (ActionList) getBean();
            // A list with no registry entry gets a new entry and a new ActionList bean carrying
            // its id. That bean replaces the dialog's bean and receives the break-on-error flag.
            if (actionListConfig == null) {
                actionListConfig = getEditor().getProjectConfig().getActionListRegistry().create();
                actionList = new ActionList();
                actionList.setId(actionListConfig.getId());
                super.loadBean(actionList);
            }
            actionListConfig.setActions(actions);
            actionList.setBreakOnError(breakOnErrorCheckBox.isSelected());
        } else {
            if (actionListConfig != null)
                getEditor().getProjectConfig().getActionListRegistry().remove(actionListConfig);
            // An empty result removes the list: the entry is removed if one existed, and the bean
            // becomes null.
            super.loadBean(null);
        }

        // The editor is notified only when the panel reports a change, even though the writes
        // above run on every accepted OK.
        if (actionsPanel.isModified()) {
            getEditor().modified();
        }
        super.doOk();
    }

    @Override
    protected void doCancel() {
        if (actionsPanel.isModified()) {
            if (!AppUi.confirmDiscard()) {
                return;
            }
        }
        // When an entry existed at load, its actions are reset to the copies made then. Without an
        // entry there is nothing to restore.
        if (originalActions != null)
            actionListConfig.setActions((List) originalActions);
        super.doCancel();
    }

    /**
     * Builds a new list holding createCopy of each action, in order. An empty input gives an empty
     * list.
     */
    private List<BeanConfig2> copyActions(List<BeanConfig2> actions) {
        List actionsCopy = new ArrayList();
        for (BeanConfig2 bc : actions) {
            actionsCopy.add(bc.createCopy());
        }
        return actionsCopy;
    }
}
