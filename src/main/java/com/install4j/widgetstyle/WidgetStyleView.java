/*
 * An editor view for the project's widget styles. It reads and writes the list on the
 * InstallerGui, builds a WidgetStyleComponent to edit the selected style, and uses a
 * WidgetStyleActions panel as both the default-bean panel and the table model. It also supplies
 * the title, id, description and empty-selection text.
 */
package com.install4j.widgetstyle;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.InstallerSection;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.defaultbeans.gui.BeanGroupEditor;
import com.install4j.defaultbeans.gui.DefaultBeanPanel;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.WidgetStyle;

import java.util.List;

public class WidgetStyleView extends BeanGroupEditor<WidgetStyle> {
    public static final String title = Messages2.message("widgetStyles.view.title", "Widget Styles");
    /**
     * This field is derived from title, which is declared above it and is therefore initialized
     * first.
     */
    public static final String localizedTitle = InstallerSection.translate(title);
    public static final String beanName = "install4j.concepts.widgetStyles";

    public WidgetStyleView(ProjectFrame installerProjectFrame, boolean dialogView) {
        super(installerProjectFrame, dialogView);
    }

    @Override
    protected List<BeanConfig2> getBeanConfigs() {
        // The InstallerGui's list is returned as it is, and setBeanConfigs replaces it as a whole.
        return this.getInstallerGui().getWidgetStyles();
    }

    @Override
    protected void setBeanConfigs(List<BeanConfig2> configs) {
        this.getInstallerGui().setWidgetStyles(configs);
    }

    @Override
    protected Class<WidgetStyle> getBeanType() {
        return WidgetStyle.class;
    }

    @Override
    protected BeanHolder<WidgetStyle> createBeanHolder() {
        return new WidgetStyleComponent(this);
    }

    @Override
    protected DefaultBeanPanel createDefaultBeanPanel() {
        return new WidgetStyleActions(this);
    }

    @Override
    public BeanType getElementType() {
        return BeanType.WIDGET_STYLE;
    }

    @Override
    public String getBeanId() {
        return beanName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return Messages2.text("widgetStyles.header.description", "In this step, you configure the widget styles for installer applications. Widget styles are selected for each screen style and can be overridden for individual form components.");
    }

    @Override
    protected String getNoSelectionMessage() {
        return Messages2.message("widgetStyles.noSelection.message", "Please select a widget style");
    }

    @Override
    protected BeanSelector createTableModel() {
        // Each call builds a new WidgetStyleActions, so every table model is a separate panel.
        return this.createDefaultBeanPanel();
    }
}
