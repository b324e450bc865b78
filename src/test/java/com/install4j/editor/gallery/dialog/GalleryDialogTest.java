/*
 * Opens the script editor of a static members dialog in a new project window, fires its gallery
 * insert action and checks the inserted snippet. The keymap prompt and the gallery are modal, so
 * the action does not return while they are open; a Swing Timer polls all windows every 100 ms and
 * answers them. Its actions run on the event thread inside the modal dialogs' own event loops,
 * while the test code waits in invokeAndWait. The timer is stopped in the finally block together
 * with the windows.
 */
package com.install4j.editor.gallery.dialog;

import com.install4j.TestInstallation;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.e.customcode.StaticMembersDialog;
import com.install4j.editor.script.ScriptEditor;
import com.install4j.editor.script.ScriptEditorActions;
import com.welneria.codeeditor.keymap.KeymapSelectionDialog;
import com.welneria.internal.gui.tree.TreeLeaf;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GalleryDialogTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void aSnippetPickedInTheGalleryIsInsertedIntoTheScript() throws Exception {
        // takes the offered keymap when the first editor asks for one, then picks
        // "Logging/Log a message" in the gallery as soon as it shows and confirms it
        Timer picker = new Timer(100, e -> {
            // Window.getWindows also returns windows that are hidden, so each match also has to
            // pass isShowing.
            for (Window window : Window.getWindows()) {
                if (window instanceof KeymapSelectionDialog keymapDialog && keymapDialog.isShowing()) {
                    // The default button of the keymap dialog accepts the keymap it proposes.
                    keymapDialog.getRootPane().getDefaultButton().doClick();
                }
                if (window instanceof GalleryDialog gallery && gallery.isShowing()) {
                    // A preorder walk over every node of the gallery model; the snippet is matched
                    // by the text of its leaf, "Log a message".
                    for (Enumeration<TreeNode> nodes = gallery.getModel().getRootNode().preorderEnumeration(); nodes.hasMoreElements(); ) {
                        if (nodes.nextElement() instanceof TreeLeaf<?> leaf && leaf.toString().equals("Log a message")) {
                            gallery.getTree().setSelectionPath(new TreePath(leaf.getPath()));
                            // Selecting the leaf and pressing the default button confirms the
                            // choice and closes the gallery, which lets the insert action return.
                            gallery.getRootPane().getDefaultButton().doClick();
                        }
                    }
                }
            }
        });
        // The timer must run before invokeAndWait, because the action blocks in modal dialogs that
        // only the timer answers.
        picker.start();
        SwingUtilities.invokeAndWait(() -> {
            ProjectFrame frame = new ProjectFrame(null, null, false);
            StaticMembersDialog dialog = new StaticMembersDialog(frame, () -> frame);
            try {
                ScriptEditor editor = (ScriptEditor) dialog.getEditor();
                ((ScriptEditorActions) editor.getSupport()).getInsertGalleryAction().actionPerformed(new ActionEvent(editor, 0, null));
                // The whole editor text is expected to equal the snippet for logging a message.
                assertEquals("Util.logInfo(null, \"message\");", editor.getText());
            } finally {
                // Stopping the timer in finally keeps it from firing after a failed assertion.
                picker.stop();
                dialog.dispose();
                frame.dispose();
            }
        });
    }
}
