/*
 * Wraps a FileSelectorPanel in a dialog for editing a list of files. selectFiles loads the array,
 * shows the dialog and reads the result after setVisible returns: the edited files, or null if the
 * dialog was canceled. The setFiles and getFiles pair that works on strings exchanges the same
 * data as path strings. The files field keeps the last loaded array so that doCancel can detect
 * edits and ask before discarding them.
 */
package com.install4j.editor.files;

import com.welneria.internal.gui.BaseDialog;
import com.install4j.AppUi;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.dialogs.FileChooserHandler;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FileListDialog extends BaseDialog {
    private static final int FRAME_WIDTH = 500;
    private static final int FRAME_HEIGHT = 400;

    private String title;
    private FileChooserHandler config;
    private AbstractFileSelector fileEditor;
    private ProjectFrame context;

    /**
     * Snapshot of the last loaded files, compared in doCancel; selectFiles stores an empty array
     * in place of null.
     */
    private File[] files;

    public FileListDialog(String title, FileChooserHandler config, ProjectFrame context, Window owner) {
        super(owner);
        this.title = title;
        this.config = config;
        this.context = context;
        initDialog();
    }

    public File[] selectFiles(File[] files) {
        // Without this, an empty table would count as a change, because Arrays.equals(null, empty
        // array) is false.
        this.files = files == null ? new File[0] : files;
        fileEditor.setFiles(files);
        setVisible(true);
        // A canceled dialog returns null instead of the edited list.
        return isCanceled() ? null : fileEditor.getFiles();
    }

    @Override
    protected String getTitleText() {
        return title;
    }

    @Override
    protected void setupControls() {
        super.setupControls();
        // createCenterPanel adds this panel, so it must be created before that step runs.
        fileEditor = new FileSelectorPanel(context, config);
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel contentPane = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[grow]"));
        contentPane.add(fileEditor, "grow");
        return contentPane;
    }

    @Override
    protected int getFrameWidth() {
        return FRAME_WIDTH;
    }

    @Override
    protected int getFrameHeight() {
        return FRAME_HEIGHT;
    }

    public void setFiles(List<String> fileList) {
        files = fileList.stream().map(File::new).toArray(File[]::new);
        fileEditor.setFiles(files);
    }

    public List<String> getFiles() {
        return Arrays.stream(fileEditor.getFiles()).map(File::getPath).collect(java.util.stream.Collectors.toList());
    }

    @Override
    protected void doOk() {
        // If a pending cell edit cannot be committed, the dialog stays open.
        if (!fileEditor.stopCellEditing()) {
            return;
        }
        super.doOk();
    }

    @Override
    protected void doCancel() {
        // The in-progress edit is dropped first, so only committed rows take part in the
        // comparison below.
        fileEditor.cancelCellEditing();
        File[] currentFiles = fileEditor.getFiles();
        // Comparison goes element by element, so reordering the files also counts as a change.
        if (!Arrays.equals(files, currentFiles)) {
            if (!AppUi.confirmDiscard()) {
                return;
            }
        }

        super.doCancel();
    }
}
