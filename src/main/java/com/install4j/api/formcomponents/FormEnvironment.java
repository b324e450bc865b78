package com.install4j.api.formcomponents;

import com.install4j.api.beans.ReplacementMode;
import com.install4j.api.beans.VariableErrorHandlingDescriptor;
import com.install4j.api.context.NotSupportedInElevationException;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.Screen;

import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Gives form components access to the other form components of their form, to form variables and
 * to design-time information.
 */
public interface FormEnvironment {

    FormComponent[] getFormComponents();

    /**
     * The form components and layout groups of the form in their nesting order.
     */
    List getFormComponentTree();

    String getId(FormComponent formComponent);

    FormComponent getFormComponentById(String id);

    <T> T[] getFormComponents(Class<T> componentClass);

    <T> T getFirstFormComponent(Class<T> componentClass) throws NotSupportedInElevationException;

    LayoutGroup getLayoutGroupById(String id);

    ComponentTuple getComponentTuple(FormComponent formComponent);

    void scrollComponentToVisible(FormComponent formComponent);

    /**
     * True when the form is shown in the IDE, for example in the form preview.
     */
    boolean isDesignTime();

    void addDesignTimeChangeListener(ChangeListener changeListener);

    void removeDesignTimeChangeListener(ChangeListener changeListener);

    String getDesignTimeName(FormComponent formComponent);

    String getDesignTimeName(LayoutGroup layoutGroup);

    Screen getScreen();

    void resetFormComponents();

    void reinitializeFormComponents();

    boolean saveFormComponents();

    void makeParentGroupVisible(FormComponent formComponent);

    void bindTextWithVariables(String text, JComponent component);

    void setFormVariable(String variableName, Object value);

    Object getFormVariable(String variableName);

    Set<String> getFormVariableNames();

    String replaceFormVariables(String text, ReplacementMode replacementMode, VariableErrorHandlingDescriptor errorHandlingDescriptor);

    boolean isInitialized();

    WidgetStyleHandler getWidgetStyleHandler();

    boolean handleConsole(Console console);
}
