/*
 * Swing panel that shows the items as a wrapping list with a toolbar, popup menu, key bindings and
 * drag and drop, and hands every change to the model. The base class runs initActions,
 * createComponents, addListeners and layoutComponents, and actions must exist before
 * createComponents puts them in the popup. A drag carries the source index in an ItemTransferable.
 * During the drag the drop index marks an item in the renderer, and on drop the index is adjusted
 * and passed to model.moveItem. Selection changes enable or disable the item actions, and config
 * replacements and id display changes make the model refire its events.
 */
package com.install4j.listeditor;

import com.welneria.internal.gui.ActionPopupMenu;
import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.ExtendedList;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.KeyStrokeText;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.toolbar.Toolbar;
import com.welneria.internal.util.TextUtils;
import com.install4j.launcher2.ConfigChangeEvent;
import com.install4j.launcher2.ConfigChangeListener;
import com.install4j.config.AbstractConfigComponent;
import com.install4j.config.ConfigDefaults;
import com.install4j.config.IdDisplayListener;
import com.install4j.config.Install4JConfig;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.ConfigTreeProvider;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.Box;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public abstract class ItemListPanel<E extends AbstractConfigComponent> extends ConfigTreeProvider
        implements ConfigChangeListener, IdDisplayListener, DragGestureListener, DropTargetListener, ListSelectionListener {
    /**
     * Values stored as each action's "componentName".
     */
    public static final String NEW_ITEM = "newItem";
    public static final String EDIT_ITEM = "editItem";
    public static final String DELETE_ITEM = "deleteItem";
    public static final String COPY_ITEM = "copyItem";
    public static final String RENAME_ITEM = "renameItem";

    /**
     * Delete, Enter, shortcut+D and shortcut+R, plus the shared new-item stroke.
     */
    private final static KeyStroke newKeyStroke = KeyMasks.NEW_KEY_STROKE, deleteKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
            editKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), duplicateKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyMasks.SHORTCUT_MASK),
            renameKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyMasks.SHORTCUT_MASK);

    private ExtendedList<E> list;
    private ItemListModel<E> model;
    private ScrollPane scrollPane;
    private javax.swing.JPopupMenu popupMenu;
    private ItemAction newAction, editAction, deleteAction, duplicateAction, renameAction;

    public ItemListPanel(ProjectFrame frame) {
        super(frame);
    }

    @Override
    public void configChanged(ConfigChangeEvent event) {
        if (event.isConfigReplaced()) {
            // The subclass maps the old and new configs to positions, and the model announces the
            // rows up to those positions as replaced.
            final int oldIndex = indexOf((Install4JConfig) event.getOldConfig());
            final int newIndex = indexOf((Install4JConfig) event.getNewConfig());
            model.fireRangeChanged(oldIndex, newIndex);
        }
    }

    public JList getList() {
        return list;
    }

    public ItemListModel<E> getModel() {
        return model;
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        // locationToIndex returns the nearest cell and -1 only for an empty list, so a drag over
        // blank space still picks the nearest item.
        int index = list.locationToIndex(event.getDragOrigin());
        if (index > -1) {
            event.startDrag(null, new ItemTransferable(index));
        }
    }

    @Override
    public void dragEnter(DropTargetDragEvent event) {
        // Only drags that offer ITEM_FLAVOR are accepted; the drop line is updated either way.
        if (supportsFlavor(event.getCurrentDataFlavorsAsList())) {
            event.acceptDrag(event.getDropAction());
        } else {
            event.rejectDrag();
        }
        updateDropIndicator(event);
    }

    @Override
    public void dragOver(DropTargetDragEvent event) {
        if (!supportsFlavor(event.getCurrentDataFlavorsAsList())) {
            event.rejectDrag();
        }
        updateDropIndicator(event);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent event) {
    }

    @Override
    public void dragExit(DropTargetEvent event) {
        // A null event clears the drop line.
        updateDropIndicator((DropTargetDragEvent) null);
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        boolean result = false;
        // Only drags started in this application are accepted, since the flavor carries a plain
        // index into this list.
        if (supportsFlavor(event.getCurrentDataFlavorsAsList()) && event.isLocalTransfer()) {
            event.acceptDrop(event.getDropAction());
            int fromIndex = -1;
            try {
                // If the data cannot be read, fromIndex stays -1.
                fromIndex = (Integer) event.getTransferable().getTransferData(ItemTransferable.ITEM_FLAVOR);
            } catch (UnsupportedFlavorException | IOException ignored) {
            }
            int toIndex = getDropIndex(event.getLocation());
            // A copy drop inserts a new item; any other drop action moves.
            boolean toDropAction = event.getDropAction() == DnDConstants.ACTION_COPY;
            // The drop index counts the dragged item still in place. With [A,B,C,D], dropping A on
            // the right half of C gives 3, which becomes 2. moveItem(0, 2) then yields [B,C,A,D],
            // so A lands between C and D.
            if (!toDropAction && toIndex > fromIndex) {
                --toIndex;
            }
            result = model.moveItem(fromIndex, toIndex, toDropAction);
        } else {
            event.rejectDrop();
        }
        // Tells the drag source whether the move or copy succeeded; a rejected drop reports false.
        event.dropComplete(result);
        updateDropIndicator((DropTargetDragEvent) null);
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // With single selection, -1 means nothing is selected, and then all item actions except
        // new are disabled.
        boolean nonEmpty = list.getSelectedIndex() > -1;
        editAction.setEnabled(nonEmpty);
        deleteAction.setEnabled(nonEmpty);
        duplicateAction.setEnabled(nonEmpty);
        renameAction.setEnabled(nonEmpty);
    }

    @Override
    protected void updateEditable(boolean editable) {
        super.updateEditable(editable);
        list.repaint();
    }

    public void selectIndex(int i) {
        list.setSelectedIndex(i);
    }

    protected abstract String getItemTypeName();

    protected abstract ItemListModel<E> createModel();

    protected abstract ItemCellRenderer createCellRenderer();

    protected abstract int indexOf(Install4JConfig config);

    @Override
    protected void initActions() {
        super.initActions();
        newAction = new ItemAction(AppIcons.NEW, Messages2.message("list.item.action.new", "New {0,comment:content name in title case}", TextUtils.capitalizeWords(getItemTypeName())),
                Messages2.message("list.item.action.new.description", "Create a new {0,comment:content name}", getItemTypeName()), newKeyStroke,
                NEW_ITEM) {
            @Override
            public void actionPerformed(ActionEvent event) {
                model.addNewItem();
            }
        };
        editAction = new ItemAction(AppIcons.EDIT, Messages2.message("list.item.action.edit", "Edit {0,comment:content name in title case}", TextUtils.capitalizeWords(getItemTypeName())),
                Messages2.message("list.item.action.edit.description", "Edit the currently selected {0,comment:content name}", getItemTypeName()), editKeyStroke,
                EDIT_ITEM) {
            @Override
            public void actionPerformed(ActionEvent event) {
                model.editItem(list.getSelectedIndex());
            }
        };
        // Starts disabled because the list has no selection yet; valueChanged enables it later.
        editAction.setEnabled(false);
        deleteAction = new ItemAction(AppIcons.DELETE, Messages2.message("list.item.action.delete", "Delete {0,comment:content name in title case}", TextUtils.capitalizeWords(getItemTypeName())),
                Messages2.message("list.item.action.delete.description", "Delete the currently selected {0,comment:content name}", getItemTypeName()), deleteKeyStroke, DELETE_ITEM) {
            @Override
            public void actionPerformed(ActionEvent event) {
                model.confirmDelete(list.getSelectedIndex());
            }
        };
        deleteAction.setEnabled(false);
        duplicateAction = new ItemAction(AppIcons.DUPLICATE, Messages2.message("list.item.action.duplicate", "Duplicate {0,comment:content name in title case}", TextUtils.capitalizeWords(getItemTypeName())),
                Messages2.message("list.item.action.duplicate.description", "Create a copy of the currently selected {0,comment:content name}", getItemTypeName()), duplicateKeyStroke,
                COPY_ITEM) {
            @Override
            public void actionPerformed(ActionEvent event) {
                model.duplicateItem(list.getSelectedIndex());
            }
        };
        duplicateAction.setEnabled(false);
        renameAction = new ItemAction(AppIcons.RENAME, Messages2.message("list.item.action.rename", "Rename {0,comment:content name in title case}", TextUtils.capitalizeWords(getItemTypeName())),
                Messages2.message("list.item.action.rename.description", "Rename the currently selected {0,comment:content name}", getItemTypeName()), renameKeyStroke,
                RENAME_ITEM) {
            @Override
            public void actionPerformed(ActionEvent event) {
                model.renameItem(list.getSelectedIndex());
            }
        };
        renameAction.setEnabled(false);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        list = new ExtendedList<>();
        // Together with a visible row count of -1, cells flow left to right and wrap to fill the
        // available width.
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        model = createModel();
        list.setModel(model);
        list.setCellRenderer(createCellRenderer());
        list.setVisibleRowCount(-1);
        // The actions and popup work on getSelectedIndex, which reads a single row.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Recognizes mouse drags on the list for copy or move and reports them to
        // dragGestureRecognized.
        Toolkit.getDefaultToolkit().createDragGestureRecognizer(MouseDragGestureRecognizer.class, DragSource.getDefaultDragSource(), list, DnDConstants.ACTION_COPY_OR_MOVE, this);
        // The DropTarget attaches itself to the list and sends its drag and drop events to this
        // panel.
        new DropTarget(list, DnDConstants.ACTION_COPY_OR_MOVE, this);
        scrollPane = new ScrollPane(list) {
            @Override
            public void updateUI() {
                super.updateUI();
                // Applied again on every UI update, so a look-and-feel change brings back that
                // look-and-feel's scroll pane border.
                setBorder(UIManager.getBorder("ScrollPane.border"));
            }
        };
        // The popup holds the item actions only; new is reached through the toolbar and the key
        // binding.
        popupMenu = new ActionPopupMenu();
        popupMenu.add(editAction);
        popupMenu.add(renameAction);
        popupMenu.addSeparator();
        popupMenu.add(deleteAction);
        popupMenu.add(duplicateAction);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The cast selects the ConfigChangeListener form of addListener.
        getFrame().addListener((ConfigChangeListener) this);
        ConfigDefaults.getInstance().addIdDisplayListener(this);
        list.addListSelectionListener(this);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                // Both press and release are checked because the popup trigger arrives on either
                // one, depending on the platform.
                showPopupIfTrigger(event);
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                showPopupIfTrigger(event);
            }

            @Override
            public void mouseClicked(MouseEvent event) {
                int index = list.getSelectedIndex();
                // Because the nearest cell also counts, a double-click edits only when it maps to
                // the selected item.
                if (BorderUtil.isDoubleClick(event) && list.locationToIndex(event.getPoint()) == index) {
                    model.editItem(index);
                }
            }
        });
        registerKeyBindings();
    }

    @Override
    protected void registerKeyBindings() {
        super.registerKeyBindings();
        registerAction(newAction);
        registerAction(editAction);
        registerAction(renameAction);
        registerAction(deleteAction);
        registerAction(duplicateAction);
    }

    private void registerAction(ItemAction action) {
        KeyStrokeText.registerAction(0, list, action);
    }

    @Override
    public void idDisplaySettingChanged() {
        // Refiring the whole range makes every cell render again, so idLabel picks up the new
        // setting.
        getModel().refresh();
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        // The list takes a growing first column, and the button box sits in a second column that
        // keeps its own size.
        setLayout(new MigLayout("insets 0", "[grow][]", "[grow]"));
        add(scrollPane, "grow");
        add(createButtonBox(), "growy");
    }

    private Box createButtonBox() {
        Toolbar tb = new Toolbar(false);
        tb.addButton(newAction, Toolbar.DEFAULT_STYLE);
        tb.addButton(deleteAction, Toolbar.DEFAULT_STYLE);
        tb.addButton(duplicateAction, Toolbar.DEFAULT_STYLE);
        tb.addSeparator(Toolbar.DEFAULT_STYLE);
        tb.addButton(editAction, Toolbar.DEFAULT_STYLE);
        tb.addButton(renameAction, Toolbar.DEFAULT_STYLE);
        return tb.createBox();
    }

    private void showPopupIfTrigger(MouseEvent event) {
        if (!event.isPopupTrigger()) {
            return;
        }
        int index = list.locationToIndex(event.getPoint());
        // The point must lie inside the cell's bounds, not only near it. The cell is selected
        // first so the popup actions act on it.
        if (index > -1 && list.getCellBounds(index, index).contains(event.getPoint())) {
            list.setSelectedIndex(index);
            popupMenu.show(list, event.getX(), event.getY());
        }
    }

    private boolean supportsFlavor(List<DataFlavor> flavors) {
        for (DataFlavor flavor : flavors) {
            // Compared by identity with the shared ITEM_FLAVOR instance.
            if (flavor == ItemTransferable.ITEM_FLAVOR) {
                return true;
            }
        }
        return false;
    }


    private void updateDropIndicator(DropTargetDragEvent e) {
        Object dropComp = null;
        boolean placeAtStart = false;
        if (e != null) {
            int index = getDropIndex(e.getLocation());
            // The line is drawn on the item before the drop index: index 3 marks item 2 with the
            // narrow border, and index 0 marks item 0 with the wide border.
            Object comp = model.getElementAt(Math.max(0, index - 1));
            dropComp = comp;
            placeAtStart = index == 0;
        }
        ItemCellRenderer renderer = (ItemCellRenderer) list.getCellRenderer();
        renderer.setDropTarget(dropComp, placeAtStart);
        list.repaint();
    }

    // Drops on the left half of a cell go before it, drops on the right half after it.
    private int getDropIndex(Point point) {
        int index = list.locationToIndex(point);
        Rectangle cellRect = list.getCellBounds(index, index);
        // For a cell with x 100 and width 80, centerX is 140: a point at 140 returns the cell's
        // index, and one at 141 returns the next index. The right half of the last cell therefore
        // gives the list size, which means append.
        int centerX = cellRect.x + cellRect.width / 2;
        if (point.getX() <= centerX) {
            return index;
        } else {
            return index + 1;
        }
    }

}
