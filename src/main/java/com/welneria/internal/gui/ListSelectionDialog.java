package com.welneria.internal.gui;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog that lets the user select one or more items from a list. The dialog is built when it is first
 * shown, so subclasses can fill the list model in their constructor. A double click on an item confirms.
 * A negative width means the packed width, but at least the absolute value.
 */
public class ListSelectionDialog<T> extends BaseDialog {
    private final String titleText;
    private final String header;
    private final int width;
    private final int height;
    private final DefaultListModel<T> listModel = new DefaultListModel<>();
    private final JList<T> list = new JList<>(listModel);

    public ListSelectionDialog(@Nullable Window parent, @Nullable List<T> items, @Nullable String title, @Nullable String header, int width, int height) {
        super(parent);
        this.titleText = title;
        this.header = header;
        this.width = width;
        this.height = height;
        if (items != null) {
            setItems(items);
        }
    }

    // ---------------------------------------------------------------- hooks

    /** Whether several items can be selected; used by the default {@link #getSelectionMode()}. */
    protected boolean allowsMultipleSelection() {
        return true;
    }

    /** The selection mode of the list, see {@link ListSelectionModel}. */
    protected int getSelectionMode() {
        return allowsMultipleSelection() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION;
    }

    /** Whether OK is enabled while nothing is selected. */
    protected boolean isEmptySelectionAllowed() {
        return false;
    }

    /** Whether items can be selected at all; otherwise the list only shows them. */
    protected boolean isSelectable() {
        return true;
    }

    /** Whether the list can be changed by the user; the base list cannot. */
    protected boolean isEditable() {
        return false;
    }

    /** The number of buttons: 2 for OK and Cancel, 1 for OK only. */
    protected int getButtonCount() {
        return 2;
    }

    /** Whether the info text is shown as help below the list. */
    protected boolean isHelpVisible() {
        return true;
    }

    /** An explanation shown below the list, or {@code null}. */
    @Nullable
    protected String getInfoText() {
        return null;
    }

    // ---------------------------------------------------------------- BaseDialog

    @Override
    protected String getTitleText() {
        return titleText;
    }

    @Override
    protected int getFrameWidth() {
        return Math.abs(width);
    }

    @Override
    protected int getFrameHeight() {
        return height;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        list.setSelectionMode(getSelectionMode());
        list.setEnabled(isSelectable());
        getCancelButton().setVisible(getButtonCount() > 1);
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1, fill", "[grow, fill]", "[][grow, fill][]"));
        if (header != null) {
            panel.add(new JLabel(header));
        }
        panel.add(new ScrollPane(list), "grow, push");
        String infoText = getInfoText();
        if (infoText != null && isHelpVisible()) {
            panel.add(new DescriptionLabel(infoText), "wmin 100");
        }
        return panel;
    }

    @Override
    protected void setupEventHandlers() {
        super.setupEventHandlers();
        list.addListSelectionListener(e -> updateOkButton());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (BorderUtil.isDoubleClick(e) && list.locationToIndex(e.getPoint()) >= 0 && isSelectable()) {
                    doOk();
                }
            }
        });
        updateOkButton();
    }

    private void updateOkButton() {
        getOkButton().setEnabled(!isSelectable() || isEmptySelectionAllowed() || !list.isSelectionEmpty());
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            initDialog();
            updateOkButton();
        }
        super.setVisible(visible);
    }

    // ---------------------------------------------------------------- items and selection

    @NotNull
    public JList<T> getList() {
        return list;
    }

    @NotNull
    public DefaultListModel<T> getListModel() {
        return listModel;
    }

    public void setItems(@NotNull List<? extends T> items) {
        listModel.removeAllElements();
        for (T item : items) {
            listModel.addElement(item);
        }
    }

    @Nullable
    public T getSelectedItem() {
        return list.getSelectedValue();
    }

    @Nullable
    public T getSelection() {
        return getSelectedItem();
    }

    @NotNull
    public List<T> getSelectedItems() {
        return list.getSelectedValuesList();
    }
}
