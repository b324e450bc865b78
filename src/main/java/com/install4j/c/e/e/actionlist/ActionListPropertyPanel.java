/*
 * Narrows the error handling property panel for the action list editor. It leaves out the rows
 * added by the elevation, rollback barrier, exit code and style methods, disallows default values,
 * and hides bean properties according to the names of the edited list. Its editor and editing
 * context come from the owning screens-and-actions panel.
 */
package com.install4j.c.e.e.actionlist;

import com.welneria.internal.util.DescriptorUtil;
import com.install4j.actioncreator.FailureStrategyProperties;
import com.install4j.beancatalog.BasePanel;
import com.install4j.bean.property.editor.ActionListEditorContext;
import com.jidesoft.grid.Property;

import java.beans.PropertyDescriptor;
import java.util.List;

public class ActionListPropertyPanel extends FailureStrategyProperties {
    public ActionListPropertyPanel(ScreensAndActionsPanel editor) {
        super(editor);
    }

    public ScreensAndActionsPanel getEditor() {
        return (ScreensAndActionsPanel) super.getScreen();
    }

    @Override
    protected boolean allowsDefaultValues() {
        return false;
    }

    @Override
    protected void addElevationProperty(List properties) {
        // do not add
    }

    @Override
    protected Property addRollbackBarrierProperty(List<Property> properties) {
        // do not add
        return null;
    }

    @Override
    protected void addExitCodeProperty(Property styleParent) {
        // do not add properties
    }

    @Override
    protected Property addStyleProperties(List<Property> properties) {
        // Returning null also makes the parent skip the three ask children.
        return null;
    }

    /**
     * For example, with list names [a, b], a property with shown keys [c, b] is visible, and one
     * with shown keys [c] is hidden. A property with hidden keys [b] is hidden, and one with
     * neither attribute is visible. Shown keys with no list names hide the property, and a null
     * hidden key hides it too.
     */
    @Override
    protected boolean isHiddenProperty(PropertyDescriptor pd) {
        // a property either lists the action list names it is shown for or the ones it is hidden for
        // noinspection unchecked
        List supportedActionNames = getEditorContext().getNames();
        String[] hiddenKeys = DescriptorUtil.getAttribute(pd, "actionListShownKeys", null, String[].class);
        if (hiddenKeys != null) {
            if (supportedActionNames != null)
                for (String key : hiddenKeys) {
                    if (supportedActionNames.contains(key))
                        return false;
                }
            return true;
        } else {
            hiddenKeys = DescriptorUtil.getAttribute(pd, "actionListHiddenKeys", null, String[].class);
            if (hiddenKeys != null) {
                for (String key : hiddenKeys) {
                    if (key == null)
                        return true;
                    if (supportedActionNames.contains(key)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }

    @Override
    protected boolean shouldAddElevationProperty() {
        // Adds the context's isMultiple as a further condition on top of the parent's check.
        return super.shouldAddElevationProperty() && getEditorContext().isMultiple();
    }

    private ActionListEditorContext getEditorContext() {
        return getEditor().getConfig();
    }

    @Override
    public BasePanel getScreen() {
        return getEditor();
    }
}
