/*
 * Builds a progress area from an optional status label, a progress bar and an optional detail
 * label, stacked vertically. It keeps the visibility flags, the initial messages and the widget
 * style as bean properties, and the whole panel can start hidden.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.formcomponents.AbstractFormComponent;
import com.install4j.runtime.beans.widgets.ProgressBarWidgetStyle;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Bean for the progress component, with the properties that ProgressComponentBeanInfo describes.
 */
public class ProgressComponent extends AbstractFormComponent implements FormEnvironmentContainer {

    /**
     * False by default, so the panel starts visible.
     */
    private boolean hideInitially;
    private boolean statusVisible = true;
    /**
     * Used only when statusVisible is true.
     */
    private String initialStatusMessage = "";
    private boolean detailVisible = true;
    private String initialDetailMessage = "";
    private String widgetStyleId = "";
    private ProgressBarWidgetStyle widgetStyle = new ProgressBarWidgetStyle();

    public boolean isHideInitially() {
        return hideInitially;
    }

    public void setHideInitially(boolean hideInitially) {
        this.hideInitially = hideInitially;
    }

    public boolean isStatusVisible() {
        return statusVisible;
    }

    public void setStatusVisible(boolean statusVisible) {
        this.statusVisible = statusVisible;
    }

    public String getInitialStatusMessage() {
        return initialStatusMessage;
    }

    public void setInitialStatusMessage(String initialStatusMessage) {
        this.initialStatusMessage = initialStatusMessage;
    }

    public boolean isDetailVisible() {
        return detailVisible;
    }

    public void setDetailVisible(boolean detailVisible) {
        this.detailVisible = detailVisible;
    }

    public String getInitialDetailMessage() {
        return initialDetailMessage;
    }

    public void setInitialDetailMessage(String initialDetailMessage) {
        this.initialDetailMessage = initialDetailMessage;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        this.widgetStyleId = widgetStyleId;
    }

    public ProgressBarWidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(ProgressBarWidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    @Override
    public JComponent createCenterComponent() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // When statusVisible is false, the status label is not created at all, so the bar moves to
        // the top.
        if (statusVisible) {
            panel.add(new JLabel(initialStatusMessage));
        }
        // The range of 0 to 100 lets a value read as a percentage, and the bar starts at its
        // minimum of 0.
        JProgressBar progressBar = new JProgressBar(0, 100);
        panel.add(progressBar);
        if (detailVisible) {
            panel.add(new JLabel(initialDetailMessage));
        }
        // Only the panel as a whole is hidden; the labels and bar still exist inside it.
        panel.setVisible(!hideInitially);
        return panel;
    }
}
