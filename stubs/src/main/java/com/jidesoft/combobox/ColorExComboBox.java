/*
 * Stand-in for the commercial JIDE combobox class com.jidesoft.combobox.ColorExComboBox: only the
 * members this project calls.
 */
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A combo box for a {@link Color}: the field shows a swatch (and the colour's value if wanted),
 * the popup a colour chooser. With default colour allowed, "Default" (null) can be chosen too.
 */
public class ColorExComboBox extends ExComboBox {
    private boolean allowDefaultColor = true;
    private boolean colorValueVisible = true;

    public ColorExComboBox() {
        setType(Color.class);
        setEditable(false);
        initComponent();
    }

    public Color getSelectedColor() {
        Object item = getSelectedItem();
        return item instanceof Color ? (Color) item : null;
    }

    public void setSelectedColor(Color color) {
        setSelectedItem(color);
    }

    public boolean isAllowDefaultColor() {
        return allowDefaultColor;
    }

    public void setAllowDefaultColor(boolean allowDefaultColor) {
        this.allowDefaultColor = allowDefaultColor;
    }

    public boolean isColorValueVisible() {
        return colorValueVisible;
    }

    public void setColorValueVisible(boolean colorValueVisible) {
        this.colorValueVisible = colorValueVisible;
        setSelectedItem(getSelectedItem());
    }

    @Override
    public EditorComponent createEditorComponent() {
        return new ColorEditorComponent();
    }

    @Override
    public PopupPanel createPopupComponent() {
        JColorChooser chooser = new JColorChooser();
        PopupPanel panel = new PopupPanel(new BorderLayout()) {
            @Override
            public void setSelectedObject(Object selectedObject) {
                super.setSelectedObject(selectedObject);
                if (selectedObject instanceof Color color) {
                    chooser.setColor(color);
                }
            }

            @Override
            public Object getSelectedObject() {
                return chooser.getColor();
            }
        };
        panel.add(chooser, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if (allowDefaultColor) {
            JButton defaultButton = new JButton("Default");
            defaultButton.addActionListener(e -> popupConfirmed(null));
            buttons.add(defaultButton);
        }
        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(e -> popupConfirmed(panel.getSelectedObject()));
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(e -> popupCanceled());
        buttons.add(ok);
        buttons.add(cancel);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }

    private class ColorEditorComponent extends EditorComponent {
        private final JLabel label = new JLabel();

        ColorEditorComponent() {
            label.setFocusable(true);
            label.setIcon(new SwatchIcon());
            add(label, BorderLayout.CENTER);
        }

        @Override
        public String getText() {
            return label.getText();
        }

        @Override
        public void setText(String text) {
            label.setText(getSelectedColor() == null ? "Default" : colorValueVisible ? text : null);
            label.repaint();
        }

        @Override
        public Component getEditorComponent() {
            return label;
        }
    }

    private class SwatchIcon implements Icon {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color color = getSelectedColor();
            if (color != null) {
                g.setColor(color);
                g.fillRect(x, y, getIconWidth(), getIconHeight());
            }
            g.setColor(c.getForeground());
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }

        @Override
        public int getIconWidth() {
            return 24;
        }

        @Override
        public int getIconHeight() {
            return 12;
        }
    }
}
