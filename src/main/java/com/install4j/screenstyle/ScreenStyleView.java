/*
 * An editor view for the project's screen styles. It reads and writes the list on the
 * InstallerGui, builds a ScreenStylePage to edit the selected style, and uses a ScreenStyleActions
 * panel as both the default-bean panel and the table model. It also supplies the title, id,
 * description and empty-selection text that the base editor shows.
 */
package com.install4j.screenstyle;

import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.InstallerSection;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.defaultbeans.gui.BeanGroupEditor;
import com.install4j.defaultbeans.gui.DefaultBeanPanel;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ScreenStyle;

import java.util.List;

public class ScreenStyleView extends BeanGroupEditor<ScreenStyle> {
    public static final String title = Messages2.message("screenStyles.view.title", "Screen Styles");
    /**
     * This field is derived from title, which is declared just above it, so title is already set
     * when this static initializer runs.
     */
    public static final String localizedTitle = InstallerSection.translate(title);
    /**
     * The fixed id is returned by getBeanId.
     */
    public static final String beanName = "install4j.beans.screenStyles";

    public ScreenStyleView(ProjectFrame installerProjectFrame, boolean dialogView) {
        super(installerProjectFrame, dialogView);
    }

    @Override
    protected List<BeanConfig2> getBeanConfigs() {
        // The InstallerGui's list is returned as it is, and setBeanConfigs replaces it as a whole.
        return this.getInstallerGui().getStyles();
    }

    @Override
    protected void setBeanConfigs(List<BeanConfig2> configs) {
        this.getInstallerGui().setStyles(configs);
    }

    @Override
    protected Class<ScreenStyle> getBeanType() {
        return ScreenStyle.class;
    }

    @Override
    protected BeanHolder<ScreenStyle> createBeanHolder() {
        return new ScreenStylePage(this);
    }

    @Override
    protected DefaultBeanPanel createDefaultBeanPanel() {
        return new ScreenStyleActions(this);
    }

    @Override
    public BeanType getElementType() {
        return BeanType.STYLE;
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
        return Messages2.text("screenStyles.header.description", "In this step, you configure the screen styles that can be applied to installer applications, screen groups and single screens. A screen style is a graphical envelope that embeds the screen content and adds navigation controls.");
    }

    @Override
    protected String getNoSelectionMessage() {
        return Messages2.message("screenStyles.noSelection.message", "Please select a screen style");
    }

    @Override
    protected BeanSelector createTableModel() {
        // Each call builds a new ScreenStyleActions through createDefaultBeanPanel, so the table
        // model is a new panel every time.
        return this.createDefaultBeanPanel();
    }
}
