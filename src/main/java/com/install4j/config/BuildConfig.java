package com.install4j.config;

import com.welneria.internal.html.HtmlUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.welneria.xsdgen.api.XsdMergesIntoCaller;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.BuildScreen;
import com.install4j.compiler.MediaCompiler;
import com.install4j.config.media.Config;
import com.install4j.launcher.BuildLogger;
import com.install4j.core.project.ConfigNode;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

@XsdComplexType
@ConfigNode
public class BuildConfig extends ProjectNode {

    @XsdElementName
    @XsdDoc("Selection of media sets to build and persistent build flags. → doc/concepts/build.md")
    private static final String buildIdsElement = "buildIds";

    private static final String mediaSetElement = "mediaSet";
    
    @XsdDoc("When true, all media sets are built. When false, only the explicitly listed entries are built. → doc/concepts/build.md")
    private static final String buildAllAttribute = "buildAll";

    @XsdDoc("Reference to a media set's id. Effective only when buildAll=false.")
    private static final String refIdAttribute = "refId";

    private static final String buildOptionsElement = "buildOptions";

    public static final String verboseAttribute = "verbose";
    @XsdDoc("When true, the build skips re-running steps whose inputs haven't changed. Faster but less robust against tooling changes; off by default for release builds.")
    public static final String fasterAttribute = "faster";
    @XsdDoc("When true, JRE bundling is skipped (no JREs are downloaded or embedded into installers). Useful for fast iteration during development. → doc/concepts/jreBundles.md")
    public static final String disableJreBundlingAttribute = "disableJreBundling";
    @XsdDoc("When true, code signing is skipped. → doc/concepts/codeSigning.md")
    public static final String disableSigningAttribute = "disableSigning";
    @XsdDoc("When true, the produced installers run in debug mode with extra logging.")
    public static final String debugAttribute = "debug";
    @XsdDoc("When true, macOS notarization is skipped (DMG/PKG only). Notarization requires a signed and online build, so this flag is useful for offline iteration. → doc/concepts/codeSigning.md")
    public static final String disableNotarizationAttribute = "disableNotarization";

    private static final boolean defaultBuildAll = true;
    private static final boolean defaultVerbose = false;
    private static final boolean defaultFaster = false;
    private static final boolean defaultDisableJreBundling = false;
    private static final boolean defaultDisableSigning = false;
    private static final boolean defaultDebug = false;
    private static final boolean defaultDisableNotarization = false;


    private boolean buildAll = true;
    private ArrayList<String> selectedMediaSetIds;
    private boolean verbose = false;
    private boolean faster = false;
    private boolean disableSigning = false;
    private boolean disableJreBundling = false;
    private boolean debug = false;
    private boolean disableNotarization = false;
    // state of the running build, not stored in the project
    private transient MediaCompiler compiler;
    private transient BuildLogger logger;

    public BuildConfig(ProjectFile projectFile) {
        super(projectFile);
        selectedMediaSetIds = new ArrayList<>();
    }

    /**
     * Forgets the compiler and logger of an earlier build.
     */
    public void reset() {
        compiler = null;
        logger = null;
    }

    public MediaCompiler getCompiler() {
        return compiler;
    }

    public void setCompiler(MediaCompiler compiler) {
        this.compiler = compiler;
    }

    public BuildLogger getLogger() {
        return logger;
    }

    public void setLogger(BuildLogger logger) {
        this.logger = logger;
    }

    public void addChangeListener(PropertyChangeListener propertyChangeListener) {
        addPropertyChangeListener(propertyChangeListener);
    }

    public void removeChangeListener(PropertyChangeListener propertyChangeListener) {
        removePropertyChangeListener(propertyChangeListener);
    }

    public boolean getBuildAll() {
        return buildAll;
    }

    public void setBuildAll(boolean buildAll) {
        firePropertyChange(buildAllAttribute, this.buildAll, buildAll);
        this.buildAll = buildAll;
    }

    public boolean getVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        firePropertyChange(verboseAttribute, this.verbose, verbose);
        this.verbose = verbose;
    }

    public boolean getFaster() {
        return faster;
    }

    public void setFaster(boolean faster) {
        firePropertyChange(fasterAttribute, this.faster, faster);
        this.faster = faster;
    }

    public boolean getDisableSigning() {
        return disableSigning;
    }

    public void setDisableSigning(boolean disableSigning) {
        firePropertyChange(disableSigningAttribute, this.disableSigning, disableSigning);
        this.disableSigning = disableSigning;
    }

    public boolean getDisableJreBundling() {
        return disableJreBundling;
    }

    public void setDisableJreBundling(boolean disableJreBundling) {
        firePropertyChange(disableJreBundlingAttribute, this.disableJreBundling, disableJreBundling);
        this.disableJreBundling = disableJreBundling;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        firePropertyChange(debugAttribute, this.debug, debug);
        this.debug = debug;
    }

    public boolean getDisableNotarization() {
        return disableNotarization;
    }

    public void setDisableNotarization(boolean disableNotarization) {
        firePropertyChange(disableNotarizationAttribute, this.disableNotarization, disableNotarization);
        this.disableNotarization = disableNotarization;
    }

    public void setSelectedMediaSets(List<Config> selectedMediaSetIds) {
        ArrayList<String> oldSelectedMediaSetIds = (ArrayList<String>)this.selectedMediaSetIds.clone();
        this.selectedMediaSetIds.clear();
        if (selectedMediaSetIds!=null) {
            for (Config config : selectedMediaSetIds) {
                this.selectedMediaSetIds.add(config.getId());
            }
        }
        if (!oldSelectedMediaSetIds.equals(this.selectedMediaSetIds)) {
            firePropertyChange(buildIdsElement, true, false);
        }
    }

    public List<Config> getSelectedMediaSets() {
        ArrayList<Config> selected = new ArrayList<>();
        for (Config config : ((Install4JConfig)getRoot()).getMediaSets().getItems()) {
            if (selectedMediaSetIds.contains(config.getId())) {
                selected.add(config);
            }
        }
        return selected;
    }

    @Override
    @XsdMergesIntoCaller
    public void writeTo(Element parentElement) {
        Element buildIdsElement = new Element(BuildConfig.buildIdsElement);
        writeAttribute(buildIdsElement, buildAllAttribute, buildAll, true);
        for (String selectedMediaSetId : selectedMediaSetIds) {
            Element mediaSetElement = new Element(BuildConfig.mediaSetElement);
            writeAttribute(mediaSetElement, refIdAttribute, selectedMediaSetId);
            buildIdsElement.addContent(mediaSetElement);
        }
        addChild(buildIdsElement, parentElement);

        Element buildOptionsElement = new Element(BuildConfig.buildOptionsElement);
        writeAttribute(buildOptionsElement, verboseAttribute, verbose, false);
        writeAttribute(buildOptionsElement, fasterAttribute, faster, false);
        writeAttribute(buildOptionsElement, disableSigningAttribute, disableSigning, false);
        writeAttribute(buildOptionsElement, disableJreBundlingAttribute, disableJreBundling, false);
        writeAttribute(buildOptionsElement, debugAttribute, debug, false);
        writeAttribute(buildOptionsElement, disableNotarizationAttribute, disableNotarization, false);
        addChild(buildOptionsElement, parentElement);
    }

    @Override
    public void readFrom(Element element) {
        selectedMediaSetIds.clear();
        Element buildIdsElement = element.getChild(BuildConfig.buildIdsElement);
        if (buildIdsElement != null) {
            this.buildAll = readAttribute(buildIdsElement, buildAllAttribute, buildAll);
            for (Element mediaSetElement : buildIdsElement.getChildren(BuildConfig.mediaSetElement)) {
                String id = mediaSetElement.getAttributeValue(refIdAttribute);
                if (id != null) {
                    this.selectedMediaSetIds.add(id);
                }
            }
        }

        Element buildOptionsElement = element.getChild(BuildConfig.buildOptionsElement);
        if (buildOptionsElement != null) {
            this.verbose = readAttribute(buildOptionsElement, verboseAttribute, verbose);
            this.faster = readAttribute(buildOptionsElement, fasterAttribute, faster);
            this.disableSigning = readAttribute(buildOptionsElement, disableSigningAttribute, disableSigning);
            this.disableJreBundling = readAttribute(buildOptionsElement, disableJreBundlingAttribute, disableJreBundling);
            this.debug = readAttribute(buildOptionsElement, debugAttribute, debug);
            this.disableNotarization = readAttribute(buildOptionsElement, disableNotarizationAttribute, disableNotarization);
        }
    }

    public void writeReport(PrintWriter printWriter, ProjectFrame projectFrame) {
        BuildScreen buildScreen = projectFrame.getContentView().getDelegate(BuildScreen.class);
        HtmlReportExporter.writeComponentHeading(printWriter, buildScreen);
        HtmlReportExporter.writeTableStart(printWriter);
        HtmlReportExporter.writeSectionHeader(printWriter, null, null);
        HtmlReportExporter.writeKeyValueTable(printWriter, new String[][]{
                {ConfigMessages.formatMessage("build.report.media.files.label", "Build media files"), buildMediaFilesSummary()},
        });
        HtmlReportExporter.writeSectionEnd(printWriter);
        HtmlReportExporter.writeTableEnd(printWriter);
        HtmlReportExporter.writeSeparator(printWriter);
    }

    private String buildMediaFilesSummary() {
        StringBuilder summary = new StringBuilder();
        if (buildAll) {
            summary.append(ConfigMessages.formatMessage("build.report.all.media.files.value", "(all media files)"));
        } else {
            summary.append("<ul>\n");
            for (Config config : getSelectedMediaSets()) {
                summary.append("<li>")
                        .append(HtmlUtil.escape(config.getDisplayName(false)))
                        .append("</li>\n");
            }
            summary.append("</ul>\n");
        }
        return summary.toString();
    }

}
