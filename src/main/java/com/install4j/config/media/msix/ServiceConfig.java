/*
 * Holds the settings of one packaged Windows service and moves them to and from XML. Each setter
 * fires a property change named after the attribute before storing the new value, so during the
 * event the field still holds the old value. writeTo builds a new service element and appends it
 * to the parent it receives. readFrom reads the attributes of the service element itself, so
 * callers must pass that child element, not its parent.
 */
package com.install4j.config.media.msix;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Installs a service launcher as a packaged Windows service. The id is the launcher id.
 */
@XsdComplexType
public class ServiceConfig extends ProjectNode {
    @XsdElementName
    @XsdDoc("Packaged Windows service of the MSIX package, bound to a service launcher by its id.")
    public static final String ELEMENT_NAME = "service";
    private static final String ID_ATTR = "id";
    private static final String STARTUP_TYPE_ATTR = "startupType";
    private static final String START_ACCOUNT_ATTR = "startAccount";
    @XsdDoc("Names of the services that must run before this one.")
    private static final String DEPENDENCIES_ELEMENT = "dependencies";

    public static final StartupType DEFAULT_STARTUP_TYPE = StartupType.AUTO;
    public static final AccountType DEFAULT_START_ACCOUNT = AccountType.LOCAL_SYSTEM;

    private String id;
    private StartupType startupType = DEFAULT_STARTUP_TYPE;
    private AccountType startAccount = DEFAULT_START_ACCOUNT;
    /**
     * Returned live by getDependencies; only setDependencies replaces it, and it does so with a
     * copy of the caller's list.
     */
    private List<String> dependencies = new ArrayList<>();

    public ServiceConfig(ProjectFile root, String id) {
        super(root);
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        firePropertyChange(ID_ATTR, this.id, id);
        this.id = id;
    }

    public StartupType getStartupType() {
        return startupType;
    }

    public void setStartupType(StartupType startupType) {
        firePropertyChange(STARTUP_TYPE_ATTR, this.startupType, startupType);
        this.startupType = startupType;
    }

    public AccountType getStartAccount() {
        return startAccount;
    }

    public void setStartAccount(AccountType startAccount) {
        firePropertyChange(START_ACCOUNT_ATTR, this.startAccount, startAccount);
        this.startAccount = startAccount;
    }

    public List<String> getDependencies() {
        return dependencies;
    }

    public void setDependencies(List<String> dependencies) {
        firePropertyChange(DEPENDENCIES_ELEMENT, this.dependencies, dependencies);
        // Because this is a copy, later changes to the caller's list do not reach this node; a
        // null list throws from the ArrayList copy constructor.
        this.dependencies = new ArrayList<>(dependencies);
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        writeAttribute(element, ID_ATTR, id);
        writeAttribute(element, STARTUP_TYPE_ATTR, startupType, DEFAULT_STARTUP_TYPE);
        writeAttribute(element, START_ACCOUNT_ATTR, startAccount, DEFAULT_START_ACCOUNT);
        // Dependencies are written only when there is at least one, so a service without any has
        // no dependencies child.
        if (!dependencies.isEmpty()) {
            writeStringList(element, DEPENDENCIES_ELEMENT, dependencies);
        }
        parent.addContent(element);
    }

    @Override
    public void readFrom(Element element) {
        id = readAttribute(element, ID_ATTR, id);
        startupType = readAttribute(element, STARTUP_TYPE_ATTR, startupType);
        startAccount = readAttribute(element, START_ACCOUNT_ATTR, startAccount);
        // readList is given the live list to fill rather than returning a new one, so whatever it
        // adds lands in the same list object that getDependencies hands out.
        readList(element, DEPENDENCIES_ELEMENT, dependencies);
    }
}
