/*
 * Keeps the ordered list of launchd agents and daemons of a single bundle archive, edited through
 * a list with add, edit, remove and move buttons. The list model is the working copy. onDetach
 * refills it from the config, and every edit calls changed, which writes the whole model back
 * through save and marks the wizard context dirty at once. Entries are created and edited in one
 * lazily built ServiceEntryDialog, which changes existing entries in place. Button states follow
 * the list selection through updateListButtons, and writeHtml reports from the config passed in.
 */
package com.install4j.c.e.g.macos;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.config.macos.LaunchdService;
import com.install4j.config.macos.MacosSingleBundleArchive;
import com.install4j.config.media.Config;
import com.install4j.launcher2.ProjectNode;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

/**
 * Launch agents and daemons that the single bundle archive registers with launchd. Entries are
 * added and edited in a ServiceEntryDialog and kept in the order of the list.
 */
public class MacServicesScreen extends MediaScreenBase {
    public static final String TITLE = Messages2.message("serviceManagement.screen.index", "Launch agents and daemons");

    /**
     * Names given to the widgets through setName; anything that finds them by name depends on
     * these strings.
     */
    public static final String SERVICE_LIST_NAME = "serviceList";
    public static final String ADD_BUTTON_NAME = "addServiceButton";
    public static final String EDIT_BUTTON_NAME = "editServiceButton";
    public static final String REMOVE_BUTTON_NAME = "removeServiceButton";
    public static final String UP_BUTTON_NAME = "moveServiceUpButton";
    public static final String DOWN_BUTTON_NAME = "moveServiceDownButton";

    private static final String SCREEN_ID = MacServicesScreen.class.getName();

    private DefaultListModel<LaunchdService> listModel;
    private JList<LaunchdService> serviceList;
    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;
    private JButton upButton;
    private JButton downButton;
    /**
     * Created on first use by getEntryDialog and then reused for every add and edit.
     */
    private ServiceEntryDialog entryDialog;

    public MacServicesScreen(MediaFileWizard wizard) {
        super(wizard, SCREEN_ID);
        onRefresh();
    }

    /**
     * Every config access goes through this cast, so a config of any other type throws
     * ClassCastException; the screen only works for single bundle archive media.
     */
    private MacosSingleBundleArchive getBundleConfig() {
        return (MacosSingleBundleArchive) getContext().getConfig();
    }

    /**
     * Refills the model from the config, dropping whatever it showed before, then updates the
     * buttons so they match the list's current selection.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listModel.clear();
        for (LaunchdService service : getBundleConfig().getServiceManagement()) {
            listModel.addElement(service);
        }
        updateListButtons();
    }

    /**
     * Copies the model's elements, in display order, into a new ArrayList; the list is new, but it
     * holds the same LaunchdService objects the model shows.
     */
    @Override
    public void save() {
        getBundleConfig().setServiceManagement(new ArrayList<>(Collections.list(listModel.elements())));
    }

    @Override
    public String getDisplayName() {
        return TITLE;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("serviceManagement.screen.title", "Define launch agents and daemons for the bundle");
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        listModel = new DefaultListModel<>();
        serviceList = new JList<>(listModel);
        serviceList.setName(SERVICE_LIST_NAME);
        serviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Renders each entry with describe rather than the object's own string form; the cast
        // assumes the model holds only LaunchdService values.
        serviceList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return super.getListCellRendererComponent(list, describe((LaunchdService) value), index, isSelected, cellHasFocus);
            }
        });
        addButton = createButton(Messages2.message("serviceManagement.add.button", "Add"), ADD_BUTTON_NAME);
        editButton = createButton(Messages2.message("serviceManagement.edit.button", "Edit"), EDIT_BUTTON_NAME);
        removeButton = createButton(Messages2.message("serviceManagement.remove.button", "Remove"), REMOVE_BUTTON_NAME);
        upButton = createButton(Messages2.message("serviceManagement.up.button", "Move Up"), UP_BUTTON_NAME);
        downButton = createButton(Messages2.message("serviceManagement.down.button", "Move Down"), DOWN_BUTTON_NAME);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        serviceList.addListSelectionListener(e -> updateListButtons());
        serviceList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click opens the editor only while an entry is selected.
                if (e.getClickCount() == 2 && serviceList.getSelectedIndex() >= 0) {
                    editSelected();
                }
            }
        });
        addButton.addActionListener(e -> addService());
        editButton.addActionListener(e -> editSelected());
        removeButton.addActionListener(e -> removeSelected());
        // -1 moves the selected entry one place up, +1 one place down.
        upButton.addActionListener(e -> moveSelected(-1));
        downButton.addActionListener(e -> moveSelected(1));
    }

    @Override
    protected JPanel createContentPanel() {
        // The list column takes the spare width and the button column sits at its right; the
        // second row, holding the list, takes the spare height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow][]", "[][grow]"));
        panel.add(new HtmlLabel(Messages2.html("serviceManagement.screen.description",
                "Launch agents run in the session of a user, launch daemons run system-wide. They are registered with launchd for executables inside the application bundle.")),
                "spanx, growx, wrap para");
        panel.add(new JScrollPane(serviceList), "grow, push");
        JPanel buttonPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        buttonPanel.add(addButton);
        buttonPanel.add(editButton);
        buttonPanel.add(removeButton);
        // The paragraph gap sets the two move buttons apart from add, edit and remove.
        buttonPanel.add(upButton, "gaptop para");
        buttonPanel.add(downButton);
        panel.add(buttonPanel, "aligny top");
        return panel;
    }

    /**
     * Writes one row per service with its type and description, both HTML-escaped; an empty list
     * yields a single row reading "None" instead of an empty table.
     */
    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        List<String[]> rows = new ArrayList<>();
        for (LaunchdService service : ((MacosSingleBundleArchive) config).getServiceManagement()) {
            rows.add(new String[]{HtmlUtil.escape(typeName(service)), HtmlUtil.escape(describe(service))});
        }
        if (rows.isEmpty()) {
            rows.add(new String[]{Messages2.message("serviceManagement.report.services", "Launch agents and daemons"),
                    Messages2.message("serviceManagement.report.none", "None")});
        }
        HtmlReportExporter.writeTable(writer, rows);
    }

    private static JButton createButton(String text, String name) {
        JButton button = new JButton(text);
        button.setName(name);
        return button;
    }

    /**
     * Every service that is not a LaunchdService.Agent is reported as a launch daemon.
     */
    private static String typeName(LaunchdService service) {
        return service instanceof LaunchdService.Agent ? ServiceType.LAUNCH_AGENT.toString() : ServiceType.LAUNCH_DAEMON.toString();
    }

    /**
     * Builds the list and report text: identifier "com.example.agent" with executable "bin/agent"
     * gives "<type>: com.example.agent (bin/agent)", while an empty identifier gives just "<type>:
     * bin/agent".
     */
    private static String describe(LaunchdService service) {
        String identifier = service.getIdentifier(false);
        String executable = service.getExecutable(false);
        return typeName(service) + ": " + (identifier.isEmpty() ? executable : identifier + " (" + executable + ")");
    }

    private ServiceEntryDialog getEntryDialog() {
        if (entryDialog == null) {
            entryDialog = new ServiceEntryDialog(this);
        }
        return entryDialog;
    }

    /**
     * Inserts the new entry right after the selected one, or at the end when nothing is selected.
     * With entry 1 selected, index becomes 2; with no selection, -1 + 1 = 0 fails the check and
     * index becomes the list size. Only a LaunchdService result is added, so a null result adds
     * nothing.
     */
    private void addService() {
        ProjectNode node = getEntryDialog().showDialog();
        if (node instanceof LaunchdService service) {
            int index = serviceList.getSelectedIndex() + 1;
            if (index <= 0) {
                index = listModel.size();
            }
            listModel.add(index, service);
            serviceList.setSelectedIndex(index);
            changed();
        }
    }

    /**
     * The dialog changes the entry object itself, which fires no model event, so the list is
     * repainted to redraw the describe text, and changed writes the list back.
     */
    private void editSelected() {
        LaunchdService service = serviceList.getSelectedValue();
        if (service != null) {
            getEntryDialog().edit(service);
            serviceList.repaint();
            changed();
        }
    }

    /**
     * After removal, the entry that moved into the freed place is selected, or the new last entry.
     * With 3 entries and index 2 removed, min(2, 1) selects index 1; removing the only entry
     * leaves no selection.
     */
    private void removeSelected() {
        int index = serviceList.getSelectedIndex();
        if (index >= 0) {
            listModel.remove(index);
            if (!listModel.isEmpty()) {
                serviceList.setSelectedIndex(Math.min(index, listModel.size() - 1));
            }
            changed();
        }
    }

    /**
     * Moves the selected entry by swapping it with its neighbour through remove and add. The range
     * check rejects moves past either end: at index 0 with offset -1, the target -1 is refused,
     * and nothing happens without a selection.
     */
    private void moveSelected(int offset) {
        int index = serviceList.getSelectedIndex();
        int target = index + offset;
        if (index >= 0 && target >= 0 && target < listModel.size()) {
            LaunchdService service = listModel.remove(index);
            listModel.add(target, service);
            serviceList.setSelectedIndex(target);
            changed();
        }
    }

    /**
     * Saves before setting the dirty flag, so the config already holds the edited list when the
     * context is marked changed.
     */
    private void changed() {
        save();
        getContext().setDirty(true);
        updateListButtons();
    }

    /**
     * With 3 entries, index 0 enables edit, remove and down but not up, and index 2 enables up but
     * not down; with no selection (-1) all four are disabled.
     */
    private void updateListButtons() {
        int index = serviceList.getSelectedIndex();
        editButton.setEnabled(index >= 0);
        removeButton.setEnabled(index >= 0);
        upButton.setEnabled(index > 0);
        downButton.setEnabled(index >= 0 && index < listModel.size() - 1);
    }
}
