package com.install4j.runtime.beans.customizers.programgroup;

import com.welneria.internal.gui.AppIcons;
import com.install4j.definition.tree.BaseNode;
import com.install4j.definition.tree.DefinitionTreeRenderer;
import com.install4j.launcher4.LauncherCellRenderer;
import com.install4j.config.launcher.Launcher;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.screens.components.ProgramGroupEntryConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupFileConfig;
import com.install4j.runtime.beans.screens.components.ProgramGroupUrlConfig;
import com.jidesoft.swing.StyledLabelBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Draws start menu tree nodes as an icon, a name and a note in the note colour. File and URL
 * entries show their target or URL; launcher nodes show the executable path. During HTML export,
 * each entry that has an icon file or arguments is appended to annotatedConfigs and labelled with
 * a superscript number. That number equals its position in the list, so the list can later be
 * matched to footnotes.
 */
public class ProgramGroupTreeCellRenderer extends DefinitionTreeRenderer {

    public static final Icon ICON_FILE = AppIcons.FILE_ICON;
    public static final Icon ICON_URL = AppIcons.URL_ICON;

    /**
     * Filled only while exporting to HTML, in rendering order.
     */
    private List<ProgramGroupEntryConfig> annotatedConfigs = new ArrayList<>();

    public ProgramGroupTreeCellRenderer(ProgramGroupDefinitionTree tree) {
        super(tree);
    }

    public List<ProgramGroupEntryConfig> getAnnotatedConfigs() {
        return annotatedConfigs;
    }

    @Override
    protected void handleContentNode(BaseNode node, StyledLabelBuilder b) {
        if (node instanceof ProgramGroupFileNode) {
            ProgramGroupEntryConfig config = ((ProgramGroupFileNode) node).getConfig();
            setIcon(getIcon(config));
            b.add(config.getSimpleName());

            boolean hasNote = false;
            if (config instanceof ProgramGroupUrlConfig urlConfig) {
                b.add(" (" + urlConfig.getUrl() + ")", COLOR_NOTE);
                // For URL entries, only an icon file calls for a footnote.
                hasNote = urlConfig.getIconFile() != null;
            } else if (config instanceof ProgramGroupFileConfig) {
                File target = ((ProgramGroupFileConfig) config).getTarget();
                if (target != null) {
                    b.add(" (" + target.getPath(), COLOR_NOTE);
                    if (((ProgramGroupFileConfig) config).isRunAsAdministrator()) {
                        b.add(BeanMessages.message("program.group.tree.cell.renderer.run.as.administrator.note", ", run as administrator"), COLOR_NOTE);
                    }
                    b.add(")", COLOR_NOTE);
                }
                // Arguments are not shown inline, so an icon file or non-empty arguments calls for
                // a footnote.
                hasNote = ((ProgramGroupFileConfig) config).getIconFile() != null || !((ProgramGroupFileConfig) config).getArguments().isEmpty();
            }
            if (isExportToHTML() && hasNote) {
                annotatedConfigs.add(config);
                b.add(" <sup><b>(");
                // The number is the list size right after adding: the first annotated entry is
                // (1), the second (2), and so on.
                b.add(String.valueOf(annotatedConfigs.size()));
                b.add(")</b></sup>");
            }
        } else if (node instanceof ProgramGroupLauncherNode) {
            Launcher config = ((ProgramGroupLauncherNode) node).getConfig();
            setIcon(LauncherCellRenderer.getIcon(config, false));
            b.add(((ProgramGroupLauncherNode) node).getName());
            // Both separator characters become the platform separator, so "bin/app.exe" appears as
            // "bin\app.exe" on Windows.
            b.add(" (" + config.getFullExecutablePath(false).replace('\\', File.separatorChar).replace('/', File.separatorChar) + ")", COLOR_NOTE);
        }
    }

    private Icon getIcon(ProgramGroupEntryConfig config) {
        if (config instanceof ProgramGroupUrlConfig) {
            return ICON_URL;
        } else if (config instanceof ProgramGroupFileConfig) {
            return ICON_FILE;
        }
        // Types other than URL or file entries get no icon.
        return null;
    }
}
