package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ReplacementMode;
import com.install4j.api.beans.VariableErrorHandlingDescriptor;
import com.install4j.api.context.NotSupportedInElevationException;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.api.formcomponents.WidgetStyleHandler;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;
import com.install4j.runtime.beans.widgets.WidgetStyleCollection;
import com.install4j.runtime.installer.InstallerVariables;
import com.install4j.runtime.installer.frontend.FormPanel;
import com.install4j.runtime.installer.frontend.LayoutGroupImpl;

import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * The form environment of the form components of a {@link FormPanel}, which lays out the layout groups of the
 * form component tree. Form variables are kept per form and replace {@code ${form:name}} in texts.
 */
public class FormEnvironmentImpl implements FormEnvironment {

    private static final String FORM_VARIABLE_PREFIX = "${form:";

    private final FormPanel formPanel;
    private final FormComponent[] components;
    private final String[] labels;
    private final String[] descriptions;
    private final ComponentTuple[] tuples;
    private final List formComponentListeners;
    private final boolean designTime;
    private final List<ChangeListener> designTimeChangeListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Object> formVariables = new LinkedHashMap<>();

    /**
     * @param formPanel              the panel that shows the form
     * @param components             the form components in form order
     * @param labels                 the design-time names of the components
     * @param descriptions           the descriptions of the components
     * @param tuples                 the Swing components of the form components, filled by the panel
     * @param formComponentListeners listeners of the form components
     * @param designTime             whether the form is shown in the IDE
     */
    public FormEnvironmentImpl(FormPanel formPanel, FormComponent[] components, String[] labels, String[] descriptions,
                               ComponentTuple[] tuples, List formComponentListeners, boolean designTime) {
        this.formPanel = formPanel;
        this.components = components;
        this.labels = labels;
        this.descriptions = descriptions;
        this.tuples = tuples;
        this.formComponentListeners = formComponentListeners;
        this.designTime = designTime;
    }

    public FormPanel getFormPanel() {
        return formPanel;
    }

    /**
     * The widget style collection with the given id, or null. A form without a project has no widget styles.
     */
    @Nullable
    public WidgetStyleCollection getWidgetStyleCollectionById(String id) {
        return null;
    }

    private int indexOf(FormComponent formComponent) {
        for (int i = 0; i < components.length; i++) {
            if (components[i] == formComponent) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public FormComponent[] getFormComponents() {
        return components.clone();
    }

    @Override
    public List getFormComponentTree() {
        return LayoutGroupImpl.createChildren(formPanel.getProviders());
    }

    @Override
    public String getId(FormComponent formComponent) {
        return formPanel.getId(formComponent);
    }

    @Override
    public FormComponent getFormComponentById(String id) {
        for (FormComponent component : components) {
            if (id != null && id.equals(formPanel.getId(component))) {
                return component;
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] getFormComponents(Class<T> componentClass) {
        List<T> result = new ArrayList<>();
        for (FormComponent component : components) {
            if (componentClass.isInstance(component)) {
                result.add(componentClass.cast(component));
            }
        }
        return result.toArray((T[])Array.newInstance(componentClass, result.size()));
    }

    @Override
    public <T> T getFirstFormComponent(Class<T> componentClass) throws NotSupportedInElevationException {
        for (FormComponent component : components) {
            if (componentClass.isInstance(component)) {
                return componentClass.cast(component);
            }
        }
        return null;
    }

    @Override
    public LayoutGroup getLayoutGroupById(String id) {
        return LayoutGroupImpl.findLayoutGroupById(id, getFormComponentTree());
    }

    @Override
    public ComponentTuple getComponentTuple(FormComponent formComponent) {
        int index = indexOf(formComponent);
        return index < 0 ? null : tuples[index];
    }

    @Override
    public void scrollComponentToVisible(FormComponent formComponent) {
        ComponentTuple tuple = getComponentTuple(formComponent);
        if (tuple != null && tuple.getCenterComponent() != null) {
            JComponent center = tuple.getCenterComponent();
            center.scrollRectToVisible(new java.awt.Rectangle(0, 0, center.getWidth(), center.getHeight()));
        }
    }

    @Override
    public boolean isDesignTime() {
        return designTime;
    }

    @Override
    public void addDesignTimeChangeListener(ChangeListener changeListener) {
        designTimeChangeListeners.add(changeListener);
    }

    @Override
    public void removeDesignTimeChangeListener(ChangeListener changeListener) {
        designTimeChangeListeners.remove(changeListener);
    }

    /**
     * Notifies the design-time change listeners.
     */
    public void fireDesignTimeChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : designTimeChangeListeners) {
            listener.stateChanged(event);
        }
    }

    @Override
    public String getDesignTimeName(FormComponent formComponent) {
        int index = indexOf(formComponent);
        return index < 0 ? null : labels[index];
    }

    @Override
    public String getDesignTimeName(LayoutGroup layoutGroup) {
        return String.valueOf(layoutGroup);
    }

    @Override
    public Screen getScreen() {
        Object bean = formPanel.getContainerBean();
        return bean instanceof Screen ? (Screen)bean : null;
    }

    /**
     * Initializes all form components again.
     */
    @Override
    public void resetFormComponents() {
        for (FormComponent component : components) {
            component.initialize();
        }
    }

    /**
     * Initializes all form components again and prepares them to be shown.
     */
    @Override
    public void reinitializeFormComponents() {
        for (FormComponent component : components) {
            component.initialize();
            component.willActivate();
        }
    }

    /**
     * The form components keep their values in their beans, so there is nothing more to save.
     */
    @Override
    public boolean saveFormComponents() {
        return true;
    }

    /**
     * Layout groups have no visibility of their own here, so every component is always in a visible group.
     */
    @Override
    public void makeParentGroupVisible(FormComponent formComponent) {
    }

    /**
     * Shows the text with the form variables and the other variables replaced in a label, button or text component.
     */
    @Override
    public void bindTextWithVariables(String text, JComponent component) {
        String replaced = InstallerVariables.replaceVariables(replaceFormVariables(text, ReplacementMode.PLAIN, null));
        if (component instanceof JLabel) {
            ((JLabel)component).setText(replaced);
        } else if (component instanceof AbstractButton) {
            ((AbstractButton)component).setText(replaced);
        } else if (component instanceof JTextComponent) {
            ((JTextComponent)component).setText(replaced);
        }
    }

    @Override
    public void setFormVariable(String variableName, Object value) {
        formVariables.put(variableName, value);
    }

    @Override
    public Object getFormVariable(String variableName) {
        return formVariables.get(variableName);
    }

    @Override
    public Set<String> getFormVariableNames() {
        return Collections.unmodifiableSet(formVariables.keySet());
    }

    /**
     * Replaces {@code ${form:name}} with the values of the form variables. Unknown variables are kept.
     */
    @Override
    public String replaceFormVariables(String text, ReplacementMode replacementMode, @Nullable VariableErrorHandlingDescriptor errorHandlingDescriptor) {
        if (text == null || !text.contains(FORM_VARIABLE_PREFIX)) {
            return text;
        }
        StringBuilder result = new StringBuilder();
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf(FORM_VARIABLE_PREFIX, pos);
            int end = start < 0 ? -1 : text.indexOf('}', start);
            if (end < 0) {
                break;
            }
            result.append(text, pos, start);
            String name = text.substring(start + FORM_VARIABLE_PREFIX.length(), end);
            if (formVariables.containsKey(name)) {
                result.append(formVariables.get(name));
            } else {
                result.append(text, start, end + 1);
            }
            pos = end + 1;
        }
        result.append(text.substring(pos));
        return result.toString();
    }

    @Override
    public boolean isInitialized() {
        return formPanel.isInitialized();
    }

    /**
     * Widget styles are applied by the form components themselves.
     */
    @Override
    public WidgetStyleHandler getWidgetStyleHandler() {
        return null;
    }

    /**
     * A graphical form does not handle console mode.
     */
    @Override
    public boolean handleConsole(Console console) {
        return false;
    }
}
