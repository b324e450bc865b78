/*
 * Property customizer for an installation type screen bean. setObject binds the screen and loads
 * its installation type configs into a selector panel, and save writes the selector's elements
 * back to the screen. The customizer also answers the edit dialog's name and ID uniqueness checks
 * and builds an HTML section for the project report. Edits reported through modified() go out as
 * an "installationTypes" property change.
 */
package com.install4j.runtime.beans.customizers.installationtype;

import com.welneria.internal.html.HtmlUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.install4j.api.beaninfo.ProjectReportProperty;
import com.install4j.beancatalog.BasePanel;
import com.install4j.build.HtmlReportExporter;
import com.install4j.c.e.dialogs.NameAndIdDialog.NameAndIdValidator;
import com.install4j.config.components.ComponentEntry;
import com.install4j.config.FileSettings;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.customizers.AbstractCustomizer;
import com.install4j.runtime.beans.screens.InstallationTypeScreen;
import com.install4j.runtime.beans.screens.ScreenBeanMessages;
import com.install4j.runtime.beans.screens.installationtype.ComponentsSelectionType;
import com.install4j.runtime.beans.screens.installationtype.InstallationTypeConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class InstallationTypeCustomizer extends AbstractCustomizer implements NameAndIdValidator {
    /**
     * Used both as the tab title and as the name of the project report property.
     */
    public final static String TITLE = BeanMessages.message("installation.type.customizer.title", "Installation types");
    private InstallationTypeSelector selector;
    private InstallationTypeScreen screen;
    private BasePanel view;

    public InstallationTypeCustomizer(BasePanel view) {
        this.view = view;
    }

    public BasePanel getView() {
        return view;
    }

    protected void save() {
        this.screen.setInstallationTypeConfigs(this.selector.getElements());
    }

    public void setObject(Object object) {
        // The cast is unchecked, so any object other than an InstallationTypeScreen throws
        // ClassCastException before the selector is touched.
        this.screen = (InstallationTypeScreen) object;
        this.selector.setElements(getInstallationTypeConfigs());
    }

    /**
     * Scans the selector's current elements and skips the config being edited by identity, so a
     * type may keep its own ID. The dialog only asks with a non-empty ID, so types whose
     * customized ID is the empty string never clash.
     */
    public boolean isIdUnique(String id, Object installationTypeConfig) {
        for (InstallationTypeConfig other : this.selector.getElements()) {
            if (other != installationTypeConfig && other.getCustomizedId().equals(id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same identity-skipping scan on names. Matching is exact and case-sensitive, so "Full" and
     * "full" can both exist.
     */
    public boolean isNameUnique(String name, Object installationTypeConfig) {
        for (InstallationTypeConfig other : this.selector.getElements()) {
            if (other != installationTypeConfig && other.getName().equals(name)) {
                return false;
            }
        }
        return true;
    }

    public List<InstallationTypeConfig> getInstallationTypeConfigs() {
        // With no screen bound yet, an empty list is returned, so the selector and the report
        // start empty.
        if (screen == null) {
            return new ArrayList<>();
        } else {
            return screen.getInstallationTypeConfigs();
        }
    }

    protected void setupControls() {
        super.setupControls();
        selector = new InstallationTypeSelector(this);
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();
        this.addTab(TITLE, InstallationTypeRenderer.ICON_DEFAULT.large(), createPanel());
    }

    private JPanel createPanel() {
        JPanel p = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[][grow]"));
        p.add(new DescriptionLabel(BeanMessages.text("installation.type.customizer.info", "Installation types are defined by a configurable set of components. The first installation type is selected by default. ")), "growx");
        p.add(selector, "grow");
        return p;
    }

    public void modified() {
        // Old and new values are both null. PropertyChangeSupport skips an event only when the two
        // values are equal and non-null, so this event is always fired.
        getPropertyChangeSupport().firePropertyChange("installationTypes", null, null);
    }

    public ProjectReportProperty[] getProjectReportProperties() {
        return new ProjectReportProperty[]{new ProjectReportProperty(TITLE, getInstallationTypesHTML())};
    }

    private String getInstallationTypesHTML() {
        List<InstallationTypeConfig> installationTypeConfigs = getInstallationTypeConfigs();
        // Returns null rather than empty HTML when the screen has no installation types.
        if (installationTypeConfigs.isEmpty()) {
            return null;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        
        // Each type becomes one icon row: a bold header next to the small icon, then a key/value
        // table, then the row end.
        for (InstallationTypeConfig installationTypeConfig : installationTypeConfigs) {
            HtmlReportExporter.writeIconRow(printWriter, getHeaderHTML(installationTypeConfig), InstallationTypeRenderer.getIcon(installationTypeConfig, false));
            addSingleConfigHTML(printWriter, installationTypeConfig);
            HtmlReportExporter.writeIconRowEnd(printWriter);
        }
        printWriter.flush();
        return stringWriter.toString();
    }


    private String getHeaderHTML(InstallationTypeConfig installationTypeConfig) {
        StringBuilder sb = new StringBuilder();
        sb.append("<b>");
        // Escaped so markup characters in a name show literally in the report.
        sb.append(HtmlUtil.escape(installationTypeConfig.getName()));
        sb.append("</b>");
        // The report shows the displayed ID, like the list renderer.
        if (getExportOptions().isEnabled()) {
            sb.append("<font color=\"#808080\">");
            sb.append(BeanMessages.messageRef("installation.type.renderer.id.suffix", installationTypeConfig.getDisplayedId()));
            sb.append("</font>");
        }
        return sb.toString();
    }

    private void addSingleConfigHTML(PrintWriter pw, InstallationTypeConfig installationTypeConfig) {
        // Four label/value rows whose values are already HTML: the escaped description, checkbox
        // markup for the two flags, and the component list from getComponentsHTML.
        String[][] rows = {
                {BeanMessages.message("installation.type.customizer.report.description", "Description"), HtmlUtil.escape(installationTypeConfig.getDescription())},
                {BeanMessages.message("installation.type.customizer.report.display.description", "Display description"), HtmlReportExporter.checkboxHtml(installationTypeConfig.isDisplayDescription())},
                {BeanMessages.message("installation.type.customizer.report.user.can.customize", "User can customize components"), HtmlReportExporter.checkboxHtml(installationTypeConfig.isUserCanCustomize())},
                {BeanMessages.message("installation.type.customizer.report.selected.components", "Selected components"), getComponentsHTML(installationTypeConfig)}
        };
        HtmlReportExporter.writeKeyValueTable(pw, rows, false);
    }

    private String getComponentsHTML(InstallationTypeConfig installationTypeConfig) {
        ComponentsSelectionType selectionType = installationTypeConfig.getComponentsSelectionType();
        // ALL and DEFAULT each yield a single label. Any other type, including null, falls through
        // and lists the individual components.
        if (selectionType == ComponentsSelectionType.ALL) {
            return ScreenBeanMessages.autoTranslateEnumMessageRef(ComponentsSelectionType.class, ComponentsSelectionType.ALL);
        } else if (selectionType == ComponentsSelectionType.DEFAULT) {
            return BeanMessages.message("installation.type.customizer.report.default.selected.components", "Default selected components");
        }
        StringBuilder sb = new StringBuilder();
        FileSettings fileSettings = getFrame().getConfig().getFileSettings();
        List<String> componentIds = installationTypeConfig.getSelectedComponentIds();
        if (componentIds.isEmpty()) {
            sb.append(BeanMessages.message("installation.type.customizer.report.none.selected", "(none selected)"));
        } else {
            sb.append("<ul>");
            for (String componentId : componentIds) {
                ComponentEntry component = fileSettings.findComponent(componentId);
                // Ids with no matching component in the project are skipped, so a list holding
                // only such ids yields an empty <ul> rather than "(none selected)".
                if (component != null) {
                    sb.append("<li>");
                    sb.append(HtmlUtil.escape(component.getDisplayName(false)));
                    sb.append("</li>");
                }
            }
            sb.append("</ul>");
        }
        return sb.toString();
    }

}
