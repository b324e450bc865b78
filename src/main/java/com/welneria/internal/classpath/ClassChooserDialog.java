package com.welneria.internal.classpath;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.welneria.internal.i18n.UtilMessages;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog that scans a class path and lets the user pick one of the classes or resources
 * that a {@link ClassSelector} accepts. The found entries stay in the list, so the dialog can be
 * shown again with {@link #getResult()} without scanning again.
 */
public class ClassChooserDialog extends JDialog implements ActionListener {
    private final Window parentWindow;
    private final DefaultListModel<ThemeResource> listModel = new DefaultListModel<>();
    private JList<ThemeResource> list;
    private JLabel headerLabel;
    private JButton okButton;
    private JButton cancelButton;
    private boolean initialized;
    private boolean accepted;

    private ClassPath lastClassPath;
    private ClassSelector lastSelector;

    public ClassChooserDialog(@Nullable Window parent) {
        super(parent, ModalityType.APPLICATION_MODAL);
        this.parentWindow = parent;
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    @Nullable
    public Window getParentWindow() {
        return parentWindow;
    }

    /**
     * Builds the controls once; it is called by the first selection if a subclass has not done it.
     */
    protected void initDialog() {
        if (initialized) {
            return;
        }
        initialized = true;
        setupControls();
        setupEventHandlers();
        layoutDialog();
    }

    protected void setupControls() {
        list = new JList<>(listModel);
        list.setSelectionMode(isMultiSelect() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        headerLabel = new JLabel();
        okButton = new JButton(UtilMessages.get("class.chooser.ok", "OK"));
        cancelButton = new JButton(UtilMessages.get("class.chooser.cancel", "Cancel"));
    }

    protected void setupEventHandlers() {
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        list.addListSelectionListener(e -> okButton.setEnabled(list.getSelectedIndex() >= 0));
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    accept();
                }
            }
        });
    }

    private void layoutDialog() {
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(headerLabel, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(450, 350));

        JPanel center = new JPanel(new BorderLayout(0, 8));
        center.add(scrollPane, BorderLayout.CENTER);
        JPanel main = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        layoutPanels(main);
        if (main.getComponentCount() > 0) {
            center.add(main, BorderLayout.SOUTH);
        }
        content.add(center, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new BorderLayout());
        JComponent accessory = createAccessoryComponent();
        if (accessory != null) {
            buttons.add(accessory, BorderLayout.WEST);
        }
        JPanel okCancel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        okCancel.add(okButton);
        okCancel.add(cancelButton);
        buttons.add(okCancel, BorderLayout.EAST);
        content.add(buttons, BorderLayout.SOUTH);

        setContentPane(content);
        getRootPane().setDefaultButton(okButton);
        pack();
    }

    /**
     * Adds extra controls below the list; none by default.
     */
    protected void layoutPanels(@NotNull JPanel main) {
    }

    /**
     * A component shown left of the buttons; none by default.
     */
    @Nullable
    protected JComponent createAccessoryComponent() {
        return null;
    }

    protected boolean isMultiSelect() {
        return false;
    }

    /**
     * Called after a scan and before the dialog is shown; returning false shows nothing and gives
     * no result. By default the dialog is always shown.
     */
    protected boolean checkEntries() {
        return true;
    }

    @NotNull
    public DefaultListModel<ThemeResource> getListModel() {
        return listModel;
    }

    @NotNull
    public JList<ThemeResource> getList() {
        initDialog();
        return list;
    }

    /**
     * Scans classPath with selector, then shows the dialog. With autoSelectSingle, a single found
     * entry is returned without showing the dialog.
     *
     * @return the chosen entry, or null if the user cancelled or nothing can be chosen
     */
    @Nullable
    public ThemeResource showSelection(@NotNull ClassPath classPath, @NotNull ClassSelector selector, @Nls String title,
                                       @Nls String header, boolean autoSelectSingle) {
        initDialog();
        setTitle(title);
        headerLabel.setText(header);
        fill(classPath, selector);
        if (!checkEntries()) {
            return null;
        }
        if (autoSelectSingle && listModel.getSize() == 1) {
            return listModel.getElementAt(0);
        }
        return getResult();
    }

    /**
     * Shows the dialog with the current list and returns the chosen entry, or null if the user
     * cancelled.
     */
    @Nullable
    public ThemeResource getResult() {
        initDialog();
        accepted = false;
        if (list.getSelectedIndex() < 0 && listModel.getSize() > 0) {
            list.setSelectedIndex(0);
        }
        okButton.setEnabled(list.getSelectedIndex() >= 0);
        setLocationRelativeTo(parentWindow);
        setVisible(true);
        return accepted ? list.getSelectedValue() : null;
    }

    /**
     * Scans the last class path again with the last selector, keeping the dialog open.
     */
    protected void rescan() {
        if (lastClassPath != null && lastSelector != null) {
            fill(lastClassPath, lastSelector);
        }
    }

    private void fill(ClassPath classPath, ClassSelector selector) {
        if (lastClassPath != null && lastClassPath != classPath) {
            lastClassPath.close();
        }
        lastClassPath = classPath;
        lastSelector = selector;
        List<ThemeResource> resources = classPath.scan(selector);
        resources.sort(Comparator.comparing(ThemeResource::getName, String.CASE_INSENSITIVE_ORDER));
        listModel.clear();
        listModel.addAll(resources);
    }

    private void accept() {
        accepted = true;
        setVisible(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            accept();
        } else if (e.getSource() == cancelButton) {
            accepted = false;
            setVisible(false);
        }
    }
}
