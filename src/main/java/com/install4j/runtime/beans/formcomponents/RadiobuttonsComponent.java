/*
 * Holds the settings for a group of mutually exclusive radio buttons as bean properties and builds
 * a Swing preview of them. createCenterComponent reads the label array, the initially selected
 * index and the axis type each time it runs, so the setters must be called before it for their
 * values to show. The selection script, execute flag, widget style, style id and variable name are
 * only stored here and returned by their getters.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beans.ScriptProperty;
import com.install4j.runtime.beans.widgets.ToggleButtonWidgetStyle;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Bean for the radiobuttons component, with the properties that RadiobuttonsComponentBeanInfo describes.
 */
public class RadiobuttonsComponent extends LeadingLabelComponent {

    /**
     * Starts as an empty array rather than null, so createCenterComponent returns an empty panel
     * until labels are set; a null array passed to the setter makes that method throw when it
     * reads the length.
     */
    private String[] radioButtonLabels = new String[0];
    /**
     * Defaults to zero, so the first button starts selected; an index outside 0 to length minus 1
     * matches no button, and the group then starts with nothing selected.
     */
    private int initiallySelectedIndex;
    private AxisType axisType = AxisType.VERTICAL;
    private ScriptProperty selectionScript;
    private boolean executeSelectionScriptWhenActivated;
    private String widgetStyleId = "";
    private ToggleButtonWidgetStyle widgetStyle = new ToggleButtonWidgetStyle();
    private String variableName = "";

    public String[] getRadioButtonLabels() {
        return radioButtonLabels;
    }

    public void setRadioButtonLabels(String[] radioButtonLabels) {
        this.radioButtonLabels = radioButtonLabels;
    }

    public int getInitiallySelectedIndex() {
        return initiallySelectedIndex;
    }

    public void setInitiallySelectedIndex(int initiallySelectedIndex) {
        this.initiallySelectedIndex = initiallySelectedIndex;
    }

    public AxisType getAxisType() {
        return axisType;
    }

    public void setAxisType(AxisType axisType) {
        this.axisType = axisType;
    }

    public ScriptProperty getSelectionScript() {
        return selectionScript;
    }

    public void setSelectionScript(ScriptProperty selectionScript) {
        this.selectionScript = selectionScript;
    }

    public boolean isExecuteSelectionScriptWhenActivated() {
        return executeSelectionScriptWhenActivated;
    }

    public void setExecuteSelectionScriptWhenActivated(boolean executeSelectionScriptWhenActivated) {
        this.executeSelectionScriptWhenActivated = executeSelectionScriptWhenActivated;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public ToggleButtonWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(ToggleButtonWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    @Override
    public JComponent createCenterComponent() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        // Only HORIZONTAL lays the buttons out in a row, because the test is an equality check;
        // VERTICAL and also null stack them along the Y axis.
        panel.setLayout(new BoxLayout(panel, axisType == AxisType.HORIZONTAL ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        // The shared ButtonGroup keeps at most one button selected; for labels {"A", "B", "C"} and
        // index 1, only "B" is built selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        for (int i = 0; i < radioButtonLabels.length; i++) {
            JRadioButton radioButton = new JRadioButton(radioButtonLabels[i], i == initiallySelectedIndex);
            // The buttons and the panel are non-opaque, so the form background shows through
            // behind them.
            radioButton.setOpaque(false);
            buttonGroup.add(radioButton);
            panel.add(radioButton);
        }
        return panel;
    }
}
