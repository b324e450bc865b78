/*
 * Renders one installation's configuration as an HTML report that, apart from action lists, lists
 * only property values differing from their defaults. writeInstallation first stores the
 * installation that the embedded property step reports as selected. It then prints the header,
 * general properties and variables, and walks the startup items and screens. Each kind of item
 * goes to a writer that recurses into groups, actions and form components, and every bean ends in
 * writeBeanProperties. That method borrows one shared cell renderer for the icon and label and one
 * shared property holder for the rows, so each is reinitialised for the current bean before it is
 * read. The boolean "instantiated" passed through the row writers records whether the nested
 * property table for the current bean has been opened yet.
 */
package com.install4j.config;

import com.welneria.internal.html.HtmlExport;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.api.beaninfo.CustomizerCallback;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.api.beans.ActionList;
import com.install4j.api.beans.Bean;
import com.install4j.api.beans.ScriptProperty;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.build.ui.dialogs.icon.IconConfig;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.applications.linking.ApplicationGroupRenderer;
import com.install4j.applications.linking.LinkCellRenderer;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.DefaultValueProvider;
import com.install4j.beancatalog.GroupRowRenderer;
import com.install4j.formcomponents.DesignTimeFormEnvironment;
import com.install4j.formcomponents.FormComponentIconRenderer;
import com.install4j.formcomponents.FormComponentLabelRenderer;
import com.install4j.screenstyle.ScreenStyleIcons;
import com.install4j.screenstyle.ScreenStyleView;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.screens.StartupScreen;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.StyledTableCellRenderer;

import java.beans.BeanInfo;
import java.beans.Customizer;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

/**
 * Every renderer below receives this object as its IdVisibility, and isShowIds answers false; ids
 * are printed by this class itself, and only when exportOptions.isEnabled() is true.
 */
public class HtmlBeanReportWriter implements IdVisibility {
    /**
     * A step used without being shown, whose application, screen, action and group property
     * components supply the property rows. Its overrides answer with this writer's installation,
     * project and export window.
     */
    private ScreensAndActionsStep propertyBuilder = new ScreensAndActionsStep(null, false) {
        @Override
        public com.install4j.config.application.ApplicationConfig getSelectedApplication() {
            return currentInstallation;
        }

        @Override
        public Install4JConfig getProjectConfig() {
            return project;
        }

        @Override
        public com.install4j.build.ProjectFrame getFrame() {
            // Property panels build their editors only for a step with a window, so they get the
            // window the report is exported from.
            return exportOptions.getProject();
        }
    };
    private ScreenStyleView stylePropertyProvider;
    private com.install4j.formcomponents.FormComponentsPanel formEnvironment;

    /**
     * One renderer per kind of bean, chosen by rendererFor. getTableCellRendererComponent is
     * called on a renderer for each bean before its icon or label is read, because those results
     * belong to whichever row it rendered last.
     */
    private ApplicationGroupRenderer applicationRenderer = new ApplicationGroupRenderer(true, this);
    private com.install4j.gui.screen.StartupScreenRenderer screenRenderer = new com.install4j.gui.screen.StartupScreenRenderer(false, this);
    private com.install4j.actioncreator.ActionIconProvider actionRenderer = new com.install4j.actioncreator.ActionIconProvider(false, this);
    private com.install4j.formcomponents.FormComponentIconRenderer formComponentRenderer = new FormComponentIconRenderer(false, this);
    private com.install4j.screenstyle.ScreenStyleIcons styleRenderer = new ScreenStyleIcons(false, this, null);
    private LinkCellRenderer textRenderer = new LinkCellRenderer(false, this);
    private FormComponentLabelRenderer formComponentGroupRenderer = new FormComponentLabelRenderer(false, this);
    private GroupRowRenderer groupRenderer = new GroupRowRenderer(false, this);

    /**
     * Passed to the renderers' getTableCellRendererComponent calls, which take a table as their
     * first argument; it is never added to a window.
     */
    private JTable table = new JTable();
    /**
     * Supplies the parent window for property components and customizers, and the isEnabled flag
     * that adds id labels.
     */
    private com.install4j.build.BuildOptions exportOptions;
    private final Install4JConfig project;
    private com.install4j.config.application.ApplicationConfig currentInstallation;

    public HtmlBeanReportWriter(com.install4j.build.BuildOptions exportOptions, Install4JConfig project) {
        this.exportOptions = exportOptions;
        this.project = project;
        // The step is never shown here, so it is built at once: its property panels and the tree
        // that they read inherited values from.
        propertyBuilder.lateInit();
        // Provides the property holder for STYLE configs; like the step above, it is built at once
        // with lateInit.
        stylePropertyProvider = new ScreenStyleView(exportOptions.getProject(), false);
        stylePropertyProvider.lateInit();
        // Provides the property holder for FORM_COMPONENT configs; writeFormComponents loads each
        // screen's children into it in turn.
        formEnvironment = new com.install4j.formcomponents.FormComponentsPanel(exportOptions.getProject(), null);
    }

    @Override
    public boolean isShowIds() {
        return false;
    }

    public void writeInstallation(PrintWriter out, com.install4j.config.application.ApplicationConfig installation) {
        this.currentInstallation = installation;

        // Renders the installation once so that getIcon below returns this installation's icon.
        applicationRenderer.getTableCellRendererComponent(table, new ConfigTableRow(installation), false, false, 0, 0);
        boolean appIdEnabled = exportOptions.isEnabled();
        String idHtml = null;
        // When ids are enabled, a grey id suffix is passed to writeSection; otherwise writeSection
        // receives null for it.
        if (appIdEnabled) {
            idHtml = " <font color=\"#888888\">" + com.install4j.build.Messages2.messageRef("common.item.id.label", new Object[]{installation.getDisplayedId()}) + "</font>";
        }
        com.install4j.build.HtmlReportExporter.writeSection(out, installation.toString(), applicationRenderer.getIcon(), idHtml);
        out.print("<small>" + ConfigMessages.formatMessage("bean.exporter.nonDefaultProperties.note", "Note: only properties with non-default values are shown", new Object[0]) + "<br/><br/></small>");
        out.print("<br/><b>" + ConfigMessages.formatMessage("bean.exporter.general.properties.header", "General properties:", new Object[0]) + "</b><br/><br/>");
        // The installation's own rows come without the header row, since the section heading above
        // already shows its icon and name.
        writeBeanProperties(out, installation, false);
        out.print("<br/><b>" + ConfigMessages.formatMessage("bean.exporter.predefined.installer.variables.header", "Pre-defined installer variables:", new Object[0]) + "</b><br/><br/>");
        // For each variable the lambda returns detail lines: the value type always comes first,
        // followed by one line per flag that is set. Example: a variable registered for the
        // response file with an empty comment and logging allowed yields two lines.
        com.install4j.build.HtmlReportExporter.writePropertyTable(out, installation.getExtraConfig().getVariables(), ConfigMessages.formatMessageRef("compiler.variables.report.empty"), v -> {
            List<String> result = new ArrayList<>();
            result.add(ConfigMessages.formatMessage("bean.exporter.installer.variable.valueType", "Value type: {0,comment:variable value type}", new Object[]{v.getValueType()}));
            if (v.isRegisterForResponseFile()) {
                result.add(ConfigMessages.formatMessage("bean.exporter.installer.variable.registerForResponseFile", "Register for response file", new Object[0]));
            }
            String responseFileComment = v.getResponseFileComment(false);
            if (!responseFileComment.isEmpty()) {
                result.add(ConfigMessages.formatMessage("bean.exporter.installer.variable.responseFileComment", "Response file comment: {0,comment:response file comment}", new Object[]{responseFileComment}));
            }
            if (v.isNoLogFile()) {
                result.add(ConfigMessages.formatMessage("bean.exporter.installer.variable.noLogFile", "Do not write to the log file", new Object[0]));
            }
            return result;
        });
        out.print("</br>");


        // The launcher integration table appears only when the instantiated bean is a
        // CustomApplication and automatic integration is switched on.
        if (installation.getOrInstantiateBean() instanceof CustomApplication) {
            if (installation.isAutomaticLauncherIntegration()) {
                out.print("<br/><b>" + ConfigMessages.formatMessage("bean.exporter.automatic.launcher.integration.header", "Automatic launcher integration:", new Object[0]) + "</b><br/><br/>");
                com.install4j.build.HtmlReportExporter.writeKeyValueTable(out, new String[][]{
                        {ConfigMessages.formatMessage("bean.exporter.launch.schedule.label", "Launch schedule", new Object[0]), installation.getLaunchSchedule().toString()},
                        {ConfigMessages.formatMessage("bean.exporter.launch.mode.label", "Launch mode", new Object[0]), installation.getLaunchMode().toString()},
                        {ConfigMessages.formatMessage("bean.exporter.launch.in.new.process.label", "Launch in a new process", new Object[0]), com.install4j.build.HtmlReportExporter.checkboxHtml(installation.isLaunchInNewProcess())},
                        {ConfigMessages.formatMessage("bean.exporter.for.launchers.label", "For launchers", new Object[0]), launcherList(installation)}
                });
            }
        }

        out.print("<br/><b>" + ConfigMessages.formatMessage("bean.exporter.screens.and.actions.header", "Screens and actions:", new Object[0]) + "</b><br/><br/>");
        // A single outer table receives the startup items first and then the screens; the item
        // writers emit their rows into it.
        out.print("<table border=\"0\">");
        List<com.install4j.config.application.BeanConfig2> startupItems = installation.getStartup().getActionConfigs();
        writeItems(out, startupItems);
        List<com.install4j.config.application.BeanConfig2> screenItems = installation.getScreens();
        writeScreens(out, screenItems);
        out.print("</table>");

        com.install4j.build.HtmlReportExporter.writeSectionEnd(out);
    }

    /**
     * Walks the list in order and skips disabled items; for a group this also drops all of its
     * members. ScreenStyle items, groups and links are written, and items of any other type
     * produce no output.
     */
    public void writeItems(PrintWriter out, List<com.install4j.config.application.BeanConfig2> items) {
        for (com.install4j.config.application.BeanConfig2 item : items) {
            if (!item.isEnabled())
                continue;
            switch (item) {
                case com.install4j.config.application.ScreenStyle screen -> writeScreenItem(out, screen);
                case com.install4j.config.application.BeanGroupConfig group -> writeGroup(out, group);
                case com.install4j.config.application.LinkConfig link -> writeBeanProperties(out, link, true);
                default -> {
                }
            }
        }
    }

    /**
     * Closes the row that writeBeanProperties left open for the group's properties. It then opens
     * a second row whose right cell holds a nested table of the group's members, written by
     * calling writeItems recursively.
     */
    private void writeGroup(PrintWriter out, com.install4j.config.application.BeanGroupConfig<?> group) {
        writeBeanProperties(out, group, true);
        out.print("</td></tr><tr><td>&nbsp;</td><td>");
        out.print("<br/><b>" + ConfigMessages.formatMessage("bean.exporter.styles.in.group.header", "Styles in group:", new Object[0]) + "</b><br/><br/>");
        out.print("<table border=\"0\">");
        writeItems(out, group.getBeanConfigs());
        out.print("</table>");
        out.print("</td></tr>");
    }

    /**
     * Writes the item's own rows, then its form components, and then closes the property row that
     * writeBeanProperties left open.
     */
    private void writeScreenItem(PrintWriter out, com.install4j.config.application.ScreenStyle screen) {
        boolean alreadyOpen = writeBeanProperties(out, screen, true);
        if (!alreadyOpen)
            return;
        writeFormComponents(out, screen);
        out.print("</td></tr>");
    }

    /**
     * Builds an HTML list of launcher names looked up by id in the root configuration. Ids that
     * match no launcher are dropped, so three ids with one unknown give two list items, and no
     * matches give an empty "<ul></ul>".
     */
    private String launcherList(com.install4j.config.application.ApplicationConfig installation) {
        if (installation.isAllLaunchers()) {
            return ConfigMessages.formatMessage("bean.exporter.all.launchers.value", "[All launchers]", new Object[0]);
        }
        StringBuilder result = new StringBuilder("<ul>");
        Launchers launchers = ((Install4JConfig) installation.getRoot()).getLaunchers();
        for (String uuid : installation.getLauncherIds()) {
            com.install4j.config.launcher.Launcher launcher = launchers.findLauncher(uuid);
            if (launcher != null) {
                result.append("<li>");
                result.append(launcher.getName(false));
                result.append("</li>");
            }
        }
        result.append("</ul>");
        return result.toString();
    }

    /**
     * Same walk as writeItems, but for screen lists: screens go to writeActionItem, groups recurse
     * through writeScreenGroup, links are written directly, and other types are skipped.
     */
    private void writeScreens(PrintWriter out, List<com.install4j.config.application.BeanConfig2> screenItems) {
        for (com.install4j.config.application.BeanConfig2 item : screenItems) {
            if (!item.isEnabled())
                continue;
            switch (item) {
                case com.install4j.config.application.ScreenConfig screen -> writeActionItem(out, screen);
                case com.install4j.config.application.BeanGroupConfig group -> writeScreenGroup(out, group);
                case com.install4j.config.application.LinkConfig link -> writeBeanProperties(out, link, true);
                default -> {
                }
            }
        }
    }

    /**
     * Same row layout as writeGroup, with the group's members written as screens.
     */
    private void writeScreenGroup(PrintWriter out, com.install4j.config.application.BeanGroupConfig<?> group) {
        writeBeanProperties(out, group, true);
        out.print("</td></tr><tr><td>&nbsp;</td><td>");
        out.print("<br/><b>" + ConfigMessages.formatMessage("bean.exporter.screens.in.group.header", "Screens in group:", new Object[0]) + "</b><br/><br/>");
        out.print("<table border=\"0\">");
        writeScreens(out, group.getBeanConfigs());
        out.print("</table>");
        out.print("</td></tr>");
    }

    /**
     * Same row layout as writeGroup, with the group's members written as actions; this is reached
     * from writeActions, including for action lists nested in property values.
     */
    private void writeActionGroup(PrintWriter out, com.install4j.config.application.BeanGroupConfig<?> group) {
        writeBeanProperties(out, group, true);
        out.print("</td></tr><tr><td>&nbsp;</td><td>");
        out.print("<br/><b>" + ConfigMessages.formatMessage("bean.exporter.actions.in.group.header", "Actions in group:", new Object[0]) + "</b><br/><br/>");
        out.print("<table border=\"0\">");
        writeActions(out, group.getBeanConfigs());
        out.print("</table>");
        out.print("</td></tr>");
    }

    /**
     * Same row layout as writeGroup, and it passes on the same form environment snapshot so that
     * nested reference components see the screen's layout.
     */
    private void writeFormComponentGroup(PrintWriter out, DesignTimeFormEnvironment formEnvClone, com.install4j.config.application.BeanGroupConfig<?> group) {
        writeBeanProperties(out, group, true);
        out.print("</td></tr><tr><td>&nbsp;</td><td>");
        out.print("<br/><b>" + ConfigMessages.formatMessage("bean.exporter.form.components.in.group.header", "Form components in group:", new Object[0]) + "</b><br/><br/>");
        out.print("<table border=\"0\">");
        writeFormComponentList(out, formEnvClone, group.getBeanConfigs());
        out.print("</table>");
        out.print("</td></tr>");
    }

    /**
     * Writes the screen's rows and then its actions in a nested table; the heading and table
     * appear only when there is at least one action. Its form components follow, and finally the
     * property row is closed.
     */
    private void writeActionItem(PrintWriter out, com.install4j.config.application.ScreenConfig screen) {
        boolean alreadyOpen = writeBeanProperties(out, screen, true);
        if (!alreadyOpen)
            return;
        List<com.install4j.config.application.BeanConfig2> actions = screen.getActionConfigs();
        if (!actions.isEmpty()) {
            out.print("<br/><b>" + ConfigMessages.formatMessage("bean.exporter.actions.header", "Actions:", new Object[0]) + "</b><br/><br/>");
            out.print("<table border=\"0\">");
            writeActions(out, actions);
            out.print("</table>");
        }
        writeFormComponents(out, screen);
        out.print("</td></tr>");
    }

    /**
     * Loads the screen's children into the shared form environment and expands every row before a
     * DesignTimeFormEnvironment is built from it. That environment is then given to each reference
     * component in the list, including those nested in groups. For an empty list nothing is
     * printed and the shared environment keeps its previous contents.
     */
    private void writeFormComponents(PrintWriter out, com.install4j.config.application.ChildrenConfig screen) {
        List<com.install4j.config.application.BeanConfig2> formComponentItems = screen.getChildren();
        if (!formComponentItems.isEmpty()) {
            formEnvironment.setConfigs(formComponentItems);
            formEnvironment.expandAllRows();
            DesignTimeFormEnvironment formEnvClone = new DesignTimeFormEnvironment(formEnvironment);
            out.print("<br/><b>" + ConfigMessages.formatMessage("bean.exporter.form.components.header", "Form components:", new Object[0]) + "</b><br/><br/>");
            out.print("<table border=\"0\">");
            writeFormComponentList(out, formEnvClone, formComponentItems);
            out.print("</table>");
        }
    }

    /**
     * Any enabled item that is not a group is written as a plain bean with no further type check,
     * and disabled groups drop their members as well.
     */
    private void writeActions(PrintWriter out, List<? extends com.install4j.config.application.BeanConfig2> actions) {
        for (com.install4j.config.application.BeanConfig2 action : actions) {
            if (!action.isEnabled())
                continue;
            if (action instanceof com.install4j.config.application.BeanGroupConfig) {
                writeActionGroup(out, (com.install4j.config.application.BeanGroupConfig) action);
            } else {
                writeBeanProperties(out, action, true);
            }
        }
    }

    /**
     * Only groups and reference configs produce output here; enabled items of any other type are
     * skipped.
     */
    private void writeFormComponentList(PrintWriter out, DesignTimeFormEnvironment formEnvClone, List<com.install4j.config.application.BeanConfig2> formComponentItems) {
        for (com.install4j.config.application.BeanConfig2 item : formComponentItems) {
            if (!item.isEnabled())
                continue;
            if (item instanceof com.install4j.config.application.BeanGroupConfig) {
                writeFormComponentGroup(out, formEnvClone, (com.install4j.config.application.BeanGroupConfig) item);
            } else if (item instanceof com.install4j.config.application.ReferenceConfig) {
                ((com.install4j.config.application.ReferenceConfig) item).getFormComponent().setFormEnvironment(formEnvClone);
                // The environment is set first, so the component holds this screen's environment
                // when its property rows are read.
                writeBeanProperties(out, item, true);
            }
        }
    }

    /**
     * With addSpacing, it first writes a header row: the icon cell, the label in bold, and a grey
     * id unless ids are off or the bean is a StartupScreen. For an editable config it then opens a
     * row whose right cell is left open for the caller to extend and close, with the property rows
     * inside it. A config that is not editable gets an empty row instead. Every path returns true.
     */
    public boolean writeBeanProperties(PrintWriter out, com.install4j.config.application.BeanConfig2 beanConfig, boolean addSpacing) {
        BeanInfo beanInfo = beanConfig.getBeanInfo();

        Bean bean;
        // The bean is only instantiated for editable configs. The null used otherwise matters only
        // to the StartupScreen check, since the customizer step runs for editable configs alone.
        if (beanConfig.isEditable()) {
            bean = beanConfig.getOrInstantiateBean();
        } else {
            bean = null;
        }
        StyledTableCellRenderer renderer = rendererFor(beanConfig);

        if (addSpacing) {
            out.println("<tr><td style=\"padding-top:5 padding-bottom:5\">");
            // Primes the shared renderer for this config; getIcon and writeLabelText below read
            // what this call set.
            renderer.getTableCellRendererComponent(table, new ConfigTableRow(beanConfig), false, false, 0, 0);
            Icon icon = renderer.getIcon();
            HtmlExport.writeImage(out, com.install4j.build.HtmlReportExporter.toIconHtml(icon), icon.getIconWidth(), icon.getIconHeight(), false);
            out.print("</td><td style=\"padding-top:5 padding-bottom:5\"><b>");
            HtmlExport.writeLabelText(renderer, out);
            out.print("</b>");
            if (exportOptions.isEnabled() && !(bean instanceof StartupScreen)) {
                out.print("<font color=\"#808080\"> ");
                out.print(com.install4j.build.Messages2.messageRef("common.item.id.label", new Object[]{beanConfig.getDisplayedId()}));
                out.print("</font>");
            }
            out.print("</tr>\n");
        }

        if (beanConfig.isEditable()) {
            // The holder is shared between beans of the same kind, so initBean has to load this
            // config before getProperties is called.
            BeanHolder<?> panelFor = propertyPanelFor(beanConfig);
            initBeanFor(panelFor, beanConfig);

            out.print("<tr><td>&nbsp;</td><td>");

            List<Property> properties = panelFor.getProperties();
            // Stays false until the first row is written. That row opens the nested table, so a
            // bean without any non-default value produces no table at all.
            boolean instantiated = false;
            if (!beanConfig.getComment().isEmpty()) {
                // The comment is written as the first row, labelled "Comment". Its default of ""
                // means an empty comment would be skipped in any case.
                instantiated |= writePropertyRow(out, null, beanConfig.getComment(), "", instantiated, ConfigMessages.formatMessage("bean.exporter.comment.label", "Comment", new Object[0]), panelFor);
            }

            for (Property property : properties) {
                instantiated |= writeProperty(out, property, panelFor, instantiated);
            }
            // Rows from the customizer continue the same table after the ordinary properties.
            instantiated |= writeCustomizerProperties(out, beanInfo, bean, panelFor, instantiated);

            // Closes the nested table only if some row opened it.
            if (instantiated)
                out.print("\n</table>\n");
        } else {
            out.print("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");
        }

        return true;
    }

    /**
     * Adds report rows supplied by the bean's customizer, if its BeanInfo declares one. Only
     * customizers implementing CustomizerCallback contribute; the bean and the export window are
     * set on them before the rows are requested. Values are written unescaped with a null default,
     * so a null value produces no row.
     */
    private boolean writeCustomizerProperties(PrintWriter out, BeanInfo beanInfo, Bean bean, BeanHolder<?> panelFor, boolean instantiated) {
        Class customizerClass = beanInfo.getBeanDescriptor().getCustomizerClass();
        if (customizerClass == null) {
            return instantiated;
        }

        try {
            Customizer customizerImpl = createCustomizer(customizerClass, panelFor.getOwner());
            if (customizerImpl instanceof CustomizerCallback) {
                CustomizerCallback callback = (CustomizerCallback) customizerImpl;
                callback.setParentWindow(exportOptions.getProject());
                customizerImpl.setObject(bean);
                if (customizerImpl instanceof ExportOptionsAware) {
                    ((ExportOptionsAware) customizerImpl).setExportOptions(exportOptions);
                }
                ProjectReportProperty[] projectReportProperties = callback.getProjectReportProperties();
                if (projectReportProperties != null) {
                    if (projectReportProperties.length > 0) {
                        for (ProjectReportProperty projectReportProperty : projectReportProperties) {
                            instantiated |= writePropertyRow(out, null, projectReportProperty.getReportValue(), null, instantiated, projectReportProperty.getPropertyName(), panelFor, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure anywhere is printed and swallowed. The flag as updated before the failure
            // is still returned, so the caller closes a table that was already opened.
            e.printStackTrace();
        }
        return instantiated;
    }

    // Prefers a constructor taking the property panel and falls back to the no-arg constructor.
    @NotNull
    private static Customizer createCustomizer(Class<?> customizerClass, BasePanel basePanel) throws InstantiationException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        Customizer customizerImpl;
        // Any exception from the BasePanel constructor, whether it is missing or throws, leads to
        // the no-argument constructor; failures there propagate to the caller.
        try {
            Constructor<?> constructor = customizerClass.getDeclaredConstructor(BasePanel.class);
            customizerImpl = (Customizer) constructor.newInstance(basePanel);
        } catch (Exception e) {
            Constructor<?> constructor = customizerClass.getDeclaredConstructor();
            customizerImpl = (Customizer) constructor.newInstance();
        }
        return customizerImpl;
    }

    /**
     * Maps a null file to an empty path string for the icon rows.
     */
    private String filePath(File file) {
        if (file == null)
            return "";
        else
            return file.getPath();
    }

    /**
     * Leaves a missing holder alone instead of failing.
     */
    private void initBeanFor(BeanHolder<?> panelFor, com.install4j.config.application.BeanConfig2 config) {
        if (panelFor != null) {
            panelFor.initBean(config);
        }
    }

    /**
     * Properties whose display name is blank are not reported and return false. Any exception
     * while reading or writing also returns false, although part of a row may already have been
     * printed. A non-default IconConfig is expanded into one row per entry built by addRows. For
     * example, two image files would add their paths as rows next to the ico and icns paths.
     */
    private boolean writeProperty(PrintWriter out, Property property, BeanHolder<?> panelFor, boolean instantiated) {
        String propertyLabel = property.getDisplayName();
        if (propertyLabel.trim().isEmpty())
            return false;

        try {
            Object value = property.getValue();
            Object defaultValue = extractPropertyValue(property);

            // Icon properties are expanded into one row per icon file
            if (value instanceof IconConfig && !valuesEqual(value, defaultValue)) {
                IconConfig iconConfig = (IconConfig) value;
                List<String> imageFilePaths = new ArrayList<>();
                for (File f : iconConfig.getImageFiles()) {
                    imageFilePaths.add(filePath(f));
                }
                List<String[]> iconRows = new ArrayList<>();
                com.install4j.associations.ui.LauncherIconFilesEditor.addRows(iconRows, iconConfig.isCustomized(), propertyLabel, imageFilePaths, iconConfig.getIcoPath(), iconConfig.getIcnsPath());
                for (String[] iconRow : iconRows) {
                    // Icon rows use "" as their default and are not escaped. instantiated is set
                    // after every row, so only the first row can open the table.
                    writePropertyRow(out, null, iconRow[1], "", instantiated, iconRow[0], panelFor, false);
                    instantiated = true;
                }
                return true;
            } else {
                // The property name is passed so the holder can supply the type check and value
                // formatting.
                return writePropertyRow(out, property.getName(), value, defaultValue, instantiated, propertyLabel, panelFor);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Without a DefaultValueProvider the default is null, so such a property is shown whenever its
     * value is not null.
     */
    private Object extractPropertyValue(Property property) {
        Object value;
        if (property instanceof DefaultValueProvider) {
            value = ((DefaultValueProvider) property).getDefaultValue();
        } else {
            value = null;
        }
        return value;
    }

    private boolean writePropertyRow(PrintWriter out, String name, Object value, Object defaultValue, boolean instantiated, String propertyLabel, BeanHolder<?> panelFor) {
        return writePropertyRow(out, name, value, defaultValue, instantiated, propertyLabel, panelFor, true);
    }

    /**
     * Skips a value equal to its default, except that an ActionList is always written. A null
     * label is looked up from the holder by name, and the row is skipped if none exists. A
     * property whose class is a ScriptProperty is wrapped in pre tags so that its line breaks
     * survive. The first row written opens the nested table. The method returns true whenever it
     * wrote a row.
     */
    private boolean writePropertyRow(PrintWriter out, String name, Object value, Object defaultValue, boolean instantiated, String propertyLabel, BeanHolder<?> bh, boolean escape) {
        if (!(value instanceof ActionList) && valuesEqual(value, defaultValue))
            return false;

        if (propertyLabel == null) {
            propertyLabel = bh.getLabel(name);
            if (propertyLabel == null)
                return false;
        }

        Class propertyType = bh.getPropertyClass(name);
        boolean isScriptProperty = propertyType != null && ScriptProperty.class.isAssignableFrom(propertyType);

        if (!instantiated) {
            out.print("<table border=\"0\" cellspacing=\"3\">\n");
        }
        out.print("<tr><td valign=\"top\">");
        out.print("<nobr>");
        out.print(propertyLabel);
        out.print("</nobr>");
        out.print(":</td><td valign=\"top\">");
        if (isScriptProperty) {
            out.print("<pre>");
        }
        writePropertyValue(out, name, value, bh, escape);
        if (isScriptProperty) {
            out.print("</pre>");
        }
        out.print("</td></tr>\n");
        return true;
    }

    /**
     * Booleans become checkbox markup. Action lists are resolved by id in the registry of the
     * holder's config and written in a nested table, and an id that is not found prints a
     * placeholder. Other values use the holder's formatted text when it has one.
     */
    private void writePropertyValue(PrintWriter out, String name, Object value, BeanHolder<?> bh, boolean escape) {
        if (value instanceof Boolean) {
            out.print(com.install4j.build.HtmlReportExporter.checkboxHtml(((Boolean) value)));
        } else if (value instanceof ActionList) {
            com.install4j.config.actions.ActionList actionListConfig = bh.getConfig().getActionListRegistry().find(((ActionList) value).getId());
            if (actionListConfig != null) {
                out.print("<table border=\"0\">");
                writeActions(out, actionListConfig.getActions());
                out.print("</table>");
            } else {
                out.print(ConfigMessages.formatMessage("bean.exporter.action.list.notFound", "[not found]", new Object[0]));
            }
        } else {
            // Formatted text is always escaped. Raw values are escaped only when escape is true;
            // customizer report values and icon rows pass false, so their text is written as
            // given. A null value with no formatted text prints "[null]".
            String formattedName = bh.formatValue(name, value);
            if (formattedName != null) {
                out.print(HtmlUtil.escape(formattedName));
            } else {
                if (value != null) {
                    if (escape) {
                        out.print(HtmlUtil.escape(value.toString()));
                    } else {
                        out.print(value);
                    }
                } else {
                    out.print("[null]");
                }
            }
        }
    }

    /**
     * Null-safe equality: two nulls count as equal, so a null value with a null default is hidden.
     */
    private boolean valuesEqual(Object value1, Object value2) {
        if (value1 == null && value2 == null) {
            return true;
        }
        if (value1 == null || value2 == null) {
            return false;
        }
        return value1.equals(value2);
    }

    /**
     * Links take the text renderer, and groups take the form-component group renderer or the
     * general group renderer depending on their type. Everything else is mapped by config type,
     * and an unknown type throws an AssertionError.
     */
    private StyledTableCellRenderer rendererFor(com.install4j.config.application.BeanConfig2 beanConfig) {
        StyledTableCellRenderer renderer;
        if (beanConfig instanceof com.install4j.config.application.LinkConfig) {
            renderer = textRenderer;
        } else if (beanConfig instanceof com.install4j.config.application.BeanGroupConfig) {
            if (beanConfig.getConfigType() == com.install4j.config.application.BeanType.FORM_COMPONENT) {
                renderer = formComponentGroupRenderer;
            } else {
                renderer = groupRenderer;
            }
        } else {
            switch (beanConfig.getConfigType()) {
                case APPLICATION:
                    renderer = applicationRenderer;
                    break;
                case SCREEN:
                    renderer = screenRenderer;
                    break;
                case ACTION:
                    renderer = actionRenderer;
                    break;
                case FORM_COMPONENT:
                    renderer = formComponentRenderer;
                    break;
                case STYLE:
                    renderer = styleRenderer;
                    break;
                default:
                    throw new AssertionError(beanConfig.getConfigType());
            }
        }

        return renderer;
    }

    private BeanHolder<?> propertyPanelFor(com.install4j.config.application.BeanConfig2 beanConfig) {
        BeanHolder<?> propertyPanel;
        // Every group, whatever its type, uses the step's tree model as its holder. Other configs
        // get the component for their type, and an unknown type throws an AssertionError.
        if (beanConfig instanceof com.install4j.config.application.BeanGroupConfig) {
            propertyPanel = propertyBuilder.getTreeModel();
        } else {
            switch (beanConfig.getConfigType()) {
                case APPLICATION:
                    propertyPanel = propertyBuilder.getApplicationComponent();
                    break;
                case SCREEN:
                    propertyPanel = propertyBuilder.getScreenComponent();
                    break;
                case ACTION:
                    propertyPanel = propertyBuilder.getActionComponent();
                    break;
                case FORM_COMPONENT:
                    propertyPanel = formEnvironment.getCurrent();
                    break;
                case STYLE:
                    propertyPanel = stylePropertyProvider.getBeanHolder();
                    break;
                default:
                    throw new AssertionError(beanConfig.getConfigType());
            }
        }
        return propertyPanel;
    }

    /**
     * Customizers that implement this interface are given the export options before
     * writeCustomizerProperties requests their report rows.
     */
    public interface ExportOptionsAware {
        public void setExportOptions(com.install4j.build.BuildOptions exportOptions);
    }
}
