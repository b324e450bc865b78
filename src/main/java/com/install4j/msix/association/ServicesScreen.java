/*
 * Wizard screen for choosing which Windows service launchers an MSIX config installs, and for
 * setting each one's startup type, start account and dependencies. onDetach rebuilds the entry
 * list from the project's launchers in SERVICE mode, pairs each with its saved ServiceConfig by
 * launcher id, and shows either the list card or the empty card. validateInput checks the
 * dependency names of installed entries. save replaces the config's service list with configs for
 * installed entries only, and writeHtml renders those saved configs as report tables.
 */
package com.install4j.msix.association;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.html.HtmlUtil;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.media.editor.MediaFileWizard;
import com.install4j.media.editor.MediaScreenBase;
import com.install4j.config.launcher.Launcher;
import com.install4j.config.media.Config;
import com.install4j.config.media.msix.MsixConfig;
import com.install4j.config.media.msix.ServiceConfig;
import com.install4j.launcher2.ExecutableMode;

import java.awt.CardLayout;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ServicesScreen extends MediaScreenBase {
    public final static String MENU_LABEL = Messages2.message("media.wizard.screen.services.index", "Services");

    private final static String CLASS_NAME = ServicesScreen.class.getName();

    /** Dependency entries may contain only ASCII letters, digits, '.', '_' and '-'. */
    private static final Pattern SERVICE_NAME_PATTERN = Pattern.compile("[A-Za-z0-9._-]+");

    /** Maximum length of a dependency entry. */
    private static final int MAX_DEPENDENCY_LENGTH = 256;

    private ServiceListPanel serviceList;
    /**
     * Rebuilt on each onDetach. It holds every service launcher, installed or not, in launcher
     * order.
     */
    private List<ServiceEntry> services;
    private CardLayout cardLayout;
    private JPanel cardPanel;

    private static final String LIST_CARD = "list";
    private static final String EMPTY_CARD = "empty";

    public ServicesScreen(MediaFileWizard wizard) {
        super(wizard, CLASS_NAME);
        onRefresh();
    }

    @Override
    public String getDisplayName() {
        return MENU_LABEL;
    }

    @Override
    protected String getTitle() {
        return Messages2.message("media.wizard.screen.services.title", "Configure services");
    }

    @Override
    public boolean validateInput() {
        // Editing is stopped before any entry is read, so the checks run on the values the entries
        // hold after that.
        serviceList.stopEditing();
        // Check dependency syntax for all services that will be installed.
        for (ServiceEntry service : services) {
            if (!service.isInstalled()) {
                continue;
            }
            String dependencies = service.getDependencies() == null ? "" : service.getDependencies().trim();
            if (dependencies.isEmpty() || containsVariable(dependencies)) {
                // Values that reference a variable are not checked.
                continue;
            }
            // Empty pieces between commas are skipped, as ServiceEntry.parseDependencies does. For
            // example, "A,,B" checks only A and B.
            for (String dependency : dependencies.split(",")) {
                dependency = dependency.trim();
                if (dependency.isEmpty()) {
                    continue;
                }
                // A name fails if it has more than 256 characters or any character outside the
                // pattern. For example, "My Service" fails on the space. The first failure selects
                // that service, shows the error on the list and stops validation.
                if (dependency.length() > MAX_DEPENDENCY_LENGTH || !SERVICE_NAME_PATTERN.matcher(dependency).matches()) {
                    serviceList.setSelectedElement(service);
                    showValidationError(Messages2
                                    .message("media.wizard.screen.services.invalidDependency.error",
                                            "Service \"{0,comment:launcher name}\": dependency '{1,comment:dependency name}' is not a valid Windows service name.",
                                            service.getComponent().getName(false), dependency),
                            serviceList);
                    return false;
                }
            }
        }
        // The inherited validation runs only after every installed entry has passed.
        return super.validateInput();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        services = new ArrayList<>();
        // createContentPanel adds serviceList to the card panel, so this method must have run
        // before it.
        serviceList = new ServiceListPanel(this);
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel content = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]", "[]unrel[grow]"));

        HtmlLabel description = new HtmlLabel(Messages2.html("media.wizard.screen.services.intro.description",
                "Service launchers are not installed by default. Select <b>Install this service</b> to install a service during the installation."));
        content.add(description.getComponent(), "growx");

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(serviceList, LIST_CARD);

        JPanel emptyPanel = new JPanel(new MigLayout("fill, insets dialog", "[grow]", "[grow]"));
        HtmlLabel emptyLabel = new HtmlLabel(Messages2.html("media.wizard.screen.services.empty.description",
                "<b>No service launchers defined.</b><br/>Add a launcher with executable type <b>Windows service</b> on the Launchers step to configure services here."));
        emptyPanel.add(emptyLabel, "align center");
        cardPanel.add(emptyPanel, EMPTY_CARD);

        content.add(cardPanel, "grow, push");
        return content;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        services.clear();
        MsixConfig config = getInstallerConfig();
        Map<String, ServiceConfig> configuredByComponent = new LinkedHashMap<>();
        for (ServiceConfig serviceConfig : config.getServiceConfigs()) {
            // Saved configs are keyed by id. If two share an id, the later one wins.
            configuredByComponent.put(serviceConfig.getId(), serviceConfig);
        }
        List<Launcher> launchers = getFrame().getConfig().getLaunchers().getItems();
        for (Launcher launcher : launchers) {
            // Launchers not in SERVICE mode are skipped. Saved configs whose id matches no service
            // launcher get no entry, so the next save drops them.
            if (launcher.getExecutableConfig().getExecutableSettings().getExecutableMode() == ExecutableMode.SERVICE) {
                services.add(new ServiceEntry(launcher, configuredByComponent.get(launcher.getId())));
            }
        }
        serviceList.setElements(services);
        // The empty card appears only when the project has no service launchers at all.
        cardLayout.show(cardPanel, services.isEmpty() ? EMPTY_CARD : LIST_CARD);
    }

    @Override
    public void save() {
        super.save();
        // Editing is stopped after the inherited save but before any entry is read.
        serviceList.stopEditing();
        MsixConfig config = getInstallerConfig();
        List<ServiceConfig> result = new ArrayList<>();
        for (ServiceEntry service : services) {
            if (!service.isInstalled()) {
                continue;
            }
            ServiceConfig serviceConfig = service.getServiceConfig() != null
                    ? service.getServiceConfig() : new ServiceConfig(config.getProject(), service.getComponent().getId());
            serviceConfig.setId(service.getComponent().getId());
            serviceConfig.setStartupType(service.getStartupType());
            serviceConfig.setStartAccount(service.getStartAccount());
            // For example, "A, B" is stored as [A, B].
            serviceConfig.setDependencies(ServiceEntry.parseDependencies(service.getDependencies()));
            result.add(serviceConfig);
        }
        // The existing list is cleared and refilled in place. For example, with three service
        // launchers and one marked installed, the list ends up with one config.
        config.getServiceConfigs().clear();
        config.getServiceConfigs().addAll(result);
    }

    void markModified() {
        getContext().setDirty(true);
    }

    private MsixConfig getInstallerConfig() {
        return (MsixConfig) getContext().getConfig();
    }

    @Override
    public void writeHtml(PrintWriter writer, Config config) {
        List<ServiceConfig> serviceConfigs = ((MsixConfig) config).getServiceConfigs();
        // An empty list writes nothing, not even the list tags or the trailing break.
        if (serviceConfigs.isEmpty()) {
            return;
        }
        writer.print("<ul>\n");
        for (ServiceConfig serviceConfig : serviceConfigs) {
            writer.print("<li>");
            // Each config becomes an escaped key-value table. The launcher id label reuses the
            // associations screen's message key.
            HtmlReportExporter.writeKeyValueTable(writer,
                    new String[][]{
                            {Messages2.messageRef("media.wizard.screen.associations.report.launcherId"), HtmlUtil.escape(serviceConfig.getId())},
                            {Messages2.message("media.wizard.screen.services.report.startupType", "Startup type"),
                                    HtmlUtil.escape(serviceConfig.getStartupType().toString())},
                            {Messages2.message("media.wizard.screen.services.report.startAccount", "Start account"),
                                    HtmlUtil.escape(serviceConfig.getStartAccount().toString())},
                            {Messages2.messageRef("components.tab.dependencies"),
                                    HtmlUtil.escape(String.join(", ", serviceConfig.getDependencies()))}
                            });
            writer.print("</li>");
        }
        writer.print("</ul>\n");
        writer.println("<br/>");
    }
}
