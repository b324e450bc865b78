/*
 * Concrete bundle media that packages one launcher's application bundle, with optional setup-app
 * execution and a list of LaunchdService entries. On top of MacosBundleMedia it stores the
 * launcher id, three setup-app settings and the services. loadFromElement reads them after the
 * inherited settings and rebuilds the service list from a "serviceManagement" child. saveToElement
 * writes them back and adds that child only when services exist. Compilation goes to a
 * SingleBundleArchiveCompiler.
 */
package com.install4j.config.macos;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.compiler.AbstractInstallerCompiler;
import com.install4j.compiler.MediaCompiler;
import com.install4j.compiler.macos.SingleBundleArchiveCompiler;
import com.install4j.config.media.Architecture;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

@XsdComplexType
public class MacosSingleBundleArchive extends MacosBundleMedia implements Architecture {
    @XsdElementName
    @XsdDoc("macOS single-bundle archive media set: produces a .tgz containing a single launcher's .app bundle, optionally configured to run an installer setup app on first launch. → doc/concepts/mediaFiles.md (macOS)")
    public static final String TYPE_NAME = "macosArchive";

    private static final String SERVICE_MANAGEMENT_ELEMENT = "serviceManagement";
    private static final String DISPLAY_NAME = "macOS Single Bundle Archive";

    @XsdDoc("When true, the launcher invokes a setup application on first start instead of the regular launcher payload.")
    private static final String EXECUTE_SETUP_APP_KEY = "executeSetupApp";
    @XsdDoc("Id of the installer application launched as setup; effective when executeSetupApp=true.")
    private static final String SETUP_APP_ID_KEY = "setupAppId";
    @XsdDoc("When true, the setup application runs in a separate process detached from the launcher.")
    private static final String SETUP_NEW_PROCESS_KEY = "setupLaunchInNewProcess";
    
    /**
     * Empty-string and false defaults; they are also the values passed to writeAttribute on save.
     */
    private static final String DEFAULT_LAUNCHER_ID = "";
    private static final String DEFAULT_SETUP_APP_ID = "";
    private static final boolean DEFAULT_EXECUTE_SETUP_APP = false;
    private static final boolean DEFAULT_SETUP_NEW_PROCESS = false;

    private String launcherId = DEFAULT_LAUNCHER_ID;
    private boolean executeSetupApp = DEFAULT_EXECUTE_SETUP_APP;
    private String setupAppId = DEFAULT_SETUP_APP_ID;
    private boolean setupLaunchInNewProcess = DEFAULT_SETUP_NEW_PROCESS;
    /**
     * The list is owned by this object until setServiceManagement replaces it with the caller's
     * list, which loadFromElement then clears and refills in place.
     */
    private List<LaunchdService> services = new ArrayList<>();

    public MacosSingleBundleArchive(ProjectFile project) {
        super(project, TYPE_NAME);
    }

    @Override
    public void initDisplayName() {
        setDisplayName(DISPLAY_NAME);
    }

    @Override
    public String getLauncherId() {
        return launcherId;
    }

    @Override
    public void setLauncherId(String launcherId) {
        firePropertyChange("launcherId", this.launcherId, launcherId);
        this.launcherId = launcherId;
    }

    public boolean isExecuteSetupApp() {
        return executeSetupApp;
    }

    public void setExecuteSetupApp(boolean executeSetupApp) {
        firePropertyChange(EXECUTE_SETUP_APP_KEY, this.executeSetupApp, executeSetupApp);
        this.executeSetupApp = executeSetupApp;
    }

    public String getSetupAppId() {
        return setupAppId;
    }

    public void setSetupAppId(String setupAppId) {
        firePropertyChange(SETUP_APP_ID_KEY, this.setupAppId, setupAppId);
        this.setupAppId = setupAppId;
    }

    public boolean isSetupLaunchInNewProcess() {
        return setupLaunchInNewProcess;
    }

    public void setSetupLaunchInNewProcess(boolean setupLaunchInNewProcess) {
        firePropertyChange(SETUP_NEW_PROCESS_KEY, this.setupLaunchInNewProcess, setupLaunchInNewProcess);
        this.setupLaunchInNewProcess = setupLaunchInNewProcess;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes to it appear in the next
     * saveToElement.
     */
    public List<LaunchdService> getServiceManagement() {
        return services;
    }

    /**
     * Stores the reference as given, without copying and without firing a property change, so
     * listeners get no event for this change.
     */
    public void setServiceManagement(List<LaunchdService> services) {
        this.services = services;
    }

    @Override
    public AbstractInstallerCompiler createCompiler(MediaCompiler compiler) {
        return new SingleBundleArchiveCompiler(this, compiler);
    }

    @Override
    protected void loadFromElement(Element e) {
        super.loadFromElement(e);
        // The "launcherId" literal must stay identical to the name written in saveToElement and
        // fired in setLauncherId.
        launcherId = readAttribute(e, "launcherId", launcherId);
        executeSetupApp = readAttribute(e, EXECUTE_SETUP_APP_KEY, executeSetupApp);
        setupAppId = readAttribute(e, SETUP_APP_ID_KEY, setupAppId);
        setupLaunchInNewProcess = readAttribute(e, SETUP_NEW_PROCESS_KEY, setupLaunchInNewProcess);
        // Clears the list in place rather than replacing it, so loading twice never duplicates
        // entries.
        services.clear();
        Element servicesElement = e.getChild(SERVICE_MANAGEMENT_ELEMENT);
        // A missing serviceManagement child leaves the list empty. This matches saveToElement,
        // which omits the child when there are no services.
        if (servicesElement != null) {
            for (Element serviceElement : servicesElement.getChildren()) {
                // Each child is parsed against the project root. Children for which fromElement
                // returns an empty Optional are skipped, so the list can end up shorter than the
                // number of child elements.
                LaunchdService.fromElement(serviceElement, (Install4JConfig) getRoot()).ifPresent(services::add);
            }
        }
    }

    @Override
    protected void saveToElement(Element e) {
        super.saveToElement(e);
        writeAttribute(e, "launcherId", launcherId, DEFAULT_LAUNCHER_ID);
        writeAttribute(e, EXECUTE_SETUP_APP_KEY, executeSetupApp, DEFAULT_EXECUTE_SETUP_APP);
        writeAttribute(e, SETUP_APP_ID_KEY, setupAppId, DEFAULT_SETUP_APP_ID);
        writeAttribute(e, SETUP_NEW_PROCESS_KEY, setupLaunchInNewProcess, DEFAULT_SETUP_NEW_PROCESS);
        // Writing the container only for a non-empty list keeps projects without services free of
        // an empty element; load reads a missing child as an empty list.
        if (!services.isEmpty()) {
            Element servicesElement = new Element(SERVICE_MANAGEMENT_ELEMENT);
            for (LaunchdService service : services) {
                service.writeTo(servicesElement);
            }
            // The container is attached to e only after every service has written itself into it,
            // in list order.
            addChild(servicesElement, e);
        }
    }
}
