package com.install4j.runtime.installer.frontend;

import com.install4j.api.beans.Bean;
import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.runtime.beans.formcomponents.FormEnvironmentImpl;
import com.install4j.runtime.installer.config.FormComponentProvider;

import org.jetbrains.annotations.Nullable;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Shows the form components of a screen or a style. Each form component takes one row: its leading component in
 * the first column and its center component in the second column, or across both columns if it has no leading
 * component. The rows are stacked from the top; a component that fills vertical space gets the remaining height.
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
        layoutComponents(components, tuples);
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

    private void layoutComponents(FormComponent[] components, ComponentTuple[] tuples) {
        removeAll();
        boolean fillsVertically = false;
        int row = 0;
        for (int i = 0; i < components.length; i++) {
            JComponent left = tuples[i].getLeftComponent();
            JComponent center = tuples[i].getCenterComponent();
            Insets insets = new Insets(row == 0 ? 0 : ROW_GAP, 0, 0, 0);
            boolean fillVertical = components[i].isFillVertical();
            fillsVertically |= fillVertical;
            if (left != null) {
                add(left, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                        GridBagConstraints.NONE, new Insets(insets.top, 0, 0, COLUMN_GAP), 0, 0));
            }
            if (center != null) {
                int fill = components[i].isFillCenterHorizontal() ? (fillVertical ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL)
                        : (fillVertical ? GridBagConstraints.VERTICAL : GridBagConstraints.NONE);
                add(center, new GridBagConstraints(left != null ? 1 : 0, row, left != null ? 1 : 2, 1, 1, fillVertical ? 1 : 0,
                        GridBagConstraints.NORTHWEST, fill, insets, 0, 0));
            }
            row++;
        }
        if (!fillsVertically) {
            JPanel filler = new JPanel();
            filler.setOpaque(false);
            add(filler, new GridBagConstraints(0, row, 2, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        }
        revalidate();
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
