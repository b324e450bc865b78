/*
 * Keeps the project's launchers as a list and maps them to and from a "launchers" XML element with
 * one "launcher" child per launcher. readFrom empties the list before reading, so a project
 * without that element ends up with no launchers. findLauncher searches the whole project through
 * Install4JConfig. writeReport renders the list with a launcher cell renderer.
 */
package com.install4j.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.build.BuildOptions;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.LauncherSection;
import com.install4j.launcher4.LauncherCellRenderer;
import com.install4j.config.launcher.Launcher;
import com.install4j.core.project.ContainerNode;
import com.install4j.launcher2.ProjectFile;

import java.io.PrintWriter;
import java.util.List;

import org.jdom2.Element;

@ContainerNode
@XsdComplexType(inline = true)
public class Launchers extends ConfigList<Launcher> {

    @XsdElementName
    @XsdDoc("Set of launchers (executables) the installer creates on the user's machine. → doc/concepts/launchers.md")
    private static final String LAUNCHERS_ELEMENT = "launchers";

    public Launchers(ProjectFile projectFile) {
        super(projectFile);
    }

    public Launcher findLauncher(String searchString)
    {
        // The project file is cast to Install4JConfig. findInProject is given a lambda that looks
        // the search string up by id in a config file's launchers.
        return ((Install4JConfig)getProjectFile()).findInProject(searchString, (configFile, s) -> configFile.getLaunchers().findById(s));
    }

    @Override
    public void writeTo(Element parent) {
        Element launchers = new Element(LAUNCHERS_ELEMENT);
        for (Launcher launcher : getItems()) {
            launcher.writeTo(launchers);
        }
        addChild(launchers, parent);
    }

    @Override
    public void readFrom(Element parent) {
        // The list is cleared before the early return below, so reading a project without
        // launchers also drops any launchers held before.
        clearItems();

        Element launchers = parent.getChild(LAUNCHERS_ELEMENT);

        if (launchers == null) {
            return;
        }

        // Only children named launcher are read; other children of the element are ignored.
        List<Element> launcherElements = launchers.getChildren("launcher");
        for (Element launcherElement : launcherElements) {
            // Each launcher is created for this list's project file before it reads its own
            // element.
            Launcher launcher = new Launcher(getProjectFile());
            launcher.readFrom(launcherElement);
            addItem(launcher);
        }

    }

    public void writeReport(PrintWriter printWriter, ProjectFrame projectFrame, BuildOptions buildOptions) {
        // The fallback text is what the report shows when the list is empty.
        writeListReport(printWriter, projectFrame, buildOptions, LauncherSection.class, new LauncherCellRenderer(null), ConfigMessages.formatMessage("launchers.report.empty", "no launchers defined"));
    }


}
