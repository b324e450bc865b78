package com.install4j.bean.property.editor;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.beancatalog.BasePanel;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.FrameProvider;
import com.jidesoft.grid.Property;
import org.jetbrains.annotations.Nullable;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Base of the dialogs that edit one property value of a bean panel. The dialog is built on first
 * use (or by an explicit initEditDialog call), after the subclass has set its own fields. The value
 * handed in by setValue is the edited bean; OK leaves the result in getValue.
 */
public abstract class BaseEditDialog extends BaseDialog implements PropertyValueEditor, FrameProvider {
    private FrameProvider frameProvider;
    private Property editedProperty;
    private Object bean;

    protected BaseEditDialog(@Nullable Window owner, FrameProvider frameProvider) {
        super(owner);
        this.frameProvider = frameProvider;
    }

    /**
     * The window a dialog of this owner belongs to: the window around the owner's component, or
     * the project window.
     */
    @Nullable
    public static Window getWindow(@Nullable FrameProvider owner) {
        if (owner == null) {
            return null;
        }
        Window window = owner instanceof Component ? SwingUtilities.getWindowAncestor((Component) owner) : null;
        return window != null ? window : owner.getFrame();
    }

    @Nullable
    protected static Window findWindow(@Nullable FrameProvider owner) {
        return getWindow(owner);
    }

    /**
     * The bean panel behind the owner, or null if the owner is not a bean panel.
     */
    @Nullable
    public static BasePanel getBasePanel(@Nullable FrameProvider owner) {
        return owner instanceof BasePanel ? (BasePanel) owner : null;
    }

    /**
     * Builds the dialog once. A non-null frame provider replaces the one given to the constructor.
     */
    protected void initEditDialog(@Nullable FrameProvider frameProvider) {
        if (frameProvider != null) {
            this.frameProvider = frameProvider;
        }
        initDialog();
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();
        String dialogId = getDialogId();
        if (dialogId != null) {
            setName(dialogId);
        }
    }

    @Override
    protected void setupAccelerators() {
        super.setupAccelerators();
        if (!isOptionEnabled()) {
            getRootPane().setDefaultButton(null);
        }
    }

    /**
     * The name of the dialog and the key under which its size is remembered; null for neither.
     */
    @Nullable
    protected String getDialogId() {
        return getClass().getSimpleName();
    }

    /**
     * Whether Enter confirms the dialog through the OK button. Dialogs whose fields take Enter
     * themselves switch it off.
     */
    protected boolean isOptionEnabled() {
        return true;
    }

    @Nullable
    @Override
    protected String getPersistenceKey() {
        return getDialogId();
    }

    public FrameProvider getFrameProvider() {
        return frameProvider;
    }

    @Override
    public ProjectFrame getFrame() {
        return frameProvider.getFrame();
    }

    /**
     * The bean panel that owns the edited property, or null if the owner is not a bean panel.
     */
    @Nullable
    public BasePanel getEditor() {
        return getBasePanel(frameProvider);
    }

    public Property getEditedProperty() {
        return editedProperty;
    }

    @Override
    public void setProperty(Property property) {
        initEditDialog(null);
        this.editedProperty = property;
        setEditorContext(property);
        propertyChanged(property);
    }

    /**
     * Called with the new property before propertyChanged; subclasses read the property's editor
     * context here.
     */
    public void setEditorContext(Property editorContextOwner) {
    }

    /**
     * Called whenever another property is edited with this dialog.
     */
    public void propertyChanged(Property property) {
    }

    @Override
    public void setValue(Object value) {
        loadBean(value);
    }

    @Override
    public Object getValue() {
        return getBean();
    }

    public void loadBean(Object bean) {
        initEditDialog(null);
        this.bean = bean;
    }

    public Object getBean() {
        return bean;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            initEditDialog(null);
        }
        super.setVisible(visible);
    }
}
