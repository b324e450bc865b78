/*
 * Builds a settings panel with one radio button per JDK mode, a table of configured JDKs and
 * buttons to add and remove them. apply() copies the registry's JDK list into a local working list
 * and selects the button of the held mode. Each add or remove edits that working list, then writes
 * a fresh copy of it back to the registry. A mode click writes into the value holder. Both kinds
 * of change go through changed(), which marks the panel modified and notifies the optional
 * modifiable, while the table model reads straight from the working list.
 */
package com.welneria.codeeditor.jdk;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.keymap.JdkMode;
import com.welneria.internal.util.Modifiable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.Nullable;

/**
 * Selects where the JDK for the analysis comes from and edits the list of configured JDKs. Changes
 * are written to the mode holder and the registry at once; the modifiable is told about them.
 *
 * @param <J> the type of the JDK configurations
 */
public class DefaultJdkPanel<J extends JdkSpec> extends AbstractJdkPanel {
    /**
     * Parent of the directory chooser that addJdk opens.
     */
    private final Window owner;
    /**
     * Supplies both the registry the JDK list is read from and written to, and the factory that
     * builds new entries.
     */
    private final JdkConfigHost<J> host;
    /**
     * May be null; then no mode buttons are created and apply selects none.
     */
    private final ValueHolder<JdkMode> mode;
    private final Modifiable modifiable;
    /**
     * Filled by buildLayout so apply can find the button of the held mode; stays empty when mode
     * is null or layout is skipped.
     */
    private final Map<JdkMode, JRadioButton> modeButtons = new EnumMap<>(JdkMode.class);
    /**
     * Working copy of the registry's list, refilled by apply; table rows are indexes into it,
     * which lets removeJdk remove by selected row.
     */
    private final List<J> jdks = new ArrayList<>();
    private final JdkTableModel tableModel = new JdkTableModel();
    private final JTable table = new JTable(tableModel);

    public DefaultJdkPanel(Window owner, JdkConfigHost<J> host, @Nullable ValueHolder<JdkMode> mode, @Nullable Modifiable modifiable,
                           String title, String helpId, @Nullable JComponent extraComponent) {
        // buildLayout places its parts in the NORTH, CENTER and SOUTH regions of this layout.
        super.setLayout(new BorderLayout());
        this.owner = owner;
        this.host = host;
        this.mode = mode;
        this.modifiable = modifiable;
        // A null or empty title leaves the panel without a titled border.
        if (title != null && !title.isEmpty()) {
            setBorder(BorderFactory.createTitledBorder(title));
        }
        // This call runs inside the constructor, so an override runs before the subclass's own
        // fields are set and must not depend on them; returning false leaves the panel empty,
        // though apply still loads the list.
        if (layoutComponents()) {
            buildLayout(extraComponent);
        }
    }

    /**
     * Whether the panel lays out its mode buttons and JDK table.
     */
    protected boolean layoutComponents() {
        return true;
    }

    private void buildLayout(@Nullable JComponent extraComponent) {
        JPanel modePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
        if (mode != null) {
            ButtonGroup group = new ButtonGroup();
            // One button per JdkMode constant, in declaration order; the shared ButtonGroup keeps
            // at most one of them selected.
            for (JdkMode jdkMode : JdkMode.values()) {
                JRadioButton button = new JRadioButton(jdkMode.toString());
                button.setToolTipText(jdkMode.getKey());
                // A click writes the mode into the holder at once, not on a later save, and then
                // reports the change.
                button.addActionListener(e -> {
                    mode.set(jdkMode);
                    changed();
                });
                group.add(button);
                modeButtons.put(jdkMode, button);
                modePanel.add(button);
            }
        }
        add(modePanel, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        JButton addButton = new JButton(EditorMessages.message("jdk.add.button", "Add JDK ..."));
        addButton.addActionListener(e -> addJdk());
        JButton removeButton = new JButton(EditorMessages.message("jdk.remove.button", "Remove"));
        removeButton.addActionListener(e -> removeJdk());
        buttons.add(addButton);
        buttons.add(removeButton);
        // The optional extra component joins Add and Remove in the same right-aligned row.
        if (extraComponent != null) {
            buttons.add(extraComponent);
        }
        add(buttons, BorderLayout.SOUTH);
        for (JdkColumn column : JdkColumn.values()) {
            String help = column.getColumnSpec().getHelpText();
            if (help != null) {
                table.getTableHeader().setToolTipText(help);
            }
        }
    }

    @Override
    public void apply() {
        // The superclass call clears the modified flag first, so a freshly loaded panel reports no
        // changes.
        super.apply();
        jdks.clear();
        jdks.addAll(host.getConfigRegistry().getJdkConfigs());
        // Makes the table re-read its row count and cells from the refilled list.
        tableModel.fireTableDataChanged();
        // The containsKey check skips selection when the held mode has no button, as when layout
        // was skipped; the previous button selection then stays.
        if (mode != null && mode.get() != null && modeButtons.containsKey(mode.get())) {
            modeButtons.get(mode.get()).setSelected(true);
        }
    }

    private void addJdk() {
        JFileChooser chooser = new JFileChooser();
        // A Java home is a directory, so only directories can be chosen.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(EditorMessages.message("jdk.choose.home.title", "Choose Java Home Directory"));
        if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION) {
            File home = chooser.getSelectedFile();
            // For a release file with JAVA_VERSION="17.0.2" this gives 17.0.2, major 17 and the
            // name "JDK 17"; without a readable release file the version is empty, majorVersion
            // yields 0 and the name is plain "JDK".
            String version = JavaReleases.readVersion(home);
            J jdk = host.getConfigFactory().createJdkConfig(home.getPath(), version,
                JavaReleases.nameFor(JavaReleases.majorVersion(version)));
            // The same directory chosen twice is added as two entries.
            jdks.add(jdk);
            // A new list is passed so the registry does not share the panel's working list; the
            // registry changes at once, with no separate confirm step.
            host.getConfigRegistry().setJdkConfigs(new ArrayList<>(jdks));
            tableModel.fireTableDataChanged();
            changed();
        }
    }

    private void removeJdk() {
        // -1 when no row is selected, and then nothing happens; the row is used directly as a list
        // index because the table has no sorter.
        int row = table.getSelectedRow();
        if (row >= 0) {
            jdks.remove(row);
            host.getConfigRegistry().setJdkConfigs(new ArrayList<>(jdks));
            tableModel.fireTableDataChanged();
            changed();
        }
    }

    /**
     * Common hook for mode clicks, adds and removes: sets the flag read by isModified and notifies
     * the modifiable if one was given.
     */
    private void changed() {
        setModified(true);
        if (modifiable != null) {
            modifiable.modified();
        }
    }

    /**
     * Keeps no data of its own, so each fireTableDataChanged makes the table re-read the jdks
     * list.
     */
    private class JdkTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return jdks.size();
        }

        @Override
        public int getColumnCount() {
            // Only the first two JdkColumn constants are shown, name and Java home.
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            // Headers come from JdkColumn by position, so column 0 is NAME and column 1 is
            // JAVA_HOME.
            return JdkColumn.values()[column].getColumnSpec().getTitle();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            J jdk = jdks.get(rowIndex);
            // Column 0 shows the name; any other index shows the Java home path.
            return columnIndex == 0 ? jdk.getName() : jdk.getPath();
        }
    }
}
