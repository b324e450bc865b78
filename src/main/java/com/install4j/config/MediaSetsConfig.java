/*
 * Keeps the project's media sets as a list and maps them to and from a "mediaSets" XML element
 * whose children are named after the media type. Reading clears the list, then builds one media
 * set per child by dispatching on the normalized element name. Children with unrecognized names
 * are skipped. Writing hands each media set the element to append itself to. getPlatformNames
 * returns the type names the factory switch accepts.
 */
package com.install4j.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.build.BuildOptions;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.MediaSection;
import com.install4j.media.editor.PlatformListRenderer;
import com.install4j.config.media.Config;
import com.install4j.config.media.DebMediaSet;
import com.install4j.config.media.LinuxRpmMedia;
import com.install4j.config.media.UnixArchiveMedia;
import com.install4j.config.media.UnixInstallerMedia;
import com.install4j.config.media.WindowsArchiveMedia;
import com.install4j.config.media.WindowsInstallerMedia;
import com.install4j.config.macos.MacosFolderArchive;
import com.install4j.config.macos.MacosFolderMedia;
import com.install4j.config.macos.MacosSingleBundleArchive;
import com.install4j.config.media.msix.MsixConfig;
import com.install4j.core.project.ContainerNode;
import com.install4j.launcher2.ProjectFile;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

@ContainerNode
@XsdComplexType(inline = true)
public class MediaSetsConfig extends ConfigList<Config> {

    @XsdElementName
    @XsdDoc("Per-platform installer artifacts the build will produce (Windows .exe, macOS .dmg/.pkg, Linux .deb/.rpm/archive). → doc/concepts/mediaFiles.md")
    private static final String MEDIA_SETS_ELEMENT = "mediaSets";

    public static List<String> getPlatformNames()
    {
        // These are the same ten names the switch in createMediaSetOfType handles; the list and
        // the switch have to be kept in step.
        return Arrays.asList("windows", "unixInstaller", "macosFolder", "windowsArchive", "msix", "unixArchive", "linuxRPM", "linuxDeb", "macosArchive", "macosFolderArchive");
    }

    public static Config createMediaSet(Element mediaSetElement, ProjectFile projectFile) {
        final Config mediaSet = createMediaSetOfType(mediaSetElement, projectFile);

        // An unrecognized element name gives null. Only a media set that was actually created
        // reads its element.
        if (mediaSet != null) {
            mediaSet.readFrom(mediaSetElement);
        }
        return mediaSet;
    }

    private static Config createMediaSetOfType(Element mediaSetElement, ProjectFile projectFile) {
        String elementType = mediaSetElement.getName();
        // The name is normalized before the switch, so an element saved under the alternate name
        // still reaches a case.
        elementType = normalizeType(elementType);
        switch (elementType) {
            case "windows":
                return new WindowsInstallerMedia(projectFile);
            case "macosFolder":
                return new MacosFolderMedia(projectFile);
            case "unixInstaller":
                return new UnixInstallerMedia(projectFile);
            case "windowsArchive":
                return new WindowsArchiveMedia(projectFile);
            case "msix":
                return new MsixConfig(projectFile);
            case "linuxRPM":
                return new LinuxRpmMedia(projectFile);
            case "linuxDeb":
                return new DebMediaSet(projectFile);
            case "unixArchive":
                return new UnixArchiveMedia(projectFile);
            case "macosArchive":
                return new MacosSingleBundleArchive(projectFile);
            case "macosFolderArchive":
                return new MacosFolderArchive(projectFile);
            default:
                // Null marks an unknown type; both createMediaSet and readFrom check for it.
                return null;
        }
    }

    public MediaSetsConfig(ProjectFile projectFile) {
        super(projectFile);
    }

    @Override
    public void writeTo(Element parent) {
        Element mediaSetsElement = new Element(MEDIA_SETS_ELEMENT);
        for (Config config : getItems()) {
            config.writeTo(mediaSetsElement);
        }
        addChild(mediaSetsElement, parent);
    }

    @Override
    public void readFrom(Element parent) {
        // The list is cleared before the early return, so a project without media sets ends up
        // with an empty list.
        clearItems();

        Element mediaSetsElement = parent.getChild(MEDIA_SETS_ELEMENT);

        if (mediaSetsElement == null) {
            return;
        }

        // Every child is tried whatever its name. A child named linuxDeb becomes a DebMediaSet; an
        // unknown name yields null and is dropped.
        for (Iterator iterator = mediaSetsElement.getChildren().iterator(); iterator.hasNext(); ) {
            Element mediaSetElement = (Element) iterator.next();
            final Config mediaSet = createMediaSet(mediaSetElement, getProjectFile());
            if (mediaSet != null) {
            	addItem(mediaSet);
            }
        }
    }

    // the former element name "genericUnix" is read as "unixArchive"
    private static String normalizeType(String elementType) {
        if (elementType.equals("genericUnix")) {
            return "unixArchive";
        }
        return elementType;
    }

    public void writeReport(PrintWriter printWriter, ProjectFrame projectFrame, BuildOptions buildOptions) {
        // PlatformListRenderer draws each entry. The fallback text is shown when no media sets
        // exist.
        writeListReport(printWriter, projectFrame, buildOptions, MediaSection.class, new PlatformListRenderer(null), ConfigMessages.formatMessage("mediaSets.report.empty", "no media files defined"));
    }

}
