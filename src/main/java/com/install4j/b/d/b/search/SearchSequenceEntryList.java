/*
 * Base list panel for an editable sequence of places to search for a Java runtime, with each place
 * held as a ProjectNode. The places can be the registry, previous installations, directories and
 * environment variables. Subclasses supply the header, the registry wording, the help text, the
 * allowed entry types and the file resolution; the SearchSequenceEntryDialog built here reads
 * these back from the list. canAdd refuses a second entry of any single-occurrence kind, modified
 * fires a property change, and EntryCellRenderer draws each entry with an icon, its type and,
 * where there is one, its target in bold.
 */
package com.install4j.b.d.b.search;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.StyledLabelUtil;
import com.welneria.internal.gui.list.ListRenderer;
import com.welneria.internal.gui.list.StyledListRenderer;
import com.install4j.launcher.Dialogs;
import com.install4j.launcher.Icons;
import com.install4j.launcher.Messages2;
import com.install4j.launcher2.ConfigListener;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.ide.config.beans.SearchSequence;
import com.install4j.ide.config.beans.SingleOccurrenceEntry;
import com.install4j.entry.TableContext;
import com.install4j.entry.panel.EntryDialog;
import com.install4j.entry.panel.EntryListPanel;
import com.install4j.config.editor.StepHandler;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class SearchSequenceEntryList extends EntryListPanel<ProjectNode> {

    /**
     * Property name fired by modified, so listeners can learn that the sequence changed.
     */
    public static final String CONFIG_MODIFIED = "configModified";
    private static final Icon REGISTRY_ICON = Icons.sseRegistryIcon;
    private static final Icon FOLDER_ICON = AppIcons.FOLDER;
    private static final Icon ENV_ICON = Icons.envVarIcon;

    /**
     * Handed unchanged to every dialog that createEntryDialog builds.
     */
    private TableContext entryConfig;
    private ConfigListener context;
    private StepHandler currentEntry;

    public SearchSequenceEntryList(Component parent, TableContext entryConfig, ConfigListener context,
                                   StepHandler currentEntry) {
        super(parent);
        this.entryConfig = entryConfig;
        this.context = context;
        this.currentEntry = currentEntry;
    }

    @Override
    protected EntryDialog createEntryDialog() {
        // The parent component is cast to JComponent, so the list must be built with a Swing
        // component as its parent.
        return new SearchSequenceEntryDialog(this, (JComponent) getParentComponent(), entryConfig, context, currentEntry);
    }

    protected abstract String getHeaderText();

    protected abstract String getRegistryText();

    protected abstract String getHelpText();

    protected abstract List<SearchEntryType> getEntryTypes();

    protected abstract File resolveFile(File file, ProjectFile config);

    @Override
    protected ProjectNode convertEntry(ProjectNode entry) {
        return entry;
    }

    @Override
    protected ListRenderer createCellRenderer() {
        // The renderer takes the header text once, when created, and shows it as the registry
        // entry's type.
        return new EntryCellRenderer(getHeaderText());
    }

    @Override
    protected boolean canAdd(ProjectNode projectNode) {
        // For a single-occurrence kind, any element of exactly the same class blocks the add; a
        // subclass counts as a different class. For example, if PreviousInstallations is such a
        // kind and one is already present, adding another shows a warning and returns false.
        if (projectNode instanceof SingleOccurrenceEntry) {
            int count = getElementCount();
            for (int index = 0; index < count; index++) {
                ProjectNode element = getElementsInternal().get(index);
                if (element.getClass() == projectNode.getClass()) {
                    Dialogs.showMessage(SwingUtilities.getAncestorOfClass(Window.class, getParentComponent()), Messages2.message("search.sequence.duplicate.entry.alert", "This entry can only be contained once in the search sequence.", new Object[0]), null, JOptionPane.WARNING_MESSAGE);
                    return false;
                }
            }
        }
        // The base class is asked only after the uniqueness check has passed.
        return super.canAdd(projectNode);
    }

    @Override
    public void modified() {
        // The old and new values differ, FALSE to TRUE, so PropertyChangeSupport fires on every
        // call instead of skipping it as an unchanged value.
        firePropertyChange(CONFIG_MODIFIED, Boolean.FALSE, Boolean.TRUE);
    }

    @Override
    public String getItemName(boolean plural) {
        return plural ? Messages2.message("search.sequence.entry.name.plural", "search sequence entries", new Object[0]) :
                Messages2.message("search.sequence.entry.name.singular", "search sequence entry", new Object[0]);
    }

    public static class EntryCellRenderer extends StyledListRenderer {

        private final String headerText;

        public EntryCellRenderer(String headerText) {
            this.headerText = headerText;
        }

        @Override
        protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Opaque only when selected, so unselected rows let the list background show through.
            setOpaque(isSelected);
            Icon icon = BorderUtil.defaultIcon;
            String type = null;
            String target = null;
            // Each known node kind sets an icon and a type text, and only Directory and
            // EnvironmentVariable also have a target. An unknown kind keeps the default icon and a
            // null type.
            if (value instanceof SearchSequence.Registry) {
                icon = REGISTRY_ICON;
                type = headerText;
            } else if (value instanceof SearchSequence.PreviousInstallations) {
                icon = FOLDER_ICON;
                type = Messages2.messageRef("search.sequence.entry.type.installations");
            } else if (value instanceof SearchSequence.Directory) {
                SearchSequence.Directory e = (SearchSequence.Directory)value;
                icon = FOLDER_ICON;
                target = e.getPath(false);
                type = Messages2.messageRef("entry.type.directory.label");
            } else if (value instanceof SearchSequence.EnvironmentVariable) {
                SearchSequence.EnvironmentVariable e = (SearchSequence.EnvironmentVariable)value;
                icon = ENV_ICON;
                target = e.getVariableName(false);
                type = Messages2.messageRef("entry.type.environment.variable.label");
            }
            setIcon(icon);
            StringBuilder sb = new StringBuilder();
            // StyledLabelBuilder markup: a target /opt/jdk gives "<type> {/opt/jdk:bold}", so the
            // target shows in bold. The target is escaped first so markup characters in it are
            // taken literally.
            if (type != null) {
                sb.append(type);
                if (target != null) {
                    sb.append(" {");
                    sb.append(StyledLabelUtil.escape(target));
                    sb.append(":bold");
                    sb.append("}");
                }
            } else {
                // A node of an unknown kind shows the unknown label in red, (255,0,0).
                sb.append("{").append(Messages2.messageRef("entry.unknown.label")).append(":f:(255,0,0)}");
            }
            // Old style ranges are cleared because Swing reuses one renderer component for every
            // cell.
            clearStyleRanges();
            StyledLabelBuilder.setStyledText(this, sb.toString());
        }
    }
}
