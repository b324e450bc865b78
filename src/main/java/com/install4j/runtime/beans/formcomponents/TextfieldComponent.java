/*
 * Builds a text field form component that holds the inherited initial text and an optional fixed
 * column width. createCenterComponent gets the field from the overridable createTextField, so
 * subclasses can supply specialized fields and still keep the text and column setup.
 * isFillCenterHorizontal links horizontal stretching to the column setting.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.runtime.beans.widgets.TextComponentWidgetStyle;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Bean for the textfield component, with the properties that TextfieldComponentBeanInfo describes.
 */
public class TextfieldComponent extends TextComponent {

    /**
     * Zero, the default, means no fixed width, and the field then stretches to fill the space.
     */
    private int columns = 0;
    private boolean enterGoesToNextScreen;
    private String widgetStyleId = "";
    private TextComponentWidgetStyle widgetStyle = new TextComponentWidgetStyle();

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean isEnterGoesToNextScreen() {
        return enterGoesToNextScreen;
    }

    public void setEnterGoesToNextScreen(boolean enterGoesToNextScreen) {
        this.enterGoesToNextScreen = enterGoesToNextScreen;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public TextComponentWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(TextComponentWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    @Override
    public JComponent createCenterComponent() {
        JTextField textField = createTextField();
        textField.setText(getInitialText());
        // Only positive counts are applied, because JTextField.setColumns throws on a negative
        // value; zero leaves the field's default width.
        if (columns > 0) {
            textField.setColumns(columns);
        }
        return textField;
    }

    /**
     * Creates the text field; subclasses return specialized text fields.
     */
    protected JTextField createTextField() {
        return new JTextField();
    }

    /**
     * With zero columns the text field fills the horizontal space.
     */
    @Override
    public boolean isFillCenterHorizontal() {
        // Example: a column count of 20 gives a 20-column field at its preferred width and this
        // returns false, while a count of 0 makes it return true.
        return columns == 0;
    }
}
