/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.ListExComboBox: only the
 * members this project calls.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * A combo box whose popup lists the choices of its model; a click or Enter takes the choice.
 */
public class ListExComboBox extends ExComboBox {
    private ListCellRenderer<Object> renderer;

    public ListExComboBox() {
        super();
        initComponent();
    }

    public ListExComboBox(ComboBoxModel<?> model) {
        super(model);
        initComponent();
    }

    public ListExComboBox(ComboBoxModel<?> model, Class<?> type) {
        super(model);
        setType(type);
        initComponent();
    }

    public ListExComboBox(Object[] items) {
        this(new javax.swing.DefaultComboBoxModel<>(items));
    }

    /**
     * Renderer of the choices; by default each choice's converted text.
     */
    @SuppressWarnings("unchecked")
    public ListCellRenderer<Object> getRenderer() {
        if (renderer == null) {
            renderer = new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    return super.getListCellRendererComponent(list, toText(value), index, isSelected, cellHasFocus);
                }
            };
        }
        return renderer;
    }

    @SuppressWarnings("unchecked")
    public void setRenderer(ListCellRenderer<?> renderer) {
        this.renderer = (ListCellRenderer<Object>) renderer;
    }

    /**
     * The list shown in the popup.
     */
    protected JList<Object> createList(ComboBoxModel<?> model) {
        @SuppressWarnings("unchecked")
        JList<Object> list = new JList<>((ComboBoxModel<Object>) model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(getRenderer());
        return list;
    }

    @Override
    public PopupPanel createPopupComponent() {
        JList<Object> list = createList(getModel());
        PopupPanel panel = new PopupPanel(new BorderLayout()) {
            @Override
            public void setSelectedObject(Object selectedObject) {
                super.setSelectedObject(selectedObject);
                list.setSelectedValue(selectedObject, true);
            }
        };
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())) {
                    popupConfirmed(list.getModel().getElementAt(index));
                }
            }
        });
        list.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "confirm");
        list.getActionMap().put("confirm", new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (list.getSelectedIndex() >= 0) {
                    popupConfirmed(list.getSelectedValue());
                }
            }
        });
        list.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        list.getActionMap().put("cancel", new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                popupCanceled();
            }
        });
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        panel.add(scrollPane, BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected void showPopupPanel() {
        super.showPopupPanel();
        PopupPanel panel = getPopupPanel();
        if (panel != null) {
            Component view = ((JScrollPane) panel.getComponent(0)).getViewport().getView();
            view.requestFocusInWindow();
        }
    }
}
