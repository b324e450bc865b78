/*
 * Keeps the ordered list of colorization rules, adding and editing entries through one lazily
 * created ColorizationEditDialog. A successful add or edit updates the list and then calls
 * modified, which hands the change to the owning dialog's activate method; a canceled editor
 * leaves the list untouched. Each row is painted with the rule's color as an icon next to its
 * describe() text.
 */
package com.welneria.internal.gui.colorization;

import static com.welneria.internal.gui.SwingMessages.getMessage;
import static com.welneria.internal.gui.SwingMessages.getMessageRef;

import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.ColorIcon;
import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.welneria.internal.gui.selector.file.SelectorBase;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;

import javax.swing.JList;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class ColorizationList extends SelectorBase<ColorizationRule> {

    private ColorizationEditDialog editorDialog;

    public ColorizationList(ColorizationsDialog parent) {
        super(parent);
    }

    protected ColorizationsDialog getDialog() {
        return (ColorizationsDialog) getParentComponent();
    }

    @Override
    public void modified() {
        getDialog().activate();
    }

    @Override
    protected ListRenderer createCellRenderer() {
        return new ColorizationCellRenderer();
    }


    @Override
    @NotNull
    @Nls
    protected String getAddActionName() {
        return getMessageRef("add.colorization.action");
    }

    @Override
    @NotNull
    @Nls
    protected String getAddActionDescription() {
        return getMessage("add.colorization.description", "Add a colorization for the flame graph");
    }

    @Override
    @NotNull
    @Nls
    protected String getDeleteMessage(int count) {
        return getMessage("delete.colorizations.alert", "Really delete the selected {0,choice,0#colorization|1#colorizations}?",
                count);
    }


    @Override
    @NotNull
    @Nls
    protected String getEditActionDescription() {
        return getMessage("edit.colorization.description", "Edit the selected colorization");
    }

    @Override
    protected void doAdd() {
        // The empty pattern and null color leave the editor's color combo, match mode and
        // checkboxes as the previous use left them.
        ColorizationRule element = getEditor().add("", (Color) null);
        if (element != null) {
            addElement(element);
            setSelectedElement(element);
            modified();
        }
    }

    @Override
    protected boolean isEditSupported() {
        return true;
    }

    @Override
    protected void doEdit() {
        ColorizationRule oldElement = getSingleSelectedElement();
        if (oldElement != null) {
            ColorizationRule newElement = getEditor().edit(oldElement);
            if (newElement != null) {
                // The returned rule replaces the original at the first selected index instead of
                // changing it in place, because the editor always builds a new object.
                setElementAt(newElement, getSelectedIndices()[0]);
                modified();
            }
        }
    }

    /**
     * Created on first use with the main window as owner and then reused, so control states carry
     * over between edits.
     */
    private ColorizationEditDialog getEditor() {
        if (editorDialog == null) {
            editorDialog = new ColorizationEditDialog(AppWindows.getMainWindow());
        }
        return editorDialog;
    }

    private static class ColorizationCellRenderer extends StyledListRenderer {

        /**
         * One icon instance is recolored for every row this renderer paints.
         */
        private ColorIcon colorIcon = new ColorIcon(Color.BLACK);

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean selected, boolean hasFocus) {
            // Cleared first because the same renderer paints every row, and style ranges from the
            // previous row would otherwise remain.
            clearStyleRanges();
            ColorizationRule rule = (ColorizationRule) value;
            colorIcon.setColor(rule.getColor());
            StyledLabelBuilder.setStyledText(this, rule.describe());
            setIcon(colorIcon);
        }
    }
}
