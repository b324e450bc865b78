package com.install4j.runtime.installer.frontend;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.GroupType;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.runtime.beans.formcomponents.BorderSides;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.beans.groups.LayoutManagerGroup;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.config.FormComponentProvider;

import org.jetbrains.annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * Shows the form components of a screen or a style. Each form component takes one row: its leading component in
 * the first column and its center component in the second column, or across both columns if it has no leading
 * component. The rows are stacked from the top; a component that fills vertical space gets the remaining height.
 * A layout group takes one row across both columns and lays out its elements the same way, in the columns of one
 * row if it is horizontal, within its border.
 * <p>
 * By default the form components are created and initialized by the constructor; subclasses that return false
 * from {@link #isAutoInit()} call {@link #init()} and {@link #initializeComponents()} themselves.
 */
public class FormPanel extends JPanel {

    private static final int ROW_GAP = 4;
    private static final int COLUMN_GAP = 8;

    private final List<? extends FormComponentProvider> providers;
    private final Context context;
    private final Bean containerBean;
    private final String defaultWidgetStyleId;
    private final FormPanel parentFormPanel;

    private final List<FormComponent> formComponents = new ArrayList<>();
    private final List<FormComponentProvider> componentProviders = new ArrayList<>();
    private FormEnvironmentImpl formEnvironment;
    private boolean initialized;

    /**
     * @param providers            the configurations of the elements of the form, in form order
     * @param context              the context that the form components get
     * @param containerBean        the screen or style that shows the form
     * @param defaultWidgetStyleId the widget style of form components without an explicit one, or null
     * @param parentFormPanel      the form panel of the enclosing style, or null
     */
    public FormPanel(List<? extends FormComponentProvider> providers, Context context, Bean containerBean,
                     @Nullable String defaultWidgetStyleId, @Nullable FormPanel parentFormPanel) {
        super(new GridBagLayout());
        setOpaque(false);
        this.providers = providers;
        this.context = context;
        this.containerBean = containerBean;
        this.defaultWidgetStyleId = defaultWidgetStyleId;
        this.parentFormPanel = parentFormPanel;
        if (isAutoInit()) {
            init();
            initializeComponents();
        }
    }

    /**
     * Whether the constructor creates and initializes the form components.
     */
    protected boolean isAutoInit() {
        return true;
    }

    /**
     * Creates the form components, their form environment and their Swing components, and lays them out.
     */
    protected void init() {
        formComponents.clear();
        componentProviders.clear();
        for (FormComponentProvider provider : providers) {
            addProvider(provider);
        }
        int count = formComponents.size();
        FormComponent[] components = formComponents.toArray(new FormComponent[0]);
        String[] labels = new String[count];
        String[] descriptions = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(componentProviders.get(i));
            descriptions[i] = "";
        }
        ComponentTuple[] tuples = new ComponentTuple[count];
        formEnvironment = createFormEnvironment(components, labels, descriptions, tuples, new ArrayList<>(), false);
        for (FormComponent component : components) {
            component.setFormEnvironment(formEnvironment);
            component.setContext(context);
        }
        for (int i = 0; i < count; i++) {
            tuples[i] = new ComponentTuple(components[i].createLeftComponent(), components[i].createCenterComponent());
            bindTexts(tuples[i].getLeftComponent());
            bindTexts(tuples[i].getCenterComponent());
        }
        layoutComponents(tuples);
    }

    /**
     * Texts with variables, such as i18n references, show their values.
     */
    private void bindTexts(Component component) {
        String text = component instanceof JLabel label ? label.getText() : component instanceof AbstractButton button ? button.getText()
                : component instanceof JTextComponent textComponent ? textComponent.getText() : null;
        if (text != null && text.contains("${")) {
            formEnvironment.bindTextWithVariables(text, (JComponent)component);
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                bindTexts(child);
            }
        }
    }

    /**
     * The form components of a layout group take part in the form like the others.
     */
    private void addProvider(FormComponentProvider provider) {
        Bean bean = provider.getOrInstantiateBean();
        if (bean instanceof FormComponent) {
            formComponents.add((FormComponent)bean);
            componentProviders.add(provider);
        } else if (provider instanceof BeanGroupConfig<?> group) {
            for (BeanConfig2 child : group.getBeanConfigs()) {
                addProvider(child);
            }
        }
    }

    /**
     * The configurations of the elements of the form, in form order.
     */
    public List<? extends FormComponentProvider> getProviders() {
        return providers;
    }

    private void layoutComponents(ComponentTuple[] tuples) {
        removeAll();
        List<Object> elements = LayoutGroupImpl.createChildren(providers);
        if (!layoutElements(this, elements, false, tuples)) {
            JPanel filler = new JPanel();
            filler.setOpaque(false);
            add(filler, new GridBagConstraints(0, elements.size(), 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        revalidate();
    }

    /**
     * Lays out the form components and layout groups of the form or of a layout group in rows, or in the columns of
     * one row for a horizontal group. Returns whether one of them fills vertical space.
     */
    private boolean layoutElements(JPanel panel, List<Object> elements, boolean horizontal, ComponentTuple[] tuples) {
        boolean fillsVertically = false;
        for (int i = 0; i < elements.size(); i++) {
            int x = horizontal ? 2 * i : 0;
            int y = horizontal ? 0 : i;
            Insets insets = new Insets(horizontal || i == 0 ? 0 : ROW_GAP, horizontal && i > 0 ? COLUMN_GAP : 0, 0, 0);
            if (elements.get(i) instanceof LayoutGroupImpl group) {
                JPanel groupPanel = new JPanel(new GridBagLayout());
                groupPanel.setOpaque(false);
                boolean fillVertical = layoutElements(groupPanel, group.getChildren(), group.getGroupType() == GroupType.HORIZONTAL, tuples);
                fillsVertically |= fillVertical;
                if (((FormComponentProvider)group.getGroupProvider()).getOrInstantiateBean() instanceof LayoutManagerGroup bean && bean.getBorderSides() != null) {
                    groupPanel.setBorder(createBorder(bean));
                }
                panel.add(groupPanel, new GridBagConstraints(x, y, 2, 1, 1, fillVertical ? 1 : 0, GridBagConstraints.NORTHWEST,
                        fillVertical ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL, insets, 0, 0));
                continue;
            }
            int index = formComponents.indexOf(elements.get(i));
            if (index < 0) {
                continue;
            }
            FormComponent component = formComponents.get(index);
            JComponent left = tuples[index].getLeftComponent();
            JComponent center = tuples[index].getCenterComponent();
            boolean fillVertical = component.isFillVertical();
            fillsVertically |= fillVertical;
            if (left != null) {
                panel.add(left, new GridBagConstraints(x, y, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(insets.top, insets.left, 0, COLUMN_GAP), 0, 0));
            }
            if (center != null) {
                int fill = component.isFillCenterHorizontal() ? (fillVertical ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL)
                        : (fillVertical ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE);
                panel.add(center, new GridBagConstraints(left != null ? x + 1 : x, y, left != null ? 1 : 2, 1, 1, fillVertical ? 1 : 0,
                        GridBagConstraints.NORTHWEST, fill, left != null ? new Insets(insets.top, 0, 0, 0) : insets, 0, 0));
            }
        }
        return fillsVertically;
    }

    /**
     * The line border of a layout group on its border sides, with its title if it has a border on the top side.
     */
    private static Border createBorder(LayoutManagerGroup group) {
        int flags = group.getBorderSides().getBorderFlags();
        int width = group.getBorderWidth();
        Color color = group.getBorderColor() != null ? group.getBorderColor() : UIManager.getColor("Separator.foreground");
        Border line = BorderFactory.createMatteBorder((flags & BorderSides.TOP) != 0 ? width : 0, (flags & BorderSides.LEFT) != 0 ? width : 0,
                (flags & BorderSides.BOTTOM) != 0 ? width : 0, (flags & BorderSides.RIGHT) != 0 ? width : 0, color != null ? color : Color.GRAY);
        Border padding = BorderFactory.createEmptyBorder(ROW_GAP, COLUMN_GAP, ROW_GAP, COLUMN_GAP);
        if ((flags & BorderSides.TOP) != 0 && !group.getBorderTitle().isEmpty()) {
            return BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(line, InstallerVariables.replaceVariables(group.getBorderTitle())), padding);
        }
        return BorderFactory.createCompoundBorder(line, padding);
    }

    /**
     * Creates the form environment of the form components.
     */
    protected FormEnvironmentImpl createFormEnvironment(FormComponent[] components, String[] labels, String[] descriptions, ComponentTuple[] tuples,
                                                        List formComponentListeners, boolean designTime) {
        return new FormEnvironmentImpl(this, components, labels, descriptions, tuples, formComponentListeners, designTime);
    }

    /**
     * Initializes all form components.
     */
    public void initializeComponents() {
        for (int i = 0; i < formComponents.size(); i++) {
            initializeComponent(formComponents.get(i), componentProviders.get(i));
        }
        initialized = true;
    }

    protected void initializeComponent(FormComponent component, FormComponentProvider provider) {
        component.initialize();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Called before the form is shown.
     */
    public void willActivate() {
        for (FormComponent component : formComponents) {
            component.willActivate();
        }
    }

    /**
     * Called after the form was shown.
     */
    public void activated() {
        for (FormComponent component : formComponents) {
            component.activated();
        }
    }

    public FormEnvironmentImpl getFormEnvironment() {
        return formEnvironment;
    }

    /**
     * The form components in form order.
     */
    public List<FormComponent> getFormComponents() {
        return Collections.unmodifiableList(formComponents);
    }

    /**
     * The id of the configuration of a form component, or null if the component is not part of this form.
     */
    @Nullable
    public String getId(FormComponent formComponent) {
        for (int i = 0; i < formComponents.size(); i++) {
            if (formComponents.get(i) == formComponent) {
                return componentProviders.get(i).getId();
            }
        }
        return null;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The screen or style that shows the form.
     */
    public Bean getContainerBean() {
        return containerBean;
    }

    /**
     * The widget style of form components without an explicit one; the enclosing form's if none is set.
     */
    @Nullable
    public String getDefaultWidgetStyleId() {
        if (defaultWidgetStyleId != null) {
            return defaultWidgetStyleId;
        }
        return parentFormPanel != null ? parentFormPanel.getDefaultWidgetStyleId() : null;
    }
}
