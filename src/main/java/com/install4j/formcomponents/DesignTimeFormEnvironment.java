/*
 * A form environment for the designer, where form components come from configuration references
 * instead of a running form. Each lookup first syncs the owning panel's configs, then walks its
 * bean list recursively through groups and collects reference configs in tree order. Ids,
 * design-time names and components all come from that walk. Runtime-only services return fixed
 * values: nothing is saved, there are no form variables, and text is returned unchanged. Change
 * listeners are held in a WeakHashMap, so a listener stays registered only while something else
 * refers to it.
 */
package com.install4j.formcomponents;

import com.install4j.api.beans.ReplacementMode;
import com.install4j.api.beans.VariableErrorHandlingDescriptor;
import com.install4j.api.beans.VisualContainerBean;
import com.install4j.api.context.NotSupportedInElevationException;
import com.install4j.api.formcomponents.ComponentTuple;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.formcomponents.LayoutGroup;
import com.install4j.api.formcomponents.WidgetStyleHandler;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.runtime.installer.frontend.LayoutGroupImpl;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DesignTimeFormEnvironment implements FormEnvironment {
    private FormComponentsPanel owner;
    /**
     * Only the keys matter; the null values exist because the map serves as a weak set.
     */
    private WeakHashMap<ChangeListener, Object> changeListeners = new WeakHashMap<ChangeListener, Object>();
    public DesignTimeFormEnvironment(FormComponentsPanel owner) {
        this.owner = owner;
    }

    public FormComponent[] getFormComponents() {
        return getFormComponents(null);
    }

    @Override
    public List<?> getFormComponentTree() {
        // The tree is rebuilt from the current configs on every call.
        return LayoutGroupImpl.createChildren(getRootElements());
    }

    @Override
    public String getId(FormComponent formComponent) {
        final List<ReferenceConfig> references = getReferences();
        for (ReferenceConfig reference : references) {
            // Components are matched by identity, not equals, so a component that is not
            // referenced yields null.
            if (reference.getFormComponent() == formComponent) {
                return reference.getId();
            }
        }
        return null;
    }

    @Override
    public FormComponent getFormComponentById(String id) {
        final List<ReferenceConfig> references = getReferences();
        for (ReferenceConfig reference : references) {
            // Matches either the stored id or the displayed id; when several references match, the
            // first in tree order wins.
            if (reference.getId().equals(id) || reference.getDisplayedId().equals(id)) {
                return reference.getFormComponent();
            }
        }
        return null;
    }

    /**
     * A null class means every reference, returned as a FormComponent array. Otherwise the array's
     * runtime type is aClass[], which keeps the unchecked cast below valid.
     */
    public <T> T[] getFormComponents(Class<T> aClass) {
        final List<ReferenceConfig> references = findReferences(aClass);
        final Stream<?> formComponentStream = references.stream()
                .map(BeanConfig2::getOrInstantiateBean);
        return (T[]) formComponentStream
                .toArray(i -> (Object[]) Array.newInstance(aClass == null ? FormComponent.class : aClass, i));
    }

    /**
     * Returns the first matching component in tree order, or null when none matches.
     */
    public <T> T getFirstFormComponent(Class<T> aClass) throws NotSupportedInElevationException {
        final List<ReferenceConfig> references = findReferences(aClass);
        return references.stream()
                .findFirst()
                .map(BeanConfig2::getOrInstantiateBean)
                .map(aClass::cast)
                .orElse(null);
    }

    @Override
    public LayoutGroup getLayoutGroupById(String id) {
        return LayoutGroupImpl.findLayoutGroupById(id, getFormComponentTree());
    }

    public ComponentTuple getComponentTuple(FormComponent formComponent) {
        return null;
    }

    public void scrollComponentToVisible(FormComponent formComponent) {
    }

    public boolean isDesignTime() {
        return true;
    }

    /**
     * Tells the design-time change listeners that the form has changed.
     */
    public void modified() {
        javax.swing.event.ChangeEvent event = new javax.swing.event.ChangeEvent(this);
        // Iterating over a copy lets listeners add or remove listeners during notification without
        // a ConcurrentModificationException.
        for (ChangeListener listener : new java.util.ArrayList<>(changeListeners.keySet())) {
            listener.stateChanged(event);
        }
    }

    public void addDesignTimeChangeListener(ChangeListener changeListener) {
        changeListeners.put(changeListener, null);
    }

    public void removeDesignTimeChangeListener(ChangeListener changeListener) {
        changeListeners.remove(changeListener);
    }

    @Override
    public String getDesignTimeName(FormComponent formComponent) {
        final List<ReferenceConfig> references = getReferences();
        for (ReferenceConfig reference : references) {
            if (reference.getFormComponent() == formComponent) {
                return reference.toString();
            }
        }
        return null;
    }

    @Override
    public String getDesignTimeName(LayoutGroup layoutGroup) {
        // Only LayoutGroupImpl groups are expected; any other implementation makes this cast
        // throw.
        return ((LayoutGroupImpl) layoutGroup).getGroupProvider().toString();
    }

    @Override
    public Screen getScreen() {
        final VisualContainerBean containerBean = owner.getDialog().getContainerConfig().getBean();
        // Returns null when the container's bean is not a Screen, for example a form that is not a
        // screen.
        return containerBean instanceof Screen ? (Screen) containerBean : null;
    }

    public void resetFormComponents() {
    }

    public void reinitializeFormComponents() {
    }

    public boolean saveFormComponents() {
        return true;
    }

    public void makeParentGroupVisible(FormComponent formComponent) {
    }

    public void bindTextWithVariables(String s, JComponent jComponent) {
    }

    public void setFormVariable(String s, Object o) {
    }

    public Object getFormVariable(String s) {
        return null;
    }

    public Set<String> getFormVariableNames() {
        return Collections.emptySet();
    }

    public String replaceFormVariables(String s, ReplacementMode replacementMode, VariableErrorHandlingDescriptor variableErrorHandlingDescriptor) {
        return s;
    }

    public boolean isInitialized() {
        return true;
    }

    public WidgetStyleHandler getWidgetStyleHandler() {
        return null;
    }

    public boolean handleConsole(Console console) {
        return false;
    }

    public void fireDesignTimeChanged() {
        final ChangeEvent changeEvent = new ChangeEvent(this);
        // Notifies every listener currently registered, iterating over a copy just as modified
        // does.
        for (ChangeListener changeListener : new ArrayList<>(changeListeners.keySet())) {
            changeListener.stateChanged(changeEvent);
        }
    }

    private List<ReferenceConfig> getReferences() {
        return findReferences(null);
    }

    private List<ReferenceConfig> findReferences(Class<?> aClass) {
        final List<ReferenceConfig> references = new ArrayList<>();
        collectReferences(getRootElements(), references, aClass);
        return references;
    }

    private List<BeanConfig2> getRootElements() {
        // Syncing first makes the walk see edits that are not yet written to the configs.
        owner.syncConfigs();
        return owner.getBeanList();
    }

    private void collectReferences(List<BeanConfig2> elements, List<ReferenceConfig> references, Class<?> aClass) {
        for (BeanConfig2 element : elements) {
            // When a class is given, each reference's bean is instantiated to test its class.
            // Non-matching references are skipped, and groups are always searched. For example,
            // with a group holding references A and B and only B's bean matching, the result is
            // [B].
            if (element instanceof ReferenceConfig &&
                    (aClass == null || aClass.isAssignableFrom(((ReferenceConfig)element).getOrInstantiateBean().getClass()) ) ) {
                references.add((ReferenceConfig) element);
            } else if (element instanceof BeanGroupConfig) {
                collectReferences(((BeanGroupConfig) element).getBeanConfigs(), references, aClass);
            }
        }
    }
}
