/*
 * Keeps the ordered list of MergedProject entries and maps it to and from a <mergedProjects>
 * element, with one child per entry. Besides lookup by id and path relocation, it loads the
 * configurations of the entries through each entry's loadMergedProject. It also writes an HTML
 * list of the entries for the project report.
 */
package com.install4j.config.jre;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.build.ProjectFrame;
import com.install4j.mergedprojects.MergedProjectRenderer;
import com.install4j.config.ConfigMessages;
import com.install4j.config.Install4JConfig;
import com.install4j.config.ReportWriter;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jdom2.Element;

/**
 * Projects that are merged into this one at compile time. → doc/concepts/mergedProjects.md
 */
@XsdComplexType(inline = true)
public class MergedProjects extends ProjectNode implements ReportWriter {
    @XsdElementName
    @XsdDoc("Projects that are merged into this one at compile time. → doc/concepts/mergedProjects.md")
    private final static String MERGED_PROJECTS_ELEMENT = "mergedProjects";

    /**
     * This list is shared with callers: getEntries hands it out and setEntries replaces the
     * reference.
     */
    private List<MergedProject> mergedProjects = new ArrayList<>();

    public MergedProjects(ProjectFile projectFile) {
        super(projectFile);
    }

    public List<MergedProject> getEntries() {
        return mergedProjects;
    }

    /**
     * A linear search that returns the first entry whose id equals the argument, or null when none
     * does.
     */
    public MergedProject getById(String id) {
        for (MergedProject p : mergedProjects) {
            if (p.getId().equals(id)) {
                return p;
            }
        }
        return null;
    }

    public void setEntries(List<MergedProject> mergedProjects) {
        // The passed list is kept as it is, not copied, so later changes made by the caller show
        // up here.
        this.mergedProjects = mergedProjects;
    }

    @Override
    public void writeTo(Element element) {
        Element localRoot = new Element(MERGED_PROJECTS_ELEMENT);
        for (MergedProject mergedProject : mergedProjects) {
            mergedProject.writeTo(localRoot);
        }
        // addChildIfNotEmpty decides whether an empty list leaves the element out.
        addChildIfNotEmpty(localRoot, element);
    }

    @Override
    public void readFrom(Element rootElement) {
        Element localRoot = rootElement.getChild(MERGED_PROJECTS_ELEMENT);
        // A missing element returns before clear, so the current entries are kept.
        if (localRoot == null) {
            return;
        }

        mergedProjects.clear();
        // Every child becomes a MergedProject whatever its tag, in document order.
        for (Element childElement : localRoot.getChildren()) {
            MergedProject mergedProject = new MergedProject(getRoot());
            mergedProject.readFrom(childElement);
            mergedProjects.add(mergedProject);
        }
    }

    public void relocateMergedProjects(File oldInstallerDir, File newInstallerDir) {
        for (MergedProject mergedProject : mergedProjects) {
            mergedProject.relocateProjectFile(oldInstallerDir, newInstallerDir);
        }
    }

    public List<Install4JConfig> loadProjects() throws IOException {
        // Passing null means no filter, so every enabled entry is loaded.
        return loadMergedProjects(null);
    }

    public List<Install4JConfig> loadMergedProjects(Predicate<MergedProject> filterPredicate) throws IOException {
        List<Install4JConfig> mergedProjects = new ArrayList<>();
        for (MergedProject mergedProjectConfig : getEntries()) {
            // Disabled entries are skipped before the predicate is consulted, so the predicate
            // never sees them.
            if (!mergedProjectConfig.isEnabled()) {
                continue;
            }
            if (filterPredicate != null && !filterPredicate.test(mergedProjectConfig)) {
                continue;
            }
            // An IOException from any entry ends the whole call, and no partial list is returned.
            Install4JConfig mergedProject = mergedProjectConfig.loadMergedProject();
            mergedProjects.add(mergedProject);
        }
        return mergedProjects;
    }

    public MergedProject findMergedProjectByConfig(Install4JConfig config) throws IOException {
        for (MergedProject mergedProjectConfig : mergedProjects) {
            // Loads every entry, disabled ones included, and compares by identity. A match
            // therefore needs loadMergedProject to return the very object passed in; otherwise the
            // method returns null.
            Install4JConfig mergedProject = mergedProjectConfig.loadMergedProject();
            if (mergedProject == config) {
                return mergedProjectConfig;
            }
        }
        return null;
    }

    @Override
    public void writeReport(PrintWriter writer, ProjectFrame frame) {
        if (mergedProjects.isEmpty()) {
            // With no entries it prints a message, without a trailing newline, instead of an empty
            // list.
            writer.print(ConfigMessages.formatMessage("mergedProjects.report.none", "(no merged projects defined)", new Object[0]));
        } else {
            writer.println("<ul>");
            for (MergedProject mergedProject : mergedProjects) {
                writer.println("<li>");
                writer.print("<b>");
                writer.print(mergedProject.getName(false));
                writer.print("</b> [");
                writer.print(mergedProject.getProjectFile());
                writer.print(", ");
                // Each item shows the entry name in bold, then the project file path and the
                // merged parts as described by MergedProjectRenderer.
                writer.print(MergedProjectRenderer.describeMergedItems(mergedProject));
                writer.println("]</li>");
            }
            writer.println("</ul>");
        }
    }
}
