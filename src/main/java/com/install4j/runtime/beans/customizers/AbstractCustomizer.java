/*
 * Base for bean customizer panels in the IDE. setParentWindow stores the frame and then runs the
 * setupControls, setupComponent and setupEventHandlers hooks in that order, so subclasses create
 * their controls before laying them out and wiring events. Saving is left to the subclass through
 * save, which stopEditing triggers. Subclasses collect tabs through addTab, and the stored frame
 * is what lets wrapped text fields get a variable chooser button.
 */
package com.install4j.runtime.beans.customizers;

import com.welneria.internal.gui.BaseCustomizerPanel;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.build.BuildOptions;
import com.install4j.build.ProjectFrame;
import com.install4j.editor.variables.TextVariableChooserButton;
import com.install4j.config.HtmlBeanReportWriter;

import java.awt.Window;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;

public abstract class AbstractCustomizer extends BaseCustomizerPanel implements CustomizerCallback, HtmlBeanReportWriter.ExportOptionsAware, Customizer {
    private ProjectFrame frame;
    private PropertyChangeSupport propertyChangeSupport;
    private BuildOptions exportOptions;
    /**
     * Kept in insertion order and handed out only as a read-only view.
     */
    private final List<CustomizerTab> tabs = new ArrayList<>();

    protected abstract void save();

    /**
     * The cast requires the parent window to be a ProjectFrame; anything else throws
     * ClassCastException. The PropertyChangeSupport is created last, so listeners added before or
     * during setup go to the component's own listener list rather than to this support.
     */
    public void setParentWindow(Window customizerParent) {
        this.frame = (ProjectFrame) customizerParent;
        setupControls();
        setupComponent();
        setupEventHandlers();
        propertyChangeSupport = new PropertyChangeSupport(this);
    }

    public void setExportOptions(BuildOptions exportOptions) {
        this.exportOptions = exportOptions;
    }

    public BuildOptions getExportOptions() {
        return exportOptions;
    }

    public void stopEditing() {
        save();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Before setParentWindow runs, listeners go to the component's own list. Those listeners
        // are not fired by events sent through getPropertyChangeSupport.
        if (propertyChangeSupport == null) super.addPropertyChangeListener(listener);
        else propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeSupport == null) super.removePropertyChangeListener(listener);
        else propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public ProjectFrame getFrame() {
        return frame;
    }

    /**
     * Null until setParentWindow has run.
     */
    protected PropertyChangeSupport getPropertyChangeSupport() {
        return propertyChangeSupport;
    }

    protected void setupControls() {

    }

    protected void setupComponent() {
        // A null background makes the panel inherit its parent's background.
        setBackground(null);
    }

    protected void setupEventHandlers() {

    }

    public JComponent wrapTextField(JTextField textField) {
        // Depends on the frame set by setParentWindow; before that call, null is passed as the
        // frame.
        return TextVariableChooserButton.createButton(textField, frame);
    }

    /**
     * Adds a tab that the IDE shows next to the property table of the bean (see
     * {@link com.install4j.api.beaninfo.CustomizerPlacement}).
     */
    protected void addTab(String title, JComponent component) {
        addTab(title, null, component);
    }

    protected void addTab(String title, Icon icon, JComponent component) {
        tabs.add(new CustomizerTab(title, icon, component));
    }

    /**
     * The tabs added by the customizer, in order.
     */
    public List<CustomizerTab> getTabs() {
        return Collections.unmodifiableList(tabs);
    }

    /**
     * A tab of a customizer.
     */
    public record CustomizerTab(String title, Icon icon, JComponent component) {
    }
}
