/*
 * Edits an ordered list of host entries held in a list model. Entries passed in are copied through
 * an XML round trip, so changes stay local until getElements returns the model's entries. Each add
 * or edit opens a modal dialog that repeats until the input is valid or the user cancels. Every
 * accepted change marks the owning page's wizard as modified. The selection controls which buttons
 * are enabled, through updateButtons.
 */
package com.welneria.ssh.ui;

import com.welneria.internal.util.ValidationResult;
import com.welneria.ssh.config.HostEntry;
import com.welneria.ssh.config.SshConfig;

import java.awt.Component;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jdom2.Element;

/**
 * The ordered list of SSH hosts of a multi-hop tunnel, with buttons to add, edit, remove and
 * reorder them. A host is edited in a dialog with an SshCredentialsPanel.
 */
public class EntryListPanel extends JPanel {
    private final SshPageBase page;
    private final DefaultListModel<HostEntry> model = new DefaultListModel<>();
    private final JList<HostEntry> list = new JList<>(model);
    private final JButton addButton = new JButton(SshMessages.message("add.host.action", "Add ..."));
    private final JButton editButton = new JButton(SshMessages.message("edit.host.action", "Edit ..."));
    private final JButton removeButton = new JButton(SshMessages.message("remove.host.action", "Remove"));
    private final JButton upButton = new JButton(SshMessages.message("move.up.action", "Move Up"));
    private final JButton downButton = new JButton(SshMessages.message("move.down.action", "Move Down"));

    public EntryListPanel(SshPageBase page) {
        super(new MigLayout("insets 0, wrap 2", "[grow][]", "[][][][][grow]"));
        this.page = page;
        list.setName("sshEntries");
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                HostEntry entry = (HostEntry)value;
                // Shows user@host and appends the port only when it differs from the default; for
                // example, port 2222 gives "user@gateway:2222".
                String text = entry.getUserName() + "@" + entry.getHostName() + (entry.getPort() == SshConfig.DEFAULT_PORT ? "" : ":" + entry.getPort());
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        // The list spans all five button rows; the last row grows, so the Move Down button is
        // pinned to its top.
        add(new JScrollPane(list), "grow, spany 5");
        add(addButton, "growx");
        add(editButton, "growx");
        add(removeButton, "growx");
        add(upButton, "growx");
        add(downButton, "growx, top");
        addButton.addActionListener(e -> addEntry());
        editButton.addActionListener(e -> editEntry());
        removeButton.addActionListener(e -> removeEntry());
        upButton.addActionListener(e -> move(-1));
        downButton.addActionListener(e -> move(1));
        list.addListSelectionListener(e -> updateButtons());
        updateButtons();
    }

    public void setElements(List<HostEntry> entries) {
        model.clear();
        for (HostEntry entry : entries) {
            // Copies the entries, so later edits in the dialog never change the caller's objects.
            model.addElement(copy(entry));
        }
        updateButtons();
    }

    public List<HostEntry> getElements() {
        List<HostEntry> entries = new ArrayList<>();
        for (int i = 0; i < model.size(); i++) {
            // Returns the model's own entries rather than copies.
            entries.add(model.get(i));
        }
        return entries;
    }

    /**
     * Checks every entry; the first invalid one is selected and its problem reported.
     */
    public boolean validateElements() {
        // Stops at the first failing entry in list order, so only one problem is reported at a
        // time.
        for (int i = 0; i < model.size(); i++) {
            ValidationResult result = model.get(i).validate();
            if (result != null) {
                list.setSelectedIndex(i);
                page.invalidData(result.getMessage(), list);
                return false;
            }
        }
        return true;
    }

    private static HostEntry copy(HostEntry entry) {
        // A deep copy made by saving to a temporary element and loading it back; it carries only
        // what saveToElement writes.
        Element element = new Element(HostEntry.ENTRY_ELEMENT);
        entry.saveToElement(element);
        HostEntry copy = new HostEntry();
        copy.loadFromElement(element);
        return copy;
    }

    private void updateButtons() {
        int index = list.getSelectedIndex();
        editButton.setEnabled(index >= 0);
        removeButton.setEnabled(index >= 0);
        // Move Up needs a row above the selection and Move Down a row below it; with three entries
        // and index 2 selected, only Move Down is disabled among the move buttons.
        upButton.setEnabled(index > 0);
        downButton.setEnabled(index >= 0 && index < model.size() - 1);
    }

    private void addEntry() {
        HostEntry entry = new HostEntry();
        // A new host starts with a detected private key before the user sees the dialog.
        entry.detectPrivateKey();
        if (edit(entry)) {
            model.addElement(entry);
            list.setSelectedIndex(model.size() - 1);
            page.getWizard().setModified(true);
        }
    }

    private void editEntry() {
        int index = list.getSelectedIndex();
        if (index < 0) {
            return;
        }
        // The dialog edits a copy, so cancelling leaves the stored entry untouched.
        HostEntry entry = copy(model.get(index));
        if (edit(entry)) {
            model.set(index, entry);
            page.getWizard().setModified(true);
        }
    }

    private boolean edit(HostEntry entry) {
        SshCredentialsPanel panel = new SshCredentialsPanel();
        panel.loadFields(entry);
        // The same panel is reused on each pass, so the user's input survives an error until they
        // fix it or cancel.
        while (true) {
            int option = JOptionPane.showConfirmDialog(this, panel, SshMessages.message("ssh.host.title", "SSH Host"),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
            if (option != JOptionPane.OK_OPTION) {
                return false;
            }
            // The fields are written even when they turn out invalid; this only touches the copy
            // or the new entry, never the model.
            panel.saveFields(entry);
            ValidationResult result = entry.validate();
            if (result == null) {
                return true;
            }
            page.invalidData(result.getMessage(), null);
        }
    }

    private void removeEntry() {
        int index = list.getSelectedIndex();
        if (index >= 0) {
            model.remove(index);
            page.getWizard().setModified(true);
            // After a removal the selection may be gone, so the buttons are refreshed explicitly.
            updateButtons();
        }
    }

    private void move(int offset) {
        int index = list.getSelectedIndex();
        int target = index + offset;
        // Ignores the request with no selection or at either end of the list; for example, index 0
        // with offset -1 gives target -1.
        if (index < 0 || target < 0 || target >= model.size()) {
            return;
        }
        // Removing and then inserting at the target shifts the neighbours; for example, moving
        // index 2 up puts the entry at 1, and the old entry at 1 moves to 2.
        HostEntry entry = model.remove(index);
        model.add(target, entry);
        // Reselecting the moved entry lets the user keep moving it, and the selection listener
        // updates the buttons.
        list.setSelectedIndex(target);
        page.getWizard().setModified(true);
    }
}
