package com.install4j.runtime.beans.widgets;

import com.install4j.api.beans.Bean;

/**
 * Bean for the widget style collection, with the properties that WidgetStyleCollectionBeanInfo describes.
 */
public class WidgetStyleCollection implements Bean {

    private DefaultsWidgetStyle defaultsWidgetStyle;
    private ButtonWidgetStyle buttonWidgetStyle;
    private TextComponentWidgetStyle textComponentWidgetStyle;
    private ComboBoxWidgetStyle comboBoxWidgetStyle;
    private HyperlinkWidgetStyle hyperlinkWidgetStyle;
    private LabelWidgetStyle labelWidgetStyle;
    private ToggleButtonWidgetStyle toggleButtonWidgetStyle;
    private ListWidgetStyle listWidgetStyle;
    private SliderWidgetStyle sliderWidgetStyle;
    private ProgressBarWidgetStyle progressBarWidgetStyle;
    private WindowWidgetStyle windowWidgetStyle;

    public DefaultsWidgetStyle getDefaultsWidgetStyle() {
        return defaultsWidgetStyle;
    }

    public void setDefaultsWidgetStyle(DefaultsWidgetStyle defaultsWidgetStyle) {
        this.defaultsWidgetStyle = defaultsWidgetStyle;
    }

    public ButtonWidgetStyle getButtonWidgetStyle() {
        return buttonWidgetStyle;
    }

    public void setButtonWidgetStyle(ButtonWidgetStyle buttonWidgetStyle) {
        this.buttonWidgetStyle = buttonWidgetStyle;
    }

    public TextComponentWidgetStyle getTextComponentWidgetStyle() {
        return textComponentWidgetStyle;
    }

    public void setTextComponentWidgetStyle(TextComponentWidgetStyle textComponentWidgetStyle) {
        this.textComponentWidgetStyle = textComponentWidgetStyle;
    }

    public ComboBoxWidgetStyle getComboBoxWidgetStyle() {
        return comboBoxWidgetStyle;
    }

    public void setComboBoxWidgetStyle(ComboBoxWidgetStyle comboBoxWidgetStyle) {
        this.comboBoxWidgetStyle = comboBoxWidgetStyle;
    }

    public HyperlinkWidgetStyle getHyperlinkWidgetStyle() {
        return hyperlinkWidgetStyle;
    }

    public void setHyperlinkWidgetStyle(HyperlinkWidgetStyle hyperlinkWidgetStyle) {
        this.hyperlinkWidgetStyle = hyperlinkWidgetStyle;
    }

    public LabelWidgetStyle getLabelWidgetStyle() {
        return labelWidgetStyle;
    }

    public void setLabelWidgetStyle(LabelWidgetStyle labelWidgetStyle) {
        this.labelWidgetStyle = labelWidgetStyle;
    }

    public ToggleButtonWidgetStyle getToggleButtonWidgetStyle() {
        return toggleButtonWidgetStyle;
    }

    public void setToggleButtonWidgetStyle(ToggleButtonWidgetStyle toggleButtonWidgetStyle) {
        this.toggleButtonWidgetStyle = toggleButtonWidgetStyle;
    }

    public ListWidgetStyle getListWidgetStyle() {
        return listWidgetStyle;
    }

    public void setListWidgetStyle(ListWidgetStyle listWidgetStyle) {
        this.listWidgetStyle = listWidgetStyle;
    }

    public SliderWidgetStyle getSliderWidgetStyle() {
        return sliderWidgetStyle;
    }

    public void setSliderWidgetStyle(SliderWidgetStyle sliderWidgetStyle) {
        this.sliderWidgetStyle = sliderWidgetStyle;
    }

    public ProgressBarWidgetStyle getProgressBarWidgetStyle() {
        return progressBarWidgetStyle;
    }

    public void setProgressBarWidgetStyle(ProgressBarWidgetStyle progressBarWidgetStyle) {
        this.progressBarWidgetStyle = progressBarWidgetStyle;
    }

    public WindowWidgetStyle getWindowWidgetStyle() {
        return windowWidgetStyle;
    }

    public void setWindowWidgetStyle(WindowWidgetStyle windowWidgetStyle) {
        this.windowWidgetStyle = windowWidgetStyle;
    }
}
