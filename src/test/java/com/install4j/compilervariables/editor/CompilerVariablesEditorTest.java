/*
 * Drives the compiler variables view of a new project window on the Swing event thread. A variable
 * is created through the editor and renamed in the tree's cell editor. It is then given a base
 * value, an override for one platform and a value for one media file, and each edit is checked in
 * the project configuration. The frame and view are created inside invokeAndWait and passed to
 * later blocks through one-element arrays, because lambdas can only capture effectively final
 * locals.
 */
package com.install4j.compilervariables.editor;

import com.install4j.TestInstallation;
import com.install4j.build.DialogAnswers;
import com.install4j.build.ProjectFrame;
import com.install4j.c.e.jresearch.CompilerVariablesView;
import com.install4j.config.i.PlatformVariable;
import com.install4j.config.media.Config;
import com.install4j.config.media.UnixArchiveMedia;
import com.install4j.definition.tree.DefinitionNode;
import com.install4j.definition.tree.DefinitionTreeEditor;
import com.install4j.runtime.installer.MediaPlatformType;
import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.properties.PropertyColumn;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.install4j.build.DialogAnswers.find;

class CompilerVariablesEditorTest {

    /**
     * A compiler variable is added and named in the tree of the Compiler Variables view, then
     * given a value, a platform override and a media file override.
     */
    @Test
    void aVariableAddedInTheViewGetsValueAndOverrides() throws Exception {
        TestInstallation.startApplication();
        ProjectFrame[] frame = new ProjectFrame[1];
        CompilerVariablesView[] view = new CompilerVariablesView[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new ProjectFrame(null, null, false);
            // This one media file is what gives the media override table its single row, which is
            // checked further down.
            Config media = new UnixArchiveMedia(frame[0].getConfig());
            frame[0].getConfig().getMediaSets().addItem(media);
            view[0] = frame[0].getStep(CompilerVariablesView.class);
            view[0].lateInit();
            find(view[0], CompilerVariablesEditor.class).newContent();
        });
        // the new node is renamed in place once the tree has shown it; an empty name confirmed with
        // Enter is refused and the old name is kept
        try (DialogAnswers answers = new DialogAnswers("OK")) {
            SwingUtilities.invokeAndWait(() -> {
                JTree tree = find(view[0], CompilerVariablesEditor.class).getTree();
                JTextField name = ((DefinitionTreeEditor) tree.getCellEditor()).getTextField();
                name.setText("");
                name.postActionEvent();
                assertNotEquals("", ((DefinitionNode) tree.getSelectionPath().getLastPathComponent()).getName());
                // The refused commit ends editing, so editing is restarted on the same selected
                // node before the real name is typed.
                tree.startEditingAtPath(tree.getSelectionPath());
                name.setText("myVar");
                name.postActionEvent();
            });
            assertTrue(answers.isDone());
        }
        SwingUtilities.invokeAndWait(() -> {
            // Pending edits in the view are finished before the configuration's variable list is
            // read and checked for a single entry.
            view[0].finishEditing();
            List<PlatformVariable> variables = frame[0].getConfig().getGeneralConfig().getCompilerVariables().getVariables();
            assertEquals(1, variables.size());
            PlatformVariable variable = variables.get(0);
            assertEquals("myVar", variable.getName());

            // The base value field is found by the plain constant. Each platform's checkbox and
            // field append the platform's XML value to their constant, so the first
            // MediaPlatformType serves as the example.
            CompilerVariablesEditorTest.<JTextField>named(view[0], PlatformOverridePanel.VALUE_TEXT_FIELD_NAME).setText("base");
            assertEquals("base", variable.getValue());

            String platform = MediaPlatformType.values()[0].getXMLValue();
            ((AbstractButton) named(view[0], PlatformOverridePanel.OVERRIDE_CHECKBOX_NAME + platform)).doClick();
            ((JTextField) named(view[0], PlatformOverridePanel.VALUE_TEXT_FIELD_NAME + platform)).setText("special");
            assertTrue(variable.isPlatformOverride(MediaPlatformType.values()[0]));
            assertEquals("special", variable.getPlatformValue(MediaPlatformType.values()[0]));

            JTable table = find(view[0], MediaOverrideTable.class).getTable();
            assertEquals(1, table.getRowCount());
            // The column index is the ordinal of PropertyColumn.VALUE. Writing row 0 stores the
            // override under myVar in the first media set's variables.
            table.setValueAt("forMedia", 0, PropertyColumn.VALUE.ordinal());
            assertEquals("forMedia", frame[0].getConfig().getMediaSets().getItems().get(0).getVariables().getValue("myVar"));
            // the note above the table shows its paragraphs, not their tags
            String note = find(find(view[0], MediaOverridesPanel.class), HtmlLabel.class).getText();
            // Finding "&lt;" would mean escaped markup is being shown as text.
            assertTrue(note.contains("override variables") && !note.contains("&lt;"), note);
            frame[0].dispose();
        });
    }

    /**
     * Searches the container tree depth-first and returns the first component whose name equals
     * the argument, or null if none matches. Because of erasure, a wrong T only fails as a
     * ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    static <T extends Component> T named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return (T) child;
            }
            // Each child is checked before its own subtree, and that subtree is searched before
            // the next sibling.
            if (child instanceof Container container) {
                T t = named(container, name);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
