package com.install4j.bean.property.editor;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.ScrollPane;
import com.install4j.beancatalog.BasePanel;
import com.jidesoft.grid.Property;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a string array property as text, one entry per line. Blank entries are dropped.
 */
public class TextListDialog extends BaseDialog implements PropertyValueEditor {
    private final JLabel headerLabel = new JLabel();
    private final JTextArea textArea = new JTextArea(15, 40);

    public TextListDialog(BasePanel owner) {
        super(owner.getDialogOwner());
        initDialog();
    }

    /**
     * Whether the entries are variable names, which cannot contain white space, so that white
     * space separates entries as well as line breaks do.
     */
    protected boolean isVariableNameList() {
        return false;
    }

    /**
     * The text above the entries.
     */
    protected String getHeaderText(Property property) {
        return property.getDisplayName() + ":";
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        panel.add(headerLabel, "growx");
        panel.add(new ScrollPane(textArea), "grow");
        return panel;
    }

    @Override
    public void setProperty(Property property) {
        setTitle(property.getDisplayName());
        headerLabel.setText(getHeaderText(property));
    }

    @Override
    public void setValue(Object value) {
        if (value instanceof String[] entries) {
            textArea.setText(String.join("\n", entries));
        } else {
            textArea.setText(value == null ? "" : value.toString());
        }
        textArea.setCaretPosition(0);
    }

    @Override
    public Object getValue() {
        List<String> entries = new ArrayList<>();
        for (String entry : textArea.getText().split(isVariableNameList() ? "\\s+" : "\\R")) {
            if (!entry.trim().isEmpty()) {
                entries.add(entry.trim());
            }
        }
        return entries.toArray(new String[0]);
    }
}
