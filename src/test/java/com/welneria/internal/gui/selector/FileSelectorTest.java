/*
 * Tests FileSelector through DirectorySelector, a minimal directory subclass. Pasting from the
 * clipboard must add only existing directories, each once, in their order. The move up and move
 * down actions must shift the selected entry and leave the list unchanged at its ends. Appending
 * after a selected last entry must enable move down.
 */
package com.welneria.internal.gui.selector;

import com.welneria.internal.TestHooks;
import com.welneria.internal.gui.selector.actions.CopyFromClipboardAction;
import com.welneria.internal.gui.selector.actions.MoveDownAction;
import com.welneria.internal.gui.selector.actions.MoveUpAction;
import com.welneria.internal.gui.selector.file.FileSelector;
import com.install4j.runtime.filechooser.FileSystemChooserType;
import com.install4j.runtime.filechooser.MultiFileFilter;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FileSelectorTest {

    @TempDir
    Path dir;

    @Test
    void directoriesPastedFromTheClipboardAreAddedAndMovedByTheActions() throws Exception {
        Path a = Files.createDirectory(dir.resolve("a"));
        Path b = Files.createDirectory(dir.resolve("b"));
        Path file = Files.createFile(dir.resolve("c.txt"));
        // The text mixes path-separator and newline delimiters and includes a regular file, a
        // missing path and a second copy of a. Only a and b remain, in that order, as canonical
        // paths.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(
                a + File.pathSeparator + file + "\n" + dir.resolve("missing") + "\n" + b + "\n" + a), null);

        TestHooks.install();
        SwingUtilities.invokeAndWait(() -> {
            DirectorySelector selector = new DirectorySelector();
            new CopyFromClipboardAction(selector).actionPerformed(new ActionEvent(selector, 0, null));
            assertEquals(List.of(canonical(a), canonical(b)), selector.getPaths());

            // b is selected at index 1. Move up gives b, a; a second move up at index 0 changes
            // nothing; move down returns to a, b. The selection follows the moved entry.
            selector.setSelectedIndex(1);
            new MoveUpAction(selector).actionPerformed(new ActionEvent(selector, 0, null));
            assertEquals(List.of(canonical(b), canonical(a)), selector.getPaths());
            new MoveUpAction(selector).actionPerformed(new ActionEvent(selector, 0, null));
            assertEquals(List.of(canonical(b), canonical(a)), selector.getPaths());
            new MoveDownAction(selector).actionPerformed(new ActionEvent(selector, 0, null));
            assertEquals(List.of(canonical(a), canonical(b)), selector.getPaths());
        });
    }

    @Test
    void appendingAfterTheSelectedLastEntryEnablesMoveDown() throws Exception {
        TestHooks.install();
        SwingUtilities.invokeAndWait(() -> {
            DirectorySelector selector = new DirectorySelector();
            selector.addElement(dir.resolve("a").toFile());
            selector.setSelectedIndex(0);
            // The sole entry is selected and is also the last, so move down starts disabled and
            // must become enabled when b is appended after it.
            assertFalse(selector.getDownAction().isEnabled());
            selector.addElement(dir.resolve("b").toFile());
            assertTrue(selector.getDownAction().isEnabled());
        });
    }

    /**
     * Turns a path into the canonical form the assertions expect from getPaths; an IOException
     * fails the test.
     */
    private static String canonical(Path path) {
        try {
            return path.toFile().getCanonicalPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Supplies fixed values: a directory chooser type, no file filter, no initial directory, and a
     * rememberDirectory that does nothing.
     */
    private static class DirectorySelector extends FileSelector {
        DirectorySelector() {
            super(null);
        }

        @Override
        protected String getTypeName() {
            return "directory";
        }

        @Override
        protected FileSystemChooserType getChooserType() {
            return FileSystemChooserType.DIRECTORIES;
        }

        @Override
        protected MultiFileFilter getFileFilter() {
            return null;
        }

        @Override
        protected File getInitialDirectory() {
            return null;
        }

        @Override
        protected void rememberDirectory(File file) {
        }
    }
}
