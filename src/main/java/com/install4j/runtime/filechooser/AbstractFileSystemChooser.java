package com.install4j.runtime.filechooser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Base of the file and directory choosers. The settings are made with chained calls, then {@link #select()}
 * shows the chooser; the selection is iterated over or read with {@link #getSelectedFile()}.
 * <p>
 * Subclasses can replace the dialog by overriding {@link #selectInternal()} together with the method that
 * returns the selection.
 *
 * @param <T> the concrete chooser type, returned by the chained setters
 */
public abstract class AbstractFileSystemChooser<T extends AbstractFileSystemChooser<T>> implements Iterable<File> {

    private Component parent;
    private String title;
    private File currentDirectory;
    private String approveButtonText;
    private final List<FileChooserQuestion> questions = new ArrayList<>();

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public T parent(@Nullable Component parent) {
        this.parent = parent;
        return self();
    }

    /**
     * The window that owns the chooser dialog, or null.
     */
    @Nullable
    public Window getParent() {
        if (parent == null || parent instanceof Window) {
            return (Window) parent;
        }
        return SwingUtilities.getWindowAncestor(parent);
    }

    public T title(String title) {
        this.title = title;
        return self();
    }

    public String getTitle() {
        return title;
    }

    /**
     * The directory that is shown first. A file stands for its parent directory.
     */
    public T currentDirectory(@Nullable File currentDirectory) {
        this.currentDirectory = currentDirectory;
        return self();
    }

    @Nullable
    public File getCurrentDirectory() {
        return currentDirectory;
    }

    public T approveButtonText(String approveButtonText) {
        this.approveButtonText = approveButtonText;
        return self();
    }

    public String getApproveButtonText() {
        return approveButtonText;
    }

    /**
     * Adds a check box below the file list.
     */
    public T addFileChooserQuestion(FileChooserQuestion question) {
        questions.add(question);
        return self();
    }

    public List<FileChooserQuestion> getFileChooserQuestions() {
        return Collections.unmodifiableList(questions);
    }

    /**
     * Shows the chooser and returns whether the user made a selection.
     */
    public boolean select() {
        return selectInternal();
    }

    /**
     * Shows the chooser dialog; returns whether the user approved a selection.
     */
    protected abstract boolean selectInternal();

    /**
     * The selected files or directories, empty if nothing was selected.
     */
    @NotNull
    public abstract Collection<File> getSelectedFiles();

    /**
     * The first selected file or directory, or null.
     */
    @Nullable
    public File getSelectedFile() {
        Collection<File> files = getSelectedFiles();
        return files.isEmpty() ? null : files.iterator().next();
    }

    @NotNull
    @Override
    public Iterator<File> iterator() {
        return getSelectedFiles().iterator();
    }

    /**
     * Creates a Swing file chooser with the common settings.
     */
    protected JFileChooser createJFileChooser() {
        JFileChooser chooser = new JFileChooser();
        if (currentDirectory != null) {
            File directory = currentDirectory.isDirectory() ? currentDirectory : currentDirectory.getParentFile();
            if (directory != null) {
                chooser.setCurrentDirectory(directory);
            }
        }
        if (title != null) {
            chooser.setDialogTitle(title);
        }
        if (approveButtonText != null) {
            chooser.setApproveButtonText(approveButtonText);
        }
        return chooser;
    }

    /**
     * Shows the Swing file chooser with the question check boxes and stores their state after it closes.
     */
    protected boolean showJFileChooser(JFileChooser chooser, boolean save) {
        List<JCheckBox> checkBoxes = new ArrayList<>();
        if (!questions.isEmpty()) {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            for (FileChooserQuestion question : questions) {
                JCheckBox checkBox = new JCheckBox(question.getText(), question.isSelected());
                checkBoxes.add(checkBox);
                panel.add(checkBox);
            }
            JComponent accessory = new JPanel(new BorderLayout());
            accessory.add(panel, BorderLayout.SOUTH);
            chooser.setAccessory(accessory);
        }
        int result;
        if (approveButtonText != null) {
            result = chooser.showDialog(getParent(), approveButtonText);
        } else if (save) {
            result = chooser.showSaveDialog(getParent());
        } else {
            result = chooser.showOpenDialog(getParent());
        }
        for (int i = 0; i < checkBoxes.size(); i++) {
            questions.get(i).setSelected(checkBoxes.get(i).isSelected());
        }
        return result == JFileChooser.APPROVE_OPTION;
    }
}
