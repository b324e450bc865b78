/*
 * Edits the form components of one screen or style. open loads a ChildrenConfig's children into a
 * FormComponentsPanel, rebuilds and expands the rows and clears the modified flag. The header
 * holds undo and redo buttons from the panel's undo manager and a preview button. OK commits and
 * validates before closing, then detaches beans from their form context, while cancel asks before
 * discarding changes. The selection and the container config stay null until open sets them.
 */
package com.install4j.formcomponents;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.Install4JApplication;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.AppUi;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ide.gui.dialogs.path.PathElement;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.build.wizard.bean.formcomponents.preview.PreviewDialog;
import com.install4j.undo.UndoBinder;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.ChildrenConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.VisualContainerConfig;
import com.install4j.config.application.ReferenceConfig;
import com.jidesoft.swing.JideSplitButton;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FormComponentsDialog extends BaseDialog {

    private static final String HELP_ID = "install4j.beans.formComponents";
    public static final int FRAME_WIDTH = 1000;
    public static final int FRAME_HEIGHT = 800;

    public static final String PREVIEW_NAME = "preview";
    public static final String UNDO_BUTTON_NAME = "formComponentsUndoButton";
    public static final String REDO_BUTTON_NAME = "formComponentsRedoButton";

    private ProjectFrame owner;
    private FormComponentHost holder;
    private FormComponentsPanel editor;
    private JButton previewButton;
    /**
     * Set by open and cleared by reset. The panel's getBeanId reads its id.
     */
    private ChildrenConfig selection;
    private VisualContainerConfig parent;

    public FormComponentsDialog(ProjectFrame owner, FormComponentHost holder) {
        super(owner);
        this.owner = owner;
        this.holder = holder;
        initDialog();
    }

    public FormComponentHost getHolder() {
        return holder;
    }

    public ChildrenConfig getSelection() {
        return selection;
    }

    public InstallerMode getSelectedInstallerMode() {
        return holder.getScreen().getSelector().getSelectedInstallerMode();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the preview button is handled here. Other sources, such as the standard dialog
        // buttons, go to the superclass.
        if (e.getSource() == previewButton) {
            applyAndPreview();
        } else {
            super.actionPerformed(e);
        }
    }

    public ProjectFrame getProjectFrame() {
        return owner;
    }

    public boolean hasChanges() {
        return editor.isModified();
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected String getTitleText() {
        return Messages2.messageRef("formComponents.configure.label");
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        editor = new FormComponentsPanel(getProjectFrame(), this);
        // The preview label embeds the holder's form name.
        previewButton = new JButton(Messages2.messageRef("formComponents.preview.label", holder.getFormPanel().getFormName()), FormComponentFormPage.PREVIEW_ICON);
        previewButton.setName(PREVIEW_NAME);
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        previewButton.addActionListener(this);

        UndoBinder undoBinder = editor.getUndoManager();
        undoBinder.installDialogButtons(this);
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel rootPanel = new JPanel(new MigLayout("insets 0", "[grow]"));
        rootPanel.add(new JLabel(Messages2.message("formComponents.dialog.label", "Form components:")), "gapleft 8, aligny bottom, split");

        UndoBinder undoBinder = editor.getUndoManager();
        final javax.swing.JButton undoButton = undoBinder.getUndoAction().createButton(false);
        undoButton.setName(UNDO_BUTTON_NAME);
        rootPanel.add(undoButton, "gapleft push");
        final javax.swing.JButton redoButton = undoBinder.getRedoAction().createButton(false);
        redoButton.setName(REDO_BUTTON_NAME);
        rootPanel.add(redoButton);

        rootPanel.add(previewButton, "gapright 8, wrap 0");
        rootPanel.add(editor, "grow, push");
        return rootPanel;
    }

    @Override
    protected int getFrameWidth() {
        // In screencast mode the width stays at 1000 while the height drops from 800 to 780.
        return Install4JApplication.isScreencast() ? 1000 : FRAME_WIDTH;
    }

    @Override
    protected int getFrameHeight() {
        return Install4JApplication.isScreencast() ? 780 : FRAME_HEIGHT;
    }

    public void open(ChildrenConfig selection, VisualContainerConfig parent, List<PathElement> items) {
        this.selection = selection;
        this.parent = parent;
        List<BeanConfig2> configs = selection.getChildren();
        // The configs are set before rebuild. expandAllRows also applies the design-time
        // environment to every bean. resetModified comes after both, so any modified calls made
        // during setup are cleared.
        editor.setConfigs(configs);
        editor.rebuild();
        editor.expandAllRows();
        editor.resetModified();
        // A null items list means nothing extra is added.
        if (items != null) {
            editor.getSelector().addElements(items);
        }
    }

    /**
     * The config of the screen or style whose form is edited.
     */
    public VisualContainerConfig getContainerConfig() {
        return parent;
    }

    public List<BeanConfig2> getComponentConfigs() {
        return editor.getResultConfigs();
    }

    @Override
    protected void doOk() {
        // Pending edits are committed before validation so they are checked too. If validation
        // fails the dialog stays open. After the superclass OK, each top-level row built from the
        // configs is detached, recursing into groups.
        editor.commitPendingEdits();
        if (!editor.validateAll()) {
            return;
        }
        super.doOk();
        editor.stopEditing();
        List<ConfigTableRow> results = editor.buildRows();
        for (ConfigTableRow result : results) {
            detachFormComponent(result.getConfig());
        }
    }

    @Override
    protected void doCancel() {
        // An unmodified dialog closes without asking; otherwise the user must confirm the discard.
        if (editor.isModified() && !AppUi.confirmDiscard()) {
            return;
        }
        super.doCancel();
    }

    /**
     * Clears the context and form environment on each form component bean in the tree. Group
     * configs are walked but not changed themselves.
     */
    private void detachFormComponent(BeanConfig2 config) {
        if (config instanceof ReferenceConfig) {
            FormComponent c = ((ReferenceConfig)config).getOrInstantiateBean();
            c.setContext(null);
            c.setFormEnvironment(null);
        } else if (config instanceof BeanGroupConfig) {
            for (BeanConfig2 beanConfig2 : ((BeanGroupConfig<?>) config).getBeanConfigs()) {
                detachFormComponent(beanConfig2);
            }
        }
    }

    private void applyAndPreview() {
        // Unlike doOk, editing is stopped before pending edits are committed. A failed validation
        // cancels the preview. getComponentConfigs syncs the panel's configs from the table rows
        // before handing them over.
        editor.stopEditing();
        editor.commitPendingEdits();
        if (!editor.validateAll())return;
        PreviewDialog.show(getComponentConfigs(), selection, parent, this, holder, getProjectFrame());
        BeanHolder beanHolder = editor.getBeanHolder();
        // After the preview, the environment is reapplied to all beans and the bean holder, if
        // present, redraws.
        editor.refresh();
        if (beanHolder != null) {
            beanHolder.refreshView();
        }
    }

    @Override
    protected String getPersistenceKey() {
        return "FormComponentsDialog";
    }

    /**
     * Clears the selection and passes null to the panel, which empties the selector's rows and
     * editor components. open must run again before the selection is used.
     */
    public void reset() {
        selection = null;
        editor.setConfigs(null);
    }
}
