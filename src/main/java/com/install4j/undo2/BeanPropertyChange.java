/*
 * Undoable edit of a VariableSubset's text in a VariablesPanel. Undo saves the current text and
 * restores the previous value, and redo puts the saved text back. Both refresh the panel's table
 * afterwards.
 */
package com.install4j.undo2;

import com.install4j.applications.linking.VariablesPanel;
import com.install4j.config.i.VariableSubset;
import com.install4j.undo.ChangeTarget;
import com.install4j.undo.SelectorBase;
import com.install4j.undo.ViewActivator;

import javax.swing.JButton;

public class BeanPropertyChange extends SelectorBase {

    private VariableSubset bean;
    private String previousValue;
    /**
     * Set only by undoChange, so redo depends on an earlier undo.
     */
    private String savedValue;
    private VariablesPanel refresher;

    public BeanPropertyChange(VariableSubset bean, String previousValue, JButton button, ViewActivator activator, VariablesPanel refresher, String name, ChangeTarget buttonOrMenuItem, boolean wholeWord) {
        super(name, activator, button, buttonOrMenuItem, wholeWord);
        this.bean = bean;
        this.previousValue = previousValue;
        this.refresher = refresher;
    }

    @Override
    protected void undoChange() {
        // The current text is saved before it is overwritten; otherwise redo would have nothing to
        // restore.
        savedValue = bean.getText();
        setValue(previousValue);
    }

    @Override
    protected void redoChange() {
        setValue(savedValue);
    }

    private void setValue(String newValue) {
        bean.setText(newValue);
        // The table is refreshed after the text is set, so it shows the new value.
        refresher.refreshTable();
    }
}
