/*
 * Shows how many form components a form holds, and opens the form components dialog or a preview.
 * bindConfig must be called before the buttons are used, since editing and preview read
 * formConfig. Opening the dialog first copies the children: canceling restores the copy, while
 * accepted changes replace the children and add an undoable edit. In both cases the editor tree is
 * rebuilt and the form is selected again. Subclasses supply a map that lets one dialog per project
 * frame be reused.
 */
package com.install4j.formcomponents;

import com.welneria.internal.gui.MigPanel;
import com.welneria.internal.gui.ShortLabelButton;
import com.welneria.internal.gui.ThemeUtil;
import com.install4j.AppUi;
import com.install4j.beancatalog.BasePanel;
import com.install4j.undo2.SelectionListChange;
import com.install4j.undo2.TableEditState;
import com.install4j.build.ProjectFrame;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.ChildrenConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.VisualContainerConfig;
import com.install4j.ide.gui.dialogs.path.BeanPathElement;
import com.install4j.ide.gui.dialogs.path.PathElement;
import com.install4j.build.wizard.bean.formcomponents.preview.PreviewDialog;
import com.install4j.undo.ChangeTarget;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import static com.install4j.build.Messages2.boldFormatMessage;
import static com.install4j.build.Messages2.message;
import static com.install4j.build.Messages2.messageRef;

public abstract class FormComponentsCustomizerPanel extends MigPanel {
    public static final Icon CONFIGURE_ICON = AppUi.loadIcon("form_component.svg");
    public static final Icon PREVIEW_ICON = AppUi.loadIcon("form_preview.svg");

    public static final String PANEL_NAME = "formComponentsCustomizerPanel";
    public static final String CONFIGURE_BUTTON_NAME = "configureFormComponentsButton";
    public static final String PREVIEW_BUTTON_NAME = "previewFormComponentsButton";

    private FormComponentHost host;

    private ChildrenConfig formConfig;
    private VisualContainerConfig beanConfig;
    private StyledLabel countLabel;
    private JButton configureButton;
    private JButton previewButton;

    public FormComponentsCustomizerPanel(FormComponentHost host) {
        this.host = host;
        createWidgets();
        layoutWidgets();
        attachListeners();
        setName(PANEL_NAME);
        ThemeUtil.install(this);
    }

    public abstract String getTitle();

    protected abstract String getFormName();

    protected abstract boolean isEditable();

    /**
     * openComponentsDialog creates at most one dialog per frame in this map and reuses it later.
     */
    protected abstract WeakHashMap<ProjectFrame, FormComponentsDialog> getOpenDialogs();

    public void bindConfig(ChildrenConfig formConfig, VisualContainerConfig beanConfig) {
        this.formConfig = formConfig;
        this.beanConfig = beanConfig;
        // Every dialog created so far is reset when a new form is bound.
        for (FormComponentsDialog dlg : getOpenDialogs().values()) {
            if (dlg != null) {
                dlg.reset();
            }
        }
        refreshCountLabel();
    }

    public ChildrenConfig getBeanConfig() {
        return formConfig;
    }

    public void editComponents(List<PathElement> selectedComponents) {
        openComponentsDialog(selectedComponents);
    }

    private void createWidgets() {
        countLabel = new StyledLabel();
        configureButton = new ShortLabelButton(message("formComponents.configure.label", "Configure Form Components", new Object[0]), message("formComponents.configure.shortLabel", "Configure", new Object[0]), CONFIGURE_ICON, countLabel);
        configureButton.setName(CONFIGURE_BUTTON_NAME);
        previewButton = new ShortLabelButton(message("formComponents.preview.label", "Preview {0,comment:form name}", new Object[]{getFormName()}), messageRef("htmlEditor.tab.preview"), PREVIEW_ICON, countLabel);
        previewButton.setName(PREVIEW_BUTTON_NAME);
    }

    private void layoutWidgets() {
        setLayout(new MigLayout("insets unrel", "[grow][][]"));
        add(countLabel, "growx");
        add(configureButton);
        add(previewButton);
        setOpaque(false);

    }

    @Override
    public void updateUI() {
        super.updateUI();
        setBorder(BorderFactory.createCompoundBorder(new EmptyBorder(0, 0, 4, 0), UIManager.getBorder("ScrollPane.border")));
    }

    private void refreshCountLabel() {
        // With no bound form the label keeps its previous text.
        if (formConfig != null) {
            final int count = countComponents(formConfig.getChildren());
            if (count > 0) {
                // The choice format gives "1 form component" for a count of 1 and "3 form
                // components" for 3.
                String valueText = message("formComponents.count.value", "{0,choice,1#1 form component|1<{0} form components}", new Object[]{count});
                StyledLabelBuilder.setStyledText(countLabel, boldFormatMessage("formComponents.count.message", "Contains {0}", new Object[]{valueText}));
            } else {
                StyledLabelBuilder.setStyledText(countLabel, message("formComponents.count.none.message", "Contains no form components", new Object[0]));
            }
        }
    }

    private int countComponents(List<BeanConfig2> elements) {
        // Groups count themselves as well as their contents: two components plus a group holding
        // three gives 3 + 3 = 6.
        int result = elements.size();
        for (BeanConfig2 element : elements) {
            if (element instanceof BeanGroupConfig) {
                result += countComponents(((BeanGroupConfig) element).getBeanConfigs());
            }
        }
        return result;
    }

    private void attachListeners() {
        // Opening with null selects nothing in the dialog.
        configureButton.addActionListener(e -> openComponentsDialog(null));
        previewButton.addActionListener(e -> showPreview());
    }

    private void openComponentsDialog(List<PathElement> selectedComponents) {
        final BasePanel editorContext = getEditorContext();
        // Pending edits are committed first, so the snapshot below includes them.
        editorContext.commitPendingEdits();
        final ProjectFrame frame = editorContext.getFrame();
        FormComponentsDialog dlg = getOpenDialogs().computeIfAbsent(frame, projectFrame -> new FormComponentsDialog(projectFrame, host));
        // The snapshot is taken before the dialog opens, so canceling can restore the children
        // even if the dialog changed them.
        List<BeanConfig2> componentsSnapshot = snapshotComponents();
        VisualContainerConfig containerConfig = this.beanConfig;
        dlg.open(formConfig, containerConfig, selectedComponents);
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            // A cancel restores the children and records no undo step.
            formConfig.setChildren(componentsSnapshot);
        } else if (dlg.hasChanges()) {
            final List<BeanConfig2> after = dlg.getComponentConfigs();
            this.formConfig.setChildren(after);
            final ChangeTarget changeTarget = editorContext.getChangeTarget();
            // The undo step keeps the before and after lists and the table's selection state, so
            // undo and redo can restore both.
            changeTarget.getUndoManager().addEdit(new SelectionListChange(formConfig, componentsSnapshot, after, this,
                    configureButton,
                    new TableEditState(editorContext.getSelector()),
                    message("formComponents.undo.edited", "Edited form components of {0,comment:bean display name}", new Object[]{host.getBean().getDisplayName()}),
                    changeTarget));
            editorContext.modified();
        }
        // Runs in every case, including when nothing changed.
        refreshAfterEdit(formConfig);
    }

    /**
     * Rebuilds the tree, which collapses every group, and selects the edited form's row again with
     * its groups expanded, wherever it sits in the tree.
     */
    public void refreshAfterEdit(ChildrenConfig edited) {
        final BasePanel editorContext = getEditorContext();
        editorContext.rebuild();
        editorContext.refresh();
        // Selecting the edited form again shows it with its groups expanded after the rebuild.
        editorContext.getSelector().addElements(new ArrayList<>(List.of(new BeanPathElement((BeanConfig2) edited))));
        refreshCountLabel();
    }

    private BasePanel getEditorContext() {
        return host.getScreen();
    }

    private List<BeanConfig2> snapshotComponents() {
        // Copies that keep the ids, so the references among them stay valid.
        List<BeanConfig2> result = new ArrayList<>();
        for (BeanConfig2 element : formConfig.getChildren()) {
            result.add(element.createCopy());
        }
        return result;
    }

    private void showPreview() {
        // Editing in the host screen ends before the preview reads the children.
        host.getScreen().stopEditing();
        PreviewDialog.show(formConfig.getChildren(), formConfig, beanConfig, host, getEditorContext().getFrame());
        // The tree is rebuilt after the preview as it is after the dialog.
        refreshAfterEdit(formConfig);
    }

}
