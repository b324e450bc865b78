/*
 * Edits a Unix permission mode in two linked forms: a text field with three or four octal digits
 * and a grid of check boxes, one row each for owner, group and others. Typing in the field updates
 * the boxes through a document listener, and clicking a box rebuilds the field text. The updating
 * flag stops each direction from triggering the other. Subclasses learn of user edits through
 * modeChanged, which fires on a box click, on Enter in the field and on focus loss, but not from
 * setMode.
 */
package com.install4j.c.e.dialogs;

import com.install4j.build.Messages2;
import com.install4j.AppUi;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * Edits a Unix file mode: a field with the octal digits and read, write and execute check boxes for
 * owner, group and others, kept in step with each other.
 */
public class FileModePanel extends JPanel {
    private static final String[] CLASSES = {"Owner", "Group", "Others"};
    private static final String[] PERMISSIONS = {"read", "write", "execute"};

    private final FileType fileType;
    private final JTextField modeField = new JTextField(5);
    /**
     * A box's index is row times three plus column, so 0 is owner read, 4 is group write and 8 is
     * others execute.
     */
    private final JCheckBox[] boxes = new JCheckBox[9];
    /**
     * Set while one view is written from the other, so the listener callback this causes returns
     * at once instead of echoing the change back.
     */
    private boolean updating;

    public FileModePanel(FileType fileType) {
        // Each row has four cells: the class label and its three boxes. The mode field row wraps
        // after its second cell.
        super(new MigLayout("insets 0, wrap 4", "[][][][]"));
        this.fileType = fileType;
        add(new JLabel(Messages2.message("fileMode.octal.label", "Mode:")));
        add(modeField, "wrap");
        for (int i = 0; i < CLASSES.length; i++) {
            add(new JLabel(CLASSES[i] + ":"));
            for (int j = 0; j < PERMISSIONS.length; j++) {
                JCheckBox box = new JCheckBox(PERMISSIONS[j]);
                boxes[i * 3 + j] = box;
                box.addActionListener(e -> {
                    updateField();
                    modeChanged();
                });
                add(box);
            }
        }
        modeField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                updateBoxes();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateBoxes();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateBoxes();
            }
        });
        modeField.addActionListener(e -> modeChanged());
        modeField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                modeChanged();
            }
        });
        // Runs after the listeners are attached, so the document listener brings the boxes in step
        // with the default mode.
        setMode(fileType.getDefaultMode());
    }

    /**
     * Called after the user has changed the mode, in the field or with a check box.
     */
    protected void modeChanged() {
    }

    public FileType getFileType() {
        return fileType;
    }

    /**
     * Sets the octal mode, e.g. "644"; null or an empty string gives the default mode of the file
     * type.
     */
    public void setMode(String mode) {
        // setText fires the document listener, which refreshes the boxes. modeChanged is not
        // called here.
        modeField.setText(mode == null || mode.isEmpty() ? fileType.getDefaultMode() : mode);
    }

    public String getMode() {
        return modeField.getText().trim();
    }

    /**
     * Checks that the mode is three or four octal digits and otherwise shows a message and focuses
     * the field.
     */
    public boolean validateMode() {
        if (isValidMode(getMode())) {
            return true;
        }
        AppUi.showInfo(this, Messages2.message("fileMode.invalid.message", "Please enter the mode as three octal digits, for example {0}.", fileType.getDefaultMode()),
                null, JOptionPane.ERROR_MESSAGE);
        modeField.requestFocusInWindow();
        return false;
    }

    public static boolean isValidMode(String mode) {
        // Accepts only the digits 0 to 7 in a string of length three or four, so "0755" passes and
        // "8" or "12345" fail.
        return mode != null && mode.matches("[0-7]{3,4}");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children are switched too, labels included, because disabling a Swing panel does not
        // disable its children.
        for (Component component : getComponents()) {
            component.setEnabled(enabled);
        }
    }

    private void updateBoxes() {
        if (updating) {
            return;
        }
        String mode = getMode();
        // An invalid or half-typed mode leaves the boxes as they were while the user keeps typing.
        if (!isValidMode(mode)) {
            return;
        }
        // Only the last three digits map to boxes, because a leading special digit has no box.
        String last = mode.substring(mode.length() - 3);
        updating = true;
        try {
            for (int i = 0; i < 3; i++) {
                int digit = last.charAt(i) - '0';
                // Each octal digit splits into read 4, write 2 and execute 1. For "754" the group
                // digit 5 gives read on, write off and execute on.
                boxes[i * 3].setSelected((digit & 4) != 0);
                boxes[i * 3 + 1].setSelected((digit & 2) != 0);
                boxes[i * 3 + 2].setSelected((digit & 1) != 0);
            }
        } finally {
            updating = false;
        }
    }

    private void updateField() {
        if (updating) {
            return;
        }
        StringBuilder b = new StringBuilder();
        String mode = getMode();
        // A leading special digit (setuid, setgid, sticky) is kept.
        if (isValidMode(mode) && mode.length() == 4) {
            b.append(mode.charAt(0));
        }
        for (int i = 0; i < 3; i++) {
            // For example, owner read and write with group and others read only gives 6, 4 and 4,
            // which is "644".
            int digit = (boxes[i * 3].isSelected() ? 4 : 0) + (boxes[i * 3 + 1].isSelected() ? 2 : 0) + (boxes[i * 3 + 2].isSelected() ? 1 : 0);
            b.append(digit);
        }
        updating = true;
        try {
            // The flag keeps the document listener from parsing this text back into the boxes
            // halfway through the update.
            modeField.setText(b.toString());
        } finally {
            updating = false;
        }
    }
}
