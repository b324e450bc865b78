/*
 * Models a launchd service shipped in a macOS bundle, stored in the project file as a daemon or an
 * agent element that carries an identifier and an executable path. The sealed base owns the shared
 * fields, the XML round trip and the report table. Daemon only names its element, while Agent adds
 * arguments and a hide flag through the saveExtras, loadExtras and addReportRows hooks. Loading
 * goes through fromElement, which picks the subclass by tag name and then calls readFrom on that
 * same element. Saving goes through writeTo, which builds a new child under the element it is
 * given.
 */
package com.install4j.config.macos;

import com.welneria.internal.html.HtmlUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.welneria.xsdgen.api.XsdFillsElement;
import com.welneria.xsdgen.api.XsdPolymorphicBase;
import com.welneria.xsdgen.api.XsdRequired;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.config.ConfigMessages;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jdom2.Element;

@XsdComplexType
@XsdPolymorphicBase
public abstract sealed class LaunchdService extends ProjectNode permits LaunchdService.Daemon, LaunchdService.Agent {

    @XsdDoc("Path inside the bundle to the executable that launchd should start (relative to the bundle root).")
    @XsdRequired
    private static final String EXECUTABLE_KEY = "executable";

    @XsdDoc("Reverse-DNS identifier registered with launchd; matches the Label key in the generated plist.")
    @XsdRequired
    private static final String IDENTIFIER_KEY = "identifier";

    /**
     * Both defaults are empty strings, and the same constants are passed to writeAttribute as the
     * default values on save.
     */
    private static final String DEFAULT_EXECUTABLE = "";
    private static final String DEFAULT_IDENTIFIER = "";

    private String executable = DEFAULT_EXECUTABLE;
    private String identifier = DEFAULT_IDENTIFIER;

    public LaunchdService(ProjectFile root) {
        super(root);
    }

    public String getExecutable(boolean resolve) {
        return expandVariable(executable, resolve);
    }

    public void setExecutable(String executable) {
        // The event is fired before the field is assigned, so a listener that reads the getter
        // during the event still sees the old value.
        firePropertyChange(EXECUTABLE_KEY, this.executable, executable);
        this.executable = executable;
    }

    public String getIdentifier(boolean resolve) {
        return expandVariable(identifier, resolve);
    }

    public void setIdentifier(String identifier) {
        firePropertyChange(IDENTIFIER_KEY, this.identifier, identifier);
        this.identifier = identifier;
    }

    @Override
    public final void writeTo(Element element) {
        // The given element is the parent, not the service element. Identifier is written before
        // executable, then the subclass extras, and only then is the finished child attached.
        Element serviceElement = new Element(getElementName());
        writeAttribute(serviceElement, IDENTIFIER_KEY, identifier, DEFAULT_IDENTIFIER);
        writeAttribute(serviceElement, EXECUTABLE_KEY, executable, DEFAULT_EXECUTABLE);
        saveExtras(serviceElement);
        addChild(serviceElement, element);
    }

    /**
     * Unlike writeTo, this method reads directly from the given element. That element must be the
     * service element itself, as fromElement passes it, not its parent.
     */
    @Override
    public final void readFrom(Element element) {
        // Each field's current value is handed to readAttribute as its default, mirroring the
        // defaults passed on write.
        identifier = readAttribute(element, IDENTIFIER_KEY, identifier);
        executable = readAttribute(element, EXECUTABLE_KEY, executable);
        loadExtras(element);
    }

    @Override
    protected boolean isSelfContained() {
        return true;
    }

    /**
     * The returned names must equal the literals that fromElement switches on, "daemon" and
     * "agent", or a saved service would not load back.
     */
    protected abstract String getElementName();

    /**
     * Hook that writeTo calls after the two base attributes and before the child is attached; the
     * base version adds nothing.
     */
    @XsdFillsElement
    protected void saveExtras(Element serviceElement) {
    }

    /**
     * Counterpart of saveExtras, called by readFrom after the base attributes; the base version
     * reads nothing.
     */
    protected void loadExtras(Element element) {
    }

    /**
     * Gathers label and value pairs through addReportRows, so that subclasses can append rows, and
     * renders all of them as one table.
     */
    public void printReport(PrintWriter printWriter) {
        List<String[]> rows = new ArrayList<>();
        addReportRows(rows);
        HtmlReportExporter.writeTable(printWriter, rows);
    }

    /**
     * The values are the raw fields, HTML-escaped but not expanded, and the rows run executable
     * then identifier, the reverse of the attribute order in writeTo.
     */
    protected void addReportRows(List<String[]> rows) {
        rows.add(new String[]{ConfigMessages.formatMessage("service.management.entry.report.executable.label", "Executable", new Object[0]),
                HtmlUtil.escape(executable)
        });
        rows.add(new String[]{ConfigMessages.formatMessage("service.management.entry.report.identifier.label", "Identifier", new Object[0]),
                HtmlUtil.escape(identifier)
        });
    }

    @XsdComplexType
    public static final class Daemon extends LaunchdService {

        @XsdElementName
        @XsdDoc("Registers a launchd daemon (system-wide background service) shipped inside the bundle.")
        public static final String DAEMON_ELEMENT_NAME = "daemon";

        public Daemon(ProjectFile root) {
            super(root);
        }

        @Override
        protected String getElementName() {
            return DAEMON_ELEMENT_NAME;
        }
    }

    /**
     * Adds an argument string and a hide flag to the base service. Both are stored as extra
     * attributes on the agent element and appended to the report.
     */
    @XsdComplexType
    public static final class Agent extends LaunchdService {

        @XsdElementName
        @XsdDoc("Registers a launchd agent (per-user background service) shipped inside the bundle.")
        public static final String AGENT_ELEMENT_NAME = "agent";

        @XsdDoc("Command-line arguments passed to the agent executable; written into the launchd plist.")
        private static final String ARGUMENTS_KEY = "arguments";

        @XsdDoc("When true, the agent is hidden from the macOS Login Items UI; corresponds to LSUIElement in the bundle.")
        private static final String HIDE_KEY = "hide";

        private static final String DEFAULT_ARGUMENTS = "";
        private static final boolean DEFAULT_HIDE = false;

        private String arguments = DEFAULT_ARGUMENTS;
        private boolean hide = DEFAULT_HIDE;

        public Agent(ProjectFile root) {
            super(root);
        }

        public String getArguments(boolean resolve) {
            return expandVariable(arguments, resolve);
        }

        public void setArguments(String arguments) {
            firePropertyChange(ARGUMENTS_KEY, this.arguments, arguments);
            this.arguments = arguments;
        }

        public boolean isHidden() {
            return hide;
        }

        public void setHidden(boolean hidden) {
            firePropertyChange(HIDE_KEY, this.hide, hidden);
            this.hide = hidden;
        }

        @Override
        protected String getElementName() {
            return AGENT_ELEMENT_NAME;
        }

        @Override
        protected void saveExtras(Element serviceElement) {
            writeAttribute(serviceElement, ARGUMENTS_KEY, arguments, DEFAULT_ARGUMENTS);
            writeAttribute(serviceElement, HIDE_KEY, hide, DEFAULT_HIDE);
        }

        @Override
        protected void loadExtras(Element element) {
            arguments = readAttribute(element, ARGUMENTS_KEY, arguments);
            hide = readAttribute(element, HIDE_KEY, hide);
        }

        @Override
        protected void addReportRows(List<String[]> rows) {
            // Calls the base first so that executable and identifier lead the table, followed by
            // the arguments and the hide flag shown as a checkbox.
            super.addReportRows(rows);
            rows.add(new String[]{ConfigMessages.formatMessageRef("launcher.report.arguments.label"),
                    HtmlUtil.escape(arguments)
            });
            rows.add(new String[]{Messages2.messageRef("serviceManagement.hideInDock.label"),
                    HtmlReportExporter.checkboxHtml(hide)
            });
        }
    }

    /**
     * Dispatches on the element's own name. An element named agent yields an Agent populated by
     * readFrom, while any other name, such as a parent wrapper, yields an empty Optional.
     */
    public static Optional<LaunchdService> fromElement(Element element, Install4JConfig root) {
        Optional<LaunchdService> launchdService;
        switch (element.getName()) {
            case "daemon":
                launchdService = Optional.of(new Daemon(root));
                break;
            case "agent":
                launchdService = Optional.of(new Agent(root));
                break;
            default:
                launchdService = Optional.empty();
        }
        // readFrom runs only when a subclass was chosen; an unrecognised element is returned
        // without being read.
        launchdService.ifPresent(service -> service.readFrom(element));
        return launchdService;
    }
}
