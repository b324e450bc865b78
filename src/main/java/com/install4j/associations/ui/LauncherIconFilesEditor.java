/*
 * Swing panel that edits a launcher icon as a list of png or svg image files plus optional ICO and
 * ICNS paths, each path field with its own browse button. The constructor wires the two buttons to
 * chooseFile and lays out the selector above the two file rows. Callers fill and read the panel
 * through the setter and getter pairs. lastDirectory is shared by both buttons and the image
 * selector, so every chooser opens where the last choice was made. The static addRows builds
 * report rows from icon settings without needing a panel.
 */
package com.install4j.associations.ui;

import com.welneria.internal.gui.FileChooserDialogs;
import com.welneria.internal.gui.selector.file.FileSelector;
import com.welneria.internal.gui.text.TextField;
import com.install4j.build.Messages2;
import com.install4j.runtime.filechooser.FileSystemChooserType;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Edits the files of a custom launcher icon: the image files from which icons are generated, and
 * optionally a prepared ICO file for Windows and an ICNS file for macOS. Also writes the icon rows
 * of the project report.
 */
public class LauncherIconFilesEditor extends JPanel {
    private static final String[] IMAGE_EXTENSIONS = {"png", "svg"};

    private final ImageFileSelector imageFileSelector;
    private final JTextField icoField = new TextField();
    private final JTextField icnsField = new TextField();
    private final JButton icoBrowseButton = FileChooserDialogs.createBrowseButton();
    private final JButton icnsBrowseButton = FileChooserDialogs.createBrowseButton();
    /**
     * It is applied once to each path field in layoutComponents. The returned component is what
     * gets laid out, while the raw field is still the one that is read and written.
     */
    private final Function<JTextField, JComponent> decorator;
    /**
     * It stays null until the first successful choice in any of the choosers.
     */
    private File lastDirectory;

    /**
     * @param decorator wraps the text fields, for example with a variable chooser
     */
    public LauncherIconFilesEditor(@NotNull Function<JTextField, JComponent> decorator) {
        // The row constraints give the first row, the image selector, all extra height, while the
        // ICO and ICNS rows keep their preferred height.
        super(new MigLayout("insets 0, wrap 2", "[][grow]", "[grow][][]"));
        this.decorator = decorator;
        // As an inner class, the selector reads and writes this panel's lastDirectory.
        imageFileSelector = new ImageFileSelector(this);
        icoBrowseButton.addActionListener(e -> chooseFile(icoField, "ico",
                Messages2.message("launcher.icon.ico.chooser.title", "Choose ICO File")));
        icnsBrowseButton.addActionListener(e -> chooseFile(icnsField, "icns",
                Messages2.message("launcher.icon.icns.chooser.title", "Choose ICNS File")));
        // This runs last, because the layout needs the selector and the decorator assigned above.
        layoutComponents();
    }

    private void layoutComponents() {
        add(imageFileSelector, "spanx, grow, push");
        add(new JLabel(Messages2.message("launcher.icon.ico.label", "ICO file for Windows:")));
        add(FileChooserDialogs.withBrowseButton(decorator.apply(icoField), icoBrowseButton), "growx");
        add(new JLabel(Messages2.message("launcher.icon.icns.label", "ICNS file for macOS:")));
        add(FileChooserDialogs.withBrowseButton(decorator.apply(icnsField), icnsBrowseButton), "growx");
    }

    private void chooseFile(JTextField field, String extension, @Nls String title) {
        // The extension gives both the filter and its name, so "ico" yields a filter for ico files
        // named "ICO files".
        File file = FileChooserDialogs.chooseFile(this, lastDirectory, title, new String[]{extension}, extension.toUpperCase() + " files");
        if (file != null) {
            // A null result leaves both lastDirectory and the field unchanged.
            lastDirectory = file.getParentFile();
            field.setText(file.getPath());
        }
    }

    public void setImageFiles(@NotNull List<File> files) {
        List<String> paths = new ArrayList<>(files.size());
        for (File file : files) {
            paths.add(file.getPath());
        }
        // The files are turned into path strings for the selector; an empty list passes an empty
        // path list.
        imageFileSelector.setPaths(paths);
    }

    @NotNull
    public List<File> getImageFiles() {
        // A new list is built on each call from the selector's strings, so a stored
        // "icons/app.png" comes back as new File("icons/app.png").
        List<File> files = new ArrayList<>();
        for (String path : imageFileSelector.getPaths()) {
            files.add(new File(path));
        }
        return files;
    }

    public void setIcoPath(@Nullable String path) {
        // Null shows as an empty field, so setIcoPath(null) followed by getIcoPath() returns "",
        // not null.
        icoField.setText(path == null ? "" : path);
    }

    @NotNull
    public String getIcoPath() {
        return icoField.getText().trim();
    }

    public void setIcnsPath(@Nullable String path) {
        icnsField.setText(path == null ? "" : path);
    }

    @NotNull
    public String getIcnsPath() {
        return icnsField.getText().trim();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // JPanel.setEnabled does not reach child components, so each editable child is set here by
        // hand, while the labels are left as they are.
        super.setEnabled(enabled);
        imageFileSelector.setEnabled(enabled);
        icoField.setEnabled(enabled);
        icnsField.setEnabled(enabled);
        icoBrowseButton.setEnabled(enabled);
        icnsBrowseButton.setEnabled(enabled);
    }

    /**
     * Adds the report rows of an icon, each one a pair of label and value. A default icon gives one
     * row; a custom icon gives a row for each image file and for the ICO and ICNS files that are set.
     */
    public static void addRows(@NotNull List<String[]> rows, boolean customized, @Nls @NotNull String label,
                               @NotNull List<String> imageFilePaths, @Nullable String icoPath, @Nullable String icnsPath) {
        // When the icon is not customized, the path arguments are ignored and exactly one row is
        // added.
        if (!customized) {
            rows.add(new String[]{label, Messages2.message("launcher.icon.report.default", "Default icon")});
            return;
        }
        // For example, two image files, icoPath "app.ico" and a null icnsPath give three rows: two
        // with the plain label and one whose label carries the ICO note. An empty image list with
        // no ICO or ICNS path adds no rows.
        for (String imageFilePath : imageFilePaths) {
            rows.add(new String[]{label, imageFilePath});
        }
        if (icoPath != null && !icoPath.isEmpty()) {
            // The label fills placeholder {0} of the message.
            rows.add(new String[]{Messages2.message("launcher.icon.report.ico", "{0,comment:icon label} (ICO file)", label), icoPath});
        }
        if (icnsPath != null && !icnsPath.isEmpty()) {
            rows.add(new String[]{Messages2.message("launcher.icon.report.icns", "{0,comment:icon label} (ICNS file)", label), icnsPath});
        }
    }

    private class ImageFileSelector extends FileSelector {

        ImageFileSelector(JComponent parent) {
            super(parent);
        }

        @Override
        protected String getTypeName() {
            return Messages2.message("launcher.icon.image.name", "icon image file");
        }

        @Override
        public String getItemName(boolean plural) {
            return plural ? Messages2.message("launcher.icon.images.name", "icon image files") : getTypeName();
        }

        @Override
        protected FileSystemChooserType getChooserType() {
            return FileSystemChooserType.FILES;
        }

        @Override
        protected MultiFileFilter getFileFilter() {
            return new MultiFileFilter(IMAGE_EXTENSIONS, Messages2.message("launcher.icon.image.filter", "Image files"));
        }

        @Override
        protected File getInitialDirectory() {
            // Together with rememberDirectory, this makes the image chooser share lastDirectory
            // with the ICO and ICNS browse buttons.
            return lastDirectory;
        }

        @Override
        protected void rememberDirectory(File file) {
            lastDirectory = file;
        }
    }
}
