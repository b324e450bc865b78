/*
 * Places a property table above a read-only HTML pane in a vertical split and keeps the pane in
 * step with the table's selection. Each settled selection change calls showSelectedProperty. It
 * either clears the text or builds HTML from the property's display name and description through
 * updateDescription. The constructor ends with resetDescription, so the pane starts with an empty
 * html body.
 */
package com.welneria.internal.gui.property;

import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * A property table with a description area below it that shows the name and description of the
 * selected property.
 */
public class DescriptionPropertyPane extends JPanel {
    private final PropertyTable propertyTable;
    private final JEditorPane descriptionPane = new JEditorPane("text/html", "");

    public DescriptionPropertyPane(PropertyTable propertyTable) {
        super(new BorderLayout());
        this.propertyTable = propertyTable;
        descriptionPane.setEditable(false);
        descriptionPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        JScrollPane descriptionScrollPane = new JScrollPane(descriptionPane);
        descriptionScrollPane.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(propertyTable), descriptionScrollPane);
        // When the split is resized, the table gets 80 percent of any extra height and the
        // description area gets the rest.
        splitPane.setResizeWeight(0.8);
        splitPane.setBorder(null);
        add(splitPane, BorderLayout.CENTER);
        propertyTable.getSelectionModel().addListSelectionListener(e -> {
            // Skips events sent while the selection is still changing, so the description is
            // rebuilt once per settled selection.
            if (!e.getValueIsAdjusting()) {
                showSelectedProperty();
            }
        });
        resetDescription();
    }

    public PropertyTable getPropertyTable() {
        return propertyTable;
    }

    private void showSelectedProperty() {
        Property property = propertyTable.getSelectedProperty();
        if (property == null) {
            resetDescription();
        } else {
            updateDescription(property.getDisplayName(), property.getDescription());
        }
    }

    /**
     * Shows the text for no selected property.
     */
    public void resetDescription() {
        updateDescription("", null);
    }

    public void updateDescription(String title, String description) {
        StringBuilder html = new StringBuilder("<html>");
        if (title != null && !title.isEmpty()) {
            html.append("<b>").append(escape(title)).append("</b><br>");
        }
        if (description != null) {
            // A description that starts with <html>, in any letter case, is inserted as markup.
            // The first six characters are cut, along with a closing </html> and any whitespace
            // after it, so the text nests inside this document. Other text is escaped; for
            // example, "<HTML>a<i>x</i></html>" adds "a<i>x</i>".
            html.append(description.regionMatches(true, 0, "<html>", 0, 6) ? description.substring(6).replaceFirst("(?i)</html>\\s*$", "") : escape(description));
        }
        html.append("</html>");
        descriptionPane.setText(html.toString());
        descriptionPane.setCaretPosition(0);
    }

    private static String escape(String text) {
        // Replaces & first, so the entities added for < and > are not escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
