/*
 * Abstract base for a bundled-JRE setting stored under an element name chosen by the subclass: a
 * JDK provider id, a release string and a module selection. The constructor builds the default
 * module selection through the addDefaultModules hook, and writeTo writes the modules only when
 * they differ from a freshly built default. Subclasses plug in extra XML through the
 * readExtraElements and writeExtraElements hooks. supportsProviderChoice changes the default value
 * used when the provider attribute is written. writeReport shows the provider's display name, the
 * release and a module summary.
 */
package com.install4j.config.jre;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdFillsElement;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.d.jdkselect.ModuleSelector;
import com.install4j.config.ConfigMessages;
import com.install4j.config.ReportWriter;
import com.install4j.jdk.registry.JdkProviderRegistry;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

@XsdComplexType
public abstract class JreBundle extends ProjectNode implements ReportWriter, com.install4j.jdk.JdkBundleSource {
    /**
     * Both the initial provider id and the write default for subclasses that do not offer a
     * provider choice.
     */
    public static final String DEFAULT_PROVIDER_ID = "Adoptium";
    protected static final String EMPTY = "";

    @XsdDoc("ID of the JDK provider that supplies the bundled JRE (e.g. \"adoptium\", \"corretto\", \"zulu\"). → doc/concepts/jreBundles.md")
    private static final String JDK_PROVIDER_ID = "jdkProviderId";
    @XsdDoc("JDK release identifier in the chosen provider's namespace (e.g. \"17.0.13+11\"). Empty means use the provider's latest release for the project's javaMinVersion. → doc/concepts/jreBundles.md")
    private static final String RELEASE = "release";

    /**
     * Given by the subclass through the constructor; readFrom and writeTo both look up and create
     * the element under this name.
     */
    private String elementName;
    private String jdkProviderId = DEFAULT_PROVIDER_ID;
    private String release = EMPTY;
    private JreModules modules;

    public JreBundle(ProjectFile root, String elementName) {
        super(root);
        // addDefaultModules runs here, inside the base constructor, before any subclass instance
        // fields are initialized, so an override must not depend on them.
        this.modules = createModuleSelection();
        this.elementName = elementName;
    }

    @NotNull
    private JreModules createModuleSelection() {
        JreModules jreModules = new JreModules(getRoot());
        addDefaultModules(jreModules.getModules());
        // The selection is marked inline exactly when the hook added at least one default module;
        // with no override it stays empty and not inline.
        jreModules.setInline(!jreModules.getModules().isEmpty());
        return jreModules;
    }

    /**
     * Hook for subclasses to seed the default module list; it is used both at construction and for
     * the comparison in writeTo.
     */
    protected void addDefaultModules(List<ProjectNode> modules) {
    }

    @NotNull
    @Override
    public String getJdkProviderId() {
        return jdkProviderId;
    }

    public void setJdkProviderId(@NotNull String providerId) {
        firePropertyChange(JDK_PROVIDER_ID, this.jdkProviderId, providerId);
        this.jdkProviderId = providerId;
    }

    /**
     * Passes the stored text through expandVariable; getRelease always asks for resolved
     * variables, while writeTo and writeReport use the raw field.
     */
    public String getResolvedRelease(boolean resolveVariables) {
        return expandVariable(release, resolveVariables);
    }

    @NotNull
    @Override
    public String getRelease() {
        return getResolvedRelease(true);
    }

    public void setRelease(String release) {
        firePropertyChange(RELEASE, this.release, release);
        this.release = release;
    }

    public JreModules getModules() {
        return modules;
    }

    @Override
    public final void writeTo(Element parentElement) {
        Element jreBundlesElement = new Element(elementName);
        // The default handed to writeAttribute is the empty string when the subclass supports a
        // provider choice and DEFAULT_PROVIDER_ID otherwise; for example, "Adoptium" matches the
        // default only in the second case.
        writeAttribute(jreBundlesElement, JDK_PROVIDER_ID, jdkProviderId, supportsProviderChoice() ? EMPTY : DEFAULT_PROVIDER_ID);
        writeAttribute(jreBundlesElement, RELEASE, release, EMPTY);
        // A new default selection is built on every write and compared through JreModules.equals,
        // so the module list reaches the XML only when it was changed from the defaults.
        if (!modules.equals(createModuleSelection())) {
            modules.writeTo(jreBundlesElement);
        }
        writeExtraElements(jreBundlesElement);
        addChild(jreBundlesElement, parentElement);
    }

    @XsdFillsElement
    protected void writeExtraElements(Element element) {

    }


    @Override
    public final void readFrom(Element parentElement) {
        Element jreBundlesElement = parentElement.getChild(elementName);
        if (jreBundlesElement == null) return;
        jdkProviderId = readAttribute(jreBundlesElement, JDK_PROVIDER_ID, jdkProviderId);
        release = readAttribute(jreBundlesElement, RELEASE, release);
        modules.readFrom(jreBundlesElement);

        readExtraElements(jreBundlesElement);
    }

    protected void readExtraElements(Element jreBundlesElement) {

    }

    /**
     * Decides which default writeTo passes for the provider id attribute.
     */
    protected abstract boolean supportsProviderChoice();

    @Override
    public void writeReport(PrintWriter writer, ProjectFrame projectFrame) {
        List<String[]> results = new ArrayList<>();
        results.add(new String[]{ConfigMessages.formatMessage("jre.bundles.report.jdk.provider.label", "JDK provider"), getProviderDisplayName()});
        // Uses the raw release field, so variables appear unresolved in the report.
        results.add(new String[]{ConfigMessages.formatMessage("jre.bundles.report.release.label", "Release"), release});
        results.add(new String[]{ConfigMessages.formatMessage("jre.bundles.report.selected.modules.label", "Selected modules"), getModulesSummary()});

        HtmlReportExporter.writeTable(writer, results);
    }

    public String getModulesSummary() {
        return HtmlReportExporter.renderListToHtml(modules.getModules(), new ModuleSelector.ModuleCellRenderer(this::getRoot), true);
    }

    /**
     * Any exception from the registry lookup or from getDisplayName is turned into the localized
     * not-found message that includes the id; the lookup is given System.err::println as its
     * message callback.
     */
    public String getProviderDisplayName() {
        try {
            return JdkProviderRegistry.providerFor(jdkProviderId, System.err::println).getDisplayName();
        } catch (Exception ex) {
            return Messages2.messageRef("jre.bundles.jdk.provider.notFound", jdkProviderId);
        }
    }

    /**
     * Only the module selection holds jmod file paths here, so relocation is delegated to it
     * entirely.
     */
    public void updateFilePaths(File oldDir, File newDir) {
        modules.relocateJmodFiles(oldDir, newDir);
    }
}
