/*
 * Groups one style bean per widget kind into a single bean, from defaults, buttons and text
 * components through lists and sliders to progress bars and the window. Every entry starts as a
 * new default instance, so a fresh collection returns no null from its getters. Only a setter
 * called with null changes that. The setters replace whole entries rather than copying values into
 * the existing ones.
 */
package com.install4j.runtime.beans.widgets;

import com.install4j.api.beans.Bean;

/**
 * Bean for the widget style collection, with the properties that WidgetStyleCollectionBeanInfo describes.
 */
public class WidgetStyleCollection implements Bean {

    /**
     * Each field gets its own instance, so two collections share a style object only if a setter
     * passes the same one to both.
     */
    private DefaultsWidgetStyle defaultsWidgetStyle = new DefaultsWidgetStyle();
    /**
     * Distinct from the ButtonWidgetStyle that each StandardControlButtonComponent creates for
     * itself, so changing one leaves the other as it is.
     */
    private ButtonWidgetStyle buttonWidgetStyle = new ButtonWidgetStyle();
    private TextComponentWidgetStyle textComponentWidgetStyle = new TextComponentWidgetStyle();
    private ComboBoxWidgetStyle comboBoxWidgetStyle = new ComboBoxWidgetStyle();
    private HyperlinkWidgetStyle hyperlinkWidgetStyle = new HyperlinkWidgetStyle();
    private LabelWidgetStyle labelWidgetStyle = new LabelWidgetStyle();
    private ToggleButtonWidgetStyle toggleButtonWidgetStyle = new ToggleButtonWidgetStyle();
    /**
     * The list entry extends AbstractBackgroundWidgetStyle, so it lacks the focused colors that
     * the button, text and combo box entries have.
     */
    private ListWidgetStyle listWidgetStyle = new ListWidgetStyle();
    private SliderWidgetStyle sliderWidgetStyle = new SliderWidgetStyle();
    /**
     * ProgressBarWidgetStyle and WindowWidgetStyle extend WidgetStyle directly. These two entries
     * therefore carry no font or foreground color, only insets plus their own properties.
     */
    private ProgressBarWidgetStyle progressBarWidgetStyle = new ProgressBarWidgetStyle();
    private WindowWidgetStyle windowWidgetStyle = new WindowWidgetStyle();

    /**
     * Returns the stored object itself, so changes made through it show in the collection.
     */
    public DefaultsWidgetStyle getDefaultsWidgetStyle() {
        return defaultsWidgetStyle;
    }

    public void setDefaultsWidgetStyle(DefaultsWidgetStyle defaultsWidgetStyle) {
        // Replaces the entry and leaves the previous object unchanged.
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
