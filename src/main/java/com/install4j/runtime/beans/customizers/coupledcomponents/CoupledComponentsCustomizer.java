/*
 * Customizer tab that lets a form component choose other form components and layout groups to
 * couple with it, and toggle inverse coupling. setupControls builds the selection model, check
 * tree and check box, and setupComponent adds them as a tab. setObject then loads the form tree
 * and the current ids into the model and binds the check box to the component, and save writes the
 * selected ids back. addCustomizerProperties registers the matching bean properties, and
 * getProjectReportProperties turns the stored ids into HTML for the project report.
 */
package com.install4j.runtime.beans.customizers.coupledcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.LayoutHelper;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.tree.CheckTree;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.util.Modifiable;
import com.install4j.api.beaninfo.CustomizerPlacement;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.build.HtmlReportExporter;
import com.install4j.beancatalog.BasePanel;
import com.install4j.undo2.TableEditState;
import com.install4j.undo.BooleanProperty;
import com.install4j.undo.UndoCheckBox;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;
import com.install4j.runtime.beans.customizers.AbstractCustomizer;
import com.install4j.runtime.beans.formcomponents.CoupledComponentsHolder;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class CoupledComponentsCustomizer<C extends AbstractFormComponent & CoupledComponentsHolder> extends AbstractCustomizer implements Modifiable {

    /**
     * Shared by the check box and the report row, so both show the same label.
     */
    private static final String INVERSE_COUPLING_LABEL = BeanMessages.message("coupled.components.customizer.inverse.coupling.label", "Inverse coupling");

    private static final String PROPERTY_COUPLED_COMPONENT_IDS = "coupledComponentIds";
    private static final String PROPERTY_INVERSE_COUPLING = "inverseCoupling";

    private BasePanel view;

    private C formComponent;
    private CheckTree checkTree;
    private ScrollPane scpCheckTree;
    private CoupledComponentsSelectionModel selectionModel;
    private UndoCheckBox chkInverseCoupling;

    public static void addCustomizerProperties(Install4JBeanInfo beanInfo, final String category) {
        BeanInfoUtil.addSelectionScriptProperties(beanInfo, category, new ScriptParameter("selected", boolean.class));
        beanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_COUPLED_COMPONENT_IDS, beanInfo.getBeanClass(), "", ""));
        beanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_INVERSE_COUPLING, beanInfo.getBeanClass(), "", ""));
        beanInfo.setCustomizerPlacement(CustomizerPlacement.AFTER_PROPERTIES);
    }

    public CoupledComponentsCustomizer(BasePanel view) {
        this.view = view;
    }

    public BasePanel getView() {
        return view;
    }

    protected abstract String getCouplingInfoText();

    @NonLocalized
    protected abstract String getInverseCouplingToolTipText();

    /**
     * Has no effect here; changes reach the component only through save and the check box binding.
     */
    @Override
    public void modified() {

    }

    public C getFormComponent() {
        return formComponent;
    }

    @Override
    protected void save() {
        // Returns early when the component has no form environment, leaving its stored ids
        // untouched.
        if (formComponent.getFormEnvironment() == null) return;

        List<String> selectedIds = selectionModel.getSelectedIds();
        // Fires only when the selection differs from the stored ids, with null old and new values.
        // The event goes out before the ids are set, and the ids are written either way.
        if (!selectedIds.equals(formComponent.getCoupledComponentIds()))
            getPropertyChangeSupport().firePropertyChange("ids", null, null);
        formComponent.setCoupledComponentIds(selectedIds);
    }

    @Override
    public void setObject(Object o) {
        // Requires that setupControls has already created selectionModel and chkInverseCoupling,
        // and that the component has a form environment.
        this.formComponent = castFormComponent(o);
        List<FormComponent> formComponents = formComponent.getFormEnvironment().getFormComponentTree();
        List<String> selectedIds = getSelectedIds();
        selectionModel.read(formComponents, selectedIds);
        // The check box reads and writes inverseCoupling directly on the component through these
        // method references.
        chkInverseCoupling.bindPrimitive((BooleanProperty<Boolean>) formComponent::isInverseCoupling, formComponent::setInverseCoupling);
    }

    private List<String> getSelectedIds() {
        return formComponent.getCoupledComponentIds();
    }

    public boolean isComponentExcluded(FormComponent component) {
        // Compares by identity, so it is true only for the very component being edited.
        return component == formComponent;
    }

    private C castFormComponent(Object o) {
        return (C) o;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        selectionModel = new CoupledComponentsSelectionModel(this);
        checkTree = new CheckTree(selectionModel);
        // The model and the tree refer to each other, so the tree is handed to the model after
        // both exist.
        selectionModel.setTree(checkTree);
        checkTree.setShowsRootHandles(true);
        checkTree.setRootVisible(false);
        scpCheckTree = new ScrollPane(checkTree);
        // The supplier captures the view selector's state each time an edit is recorded.
        chkInverseCoupling = new UndoCheckBox(INVERSE_COUPLING_LABEL, () -> new TableEditState(view.getSelector()), view.getChangeTarget());
    }

    public CheckTree getCheckTree() {
        return checkTree;
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();
        // Runs after setupControls, so createPanel can use the scroll pane and check box built
        // there.
        addTab(BeanMessages.message("coupled.components.customizer.tab.title", "Coupled Form Components"), createPanel());
    }

    private JPanel createPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]"));
        panel.add(new DescriptionLabel(getCouplingInfoText()), "growx");
        panel.add(new JLabel(BeanMessages.message("coupled.components.customizer.coupled.form.components.label", "Coupled form components:")), "newline para");
        panel.add(scpCheckTree, "grow, push");
        LayoutHelper.addWithToolTip(chkInverseCoupling, panel, getInverseCouplingToolTipText());
        return panel;
    }

    @Override
    public ProjectReportProperty[] getProjectReportProperties() {
        // The value is null when no stored id resolves to a component or a group.
        ProjectReportProperty coupledComponentsProperty = new ProjectReportProperty(BeanMessages.message("coupled.components.customizer.report.coupled.components", "Coupled components"),
                    getCoupledComponentsHTML());
        ProjectReportProperty inverseCouplingProperty = new ProjectReportProperty(INVERSE_COUPLING_LABEL,
                    chkInverseCoupling.isSelected() ? HtmlReportExporter.checkboxHtml(true) : null);
        // With no coupled components, the inverse-coupling row is cleared too, so it never appears
        // alone. When the box is unchecked its value is already null.
        if (coupledComponentsProperty.getReportValue() == null) {
            inverseCouplingProperty.setReportValue(null);
        }
        return new ProjectReportProperty[]{coupledComponentsProperty, inverseCouplingProperty};
    }

    private String getCoupledComponentsHTML() {
        List<String> selectedIds = getSelectedIds();
        if (selectedIds.isEmpty()) return null;

        boolean hasItems = false;
        FormEnvironment formEnvironment = formComponent.getFormEnvironment();
        StringBuilder builder = new StringBuilder();
        builder.append("<ul>");
        // Each id is looked up first as a form component and then as a layout group, and ids
        // matching neither are skipped. For ids [a, b] where only a resolves, to a component named
        // Name, the result is <ul><li>Name</li></ul>.
        for (String id : selectedIds) {
            String text = null;
            FormComponent other = formEnvironment.getFormComponentById(id);
            if (other != null) text = formEnvironment.getDesignTimeName(other);
            else {
                LayoutGroup group = formEnvironment.getLayoutGroupById(id);
                if (group != null) text = formEnvironment.getDesignTimeName(group);
            }

            if (text != null) {
                hasItems = true;
                builder.append("<li>");
                // Design-time names are escaped because the report embeds them in HTML.
                builder.append(HtmlUtil.escape(text));
                builder.append("</li>");
            }
        }
        builder.append("</ul>");

        // Returns null rather than an empty list when no id resolved.
        if (!hasItems) return null;

        return builder.toString();
    }
}
