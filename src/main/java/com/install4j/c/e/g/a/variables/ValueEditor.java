/*
 * One property row for a single platform variable on the media file wizard. Its name is the
 * variable's name, the value shown by default comes from the wizard config's variable values, and
 * a stored edit goes into the VariableOverrides given to the constructor.
 */
package com.install4j.c.e.g.a.variables;

import com.welneria.internal.gui.properties.PropertyRow;
import com.welneria.internal.util.Modifiable;
import com.install4j.config.media.VariableOverrides;
import com.install4j.config.i.PlatformVariable;
import com.install4j.media.editor.MediaFileWizard;

public class ValueEditor extends PropertyRow {
    private final PlatformVariable configItem;
    private final MediaFileWizard frame;
    private VariableOverrides value;

    public ValueEditor(PlatformVariable configItem, MediaFileWizard frame, String localName, VariableOverrides value, Modifiable nc) {
        super(localName, nc);
        this.configItem = configItem;
        this.frame = frame;
        this.value = value;
    }

    @Override
    protected String getRowName() {
        return configItem.getName();
    }

    @Override
    protected String getDefaultValue() {
        // The shown value comes from the wizard config's variable values. storeValue writes to the
        // VariableOverrides given at construction instead.
        return configItem.getValue(frame.getConfig().getVariables());
    }

    @Override
    protected void storeValue() {
        // The edited value is keyed by getRowName, which is the variable's name, so the override
        // and the default refer to the same variable.
        value.setValue(getRowName(), getValue());
    }
}
