/*
 * Lists the three kinds of content the file entry wizard can add. For each kind it holds a display
 * name, the entry class it edits and a description, and supplies the wizard pages shown after the
 * type step and a factory for a fresh entry. The editor takes the constant chosen on the type
 * screen, calls createPages to build its pages, and calls createEntry when the entry is new,
 * absent or of another class. fromEntryClass maps an existing entry's class back to its constant.
 * Each page list ends with an EntryFinishedScreen.
 */
package com.install4j.files.editor;

import com.install4j.config.Install4JConfig;
import com.install4j.config.files.BaseFileEntry;
import com.install4j.config.files.DirectoryEntry;
import com.install4j.config.files.FileEntry;
import com.install4j.config.files.VariableEntry;
import com.install4j.build.Messages2;
import com.install4j.files.pages.AddFilesScreen;
import com.install4j.files.pages.CompilerVariableScreen;
import com.install4j.files.pages.DirectoryExcludePage;
import com.install4j.files.pages.DirectoryModePage;
import com.install4j.files.pages.DirectorySelectorPage;
import com.install4j.files.pages.ExcludeSuffixesPage;
import com.install4j.files.pages.FileModePage;
import com.install4j.files.pages.EntryFinishedScreen;

import org.jetbrains.annotations.Nls;

public enum ContentType {
  /**
   * The texts are looked up once, when the enum class is initialized, so later changes to the
   * message bundle don't reach them.
   */
  DIRECTORY(Messages2.message("files.contentType.directory", "Directory"), DirectoryEntry.class, Messages2.text("files.contentType.directory.description", "The contents of a directory and all its subdirectories are added recursively to the currently selected position in the distribution tree. You can specify excluded suffixes and specifically excluded files and directories.")) {
    @Override
    public AbstractEntryPage[] createPages(final FileEntryEditor editor) {
      // The array order is the wizard's step order after the type step: source directory, mode,
      // excluded entries, excluded suffixes, then the finished screen.
      return new AbstractEntryPage[]{
              new DirectorySelectorPage(editor),
              new DirectoryModePage(editor),
              new DirectoryExcludePage(editor),
              new ExcludeSuffixesPage(editor),
              new EntryFinishedScreen(editor)
      };
    }

    @Override
    public BaseFileEntry createEntry(Install4JConfig config) {
      return new DirectoryEntry(config);
    }
  },
  FILES(Messages2.message("files.contentType.singleFiles", "Single files"), FileEntry.class, Messages2.text("files.contentType.singleFiles.description", "A number of selected files from arbitrary locations are added to the currently selected position in the distribution tree")) {
    @Override
    public AbstractEntryPage[] createPages(final FileEntryEditor editor) {
      // Only one FileEntry is edited on these pages; the editor later clones it once for each file
      // chosen, so every file gets the mode settings.
      return new AbstractEntryPage[]{
              new AddFilesScreen(editor),
              new FileModePage(editor),
              new EntryFinishedScreen(editor)
      };
    }

    @Override
    public BaseFileEntry createEntry(Install4JConfig config) {
      return new FileEntry(config);
    }
  },
  VARIABLE(Messages2.message("files.contentType.compilerVariable", "Compiler variable"), VariableEntry.class, Messages2.text("files.contentType.compilerVariable.description", "A compiler variable that contains a list of files. Use this option for passing files externally from a build tool.")) {
    @Override
    public AbstractEntryPage[] createPages(final FileEntryEditor editor) {
      // Reuses FileModePage from FILES, so a variable entry gets the same mode options as single
      // files.
      return new AbstractEntryPage[]{
              new CompilerVariableScreen(editor),
              new FileModePage(editor),
              new EntryFinishedScreen(editor)
      };
    }

    @Override
    public BaseFileEntry createEntry(Install4JConfig config) {
      return new VariableEntry(config);
    }
  };

  private final String displayName;
  private final Class<? extends BaseFileEntry> entryClass;
  private final String description;

  /**
   * Matches by class identity rather than instanceof, so a subclass of one of the three entry
   * classes is not matched.
   */
  public static ContentType fromEntryClass(Class<? extends BaseFileEntry> clazz) {
    for (ContentType contentType : values()) {
      if (contentType.entryClass == clazz) {
        return contentType;
      }
    }
    // Reached when no constant's entry class is clazz, including when clazz is null, because no
    // stored entry class is null.
    throw new IllegalArgumentException("Entry class " + clazz + " is unknown");
  }

  private ContentType(@Nls String displayName, Class<? extends BaseFileEntry> entryClass, @Nls String description) {
    this.displayName = displayName;
    this.entryClass = entryClass;
    this.description = description;
  }

  public Class<? extends BaseFileEntry> getEntryClass() {
    return entryClass;
  }

  public String getDescription() {
    return description;
  }

  public abstract AbstractEntryPage[] createPages(FileEntryEditor editor);

  public abstract BaseFileEntry createEntry(Install4JConfig config);

  @Override
  public String toString() {
    // Returns the localized display name, so a Swing list or combo box that renders items through
    // toString shows that text.
    return displayName;
  }

}
