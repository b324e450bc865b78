package com.install4j.config;

import com.welneria.internal.html.HtmlUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.build.BuildOptions;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.ProjectFrame;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.ui.sections.ConfigTreeProvider;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * A project section that holds an ordered list of items with ids, such as the launchers or the
 * media files. Subclasses write and read the list under their own element.
 */
@XsdComplexType
public abstract class ConfigList<T extends AbstractConfigComponent> extends ProjectNode {
    private final List<T> items = new ArrayList<>();

    protected ConfigList(ProjectFile projectFile) {
        super(projectFile);
    }

    public ProjectFile getProjectFile() {
        return getRoot();
    }

    /**
     * The live list; list models insert and move items in it directly.
     */
    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        items.add(item);
    }

    /**
     * Puts the item at the given position in place of the one there, for example an edited copy.
     */
    public void replace(int index, T item) {
        T oldItem = items.set(index, item);
        firePropertyChange("items", oldItem, item);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * The item with the given id, or null.
     */
    @Nullable
    public T findById(String id) {
        for (T item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The position of the item with the given id, or -1.
     */
    public int indexOf(String id) {
        return items.indexOf(findById(id));
    }

    /**
     * Registers the listener on the list and on every item it holds now.
     */
    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        super.addChangeListener(listener);
        for (T item : items) {
            item.addChangeListener(listener);
        }
    }

    @Override
    public void removeChangeListener(PropertyChangeListener listener) {
        super.removeChangeListener(listener);
        for (T item : items) {
            item.removeChangeListener(listener);
        }
    }

    /**
     * Rebases the paths of every item, see {@link Install4JConfig#resolvePath}.
     */
    public void makeAllPathsRelative(File fromFile, File installerDir) {
        for (T item : items) {
            item.makeAllPathsRelative(fromFile, installerDir);
        }
    }

    /**
     * Writes the report of the list: the heading of its section, then each item with its
     * rendered name (and id if the build options print ids) and its own report. An empty list
     * prints the empty text.
     */
    protected <R extends JLabel & ListCellRenderer> void writeListReport(PrintWriter printWriter, ProjectFrame projectFrame, BuildOptions buildOptions,
                                                                        Class<? extends ConfigTreeProvider> sectionClass, R renderer, String emptyText) {
        HtmlReportExporter.writeComponentHeading(printWriter, projectFrame.getContentView().getDelegate(sectionClass));
        if (items.isEmpty()) {
            printWriter.print(HtmlUtil.escape(emptyText));
        } else {
            HtmlReportExporter.writeTableStart(printWriter);
            for (T item : items) {
                String title = HtmlReportExporter.renderListToHtml(Collections.singletonList(item), renderer, false);
                if (buildOptions.isEnabled()) {
                    title += HtmlUtil.escape(" [ID " + item.getId() + "]");
                }
                HtmlReportExporter.writeSection(printWriter, "", null, title);
                item.writeReport(printWriter, projectFrame);
                HtmlReportExporter.writeSectionEnd(printWriter);
            }
            HtmlReportExporter.writeTableEnd(printWriter);
        }
        HtmlReportExporter.writeSeparator(printWriter);
    }
}
