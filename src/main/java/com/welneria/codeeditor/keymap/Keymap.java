/*
 * Defines the editor's localized command names and builds the keyboard shortcut schema for each
 * keymap preset. A single process-wide instance is created by initialize from a factory.
 * installSchemaManager attaches a KeymapManager to the shared default input handler and registers
 * every built-in editor action again under its localized name. applyScheme moves each built-in
 * action's shortcuts to the localized name and applies platform and preset overrides. It then adds
 * shortcuts for the application's own actions through addSchemeShortcuts and locks the schema.
 * getInstance throws until initialize has run once.
 */
package com.welneria.codeeditor.keymap;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.internal.InstallerApplication2;
import com.welneria.internal.gui.AppWindows;
import com.welneria.internal.gui.KeyMasks;
import com.welneria.internal.gui.SwingMessages;
import com.install4j.api.Util;
import com.jidesoft.editor.DefaultSettings;
import com.jidesoft.editor.action.DefaultInputHandler;
import com.jidesoft.editor.action.InputHandler;
import com.jidesoft.shortcut.KeyboardShortcut;
import com.jidesoft.shortcut.Shortcut;
import com.jidesoft.shortcut.ShortcutSchema;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.Nls;

/**
 * Abstract base for the single keymap instance; a subclass only has to say where its keymap file
 * lives, and it is built by the KeymapFactory handed to initialize.
 */
public abstract class Keymap {
  /**
   * Each label constant is a display name built by EditorMessages.message from a message key and
   * an English text. The same string is also the action key under which the action and its
   * shortcuts are stored in the schema.
   */
  @Nls
  public static final String BACKSPACE_ACTION = EditorMessages.message("backspace.action", "Backspace");

  @Nls
  public static final String DELETE_TO_WORD_START_ACTION = EditorMessages.message(
      "delete.to.word.start.action", "Delete to Word Start");

  @Nls
  public static final String DELETE_ACTION = EditorMessages.message("delete.action", "Delete");

  @Nls
  public static final String DELETE_TO_WORD_END_ACTION = EditorMessages.message(
      "delete.to.word.end.action", "Delete to Word End");

  @Nls
  public static final String DELETE_CURRENT_LINE_ACTION = EditorMessages.message(
      "delete.current.line.action", "Delete Current Line");

  @Nls
  public static final String INSERT_LINE_BREAK_ACTION = EditorMessages.message(
      "insert.line.break.action", "Insert Line Break");

  @Nls
  public static final String SPLIT_LINE_ACTION = EditorMessages.message(
      "split.line.action", "Split Line");

  @Nls
  public static final String START_NEW_LINE_ACTION = EditorMessages.message(
      "start.new.line.action", "Start New Line");

  @Nls
  public static final String INDENT_SELECTION_ACTION = EditorMessages.message(
      "indent.selection.action", "Indent Selection");

  @Nls
  public static final String UNINDENT_SELECTION_ACTION = EditorMessages.message(
      "unindent.selection.action", "Unindent Selection");

  @Nls
  public static final String JOIN_LINES_ACTION = EditorMessages.message(
      "join.lines.action", "Join Lines");

  @Nls
  public static final String TOGGLE_INSERT_ACTION = EditorMessages.message(
      "toggle.insert.action", "Toggle Insert/Overwrite");

  @Nls
  public static final String RECTANGULAR_SELECTION_ACTION = EditorMessages.message(
      "rectangular.selection.action", "Rectangular Selection");

  @Nls
  public static final String MOVE_CARET_TO_LINE_START_ACTION = EditorMessages.message(
      "move.caret.to.line.start.action", "Move Caret to Line Start");

  @Nls
  public static final String MOVE_CARET_TO_LINE_END_ACTION = EditorMessages.message(
      "move.caret.to.line.end.action.action", "Move Caret to Line End");

  @Nls
  public static final String SELECT_ALL_ACTION = EditorMessages.message(
      "select.all.action", "Select All");

  @Nls
  public static final String SELECT_TO_LINE_START_ACTION = EditorMessages.message(
      "select.to.line.start.action", "Select to Line Start");

  @Nls
  public static final String SELECT_TO_LINE_END_ACTION = EditorMessages.message(
      "select.to.line.end.action", "Select to Line End");

  @Nls
  public static final String MOVE_CARET_TO_DOCUMENT_START_ACTION = EditorMessages.message(
      "move.caret.to.document.start.action", "Move Caret to Document Start");

  @Nls
  public static final String MOVE_CARET_TO_DOCUMENT_END_ACTION = EditorMessages.message(
      "move.caret.to.document.end.action", "Move Caret to Document End");

  @Nls
  public static final String SELECT_TO_DOCUMENT_START_ACTION = EditorMessages.message(
      "select.to.document.start.action", "Select to Document Start");

  @Nls
  public static final String SELECT_TO_DOCUMENT_END_ACTION = EditorMessages.message(
      "select.to.document.end.action", "Select to Document End");

  @Nls
  public static final String PAGE_UP_ACTION = EditorMessages.message(
      "page.up.action", "Page Up");

  @Nls
  public static final String PAGE_DOWN_ACTION = EditorMessages.message(
      "page.down.action", "Page Down");

  @Nls
  public static final String SELECT_TO_PREVIOUS_PAGE_ACTION = EditorMessages.message(
      "select.to.previous.page.action", "Select to Previous Page");

  @Nls
  public static final String SELECT_TO_NEXT_PAGE_ACTION = EditorMessages.message(
      "select.to.next.page.action", "Select to Next Page");

  @Nls
  public static final String MOVE_CARET_TO_PREVIOUS_CHAR_ACTION = EditorMessages.message(
      "move.caret.to.previous.char.action", "Move Caret to Previous Char");

  @Nls
  public static final String SELECT_PREVIOUS_CHAR_ACTION = EditorMessages.message(
      "select.previous.char.action", "Select Previous Char");

  @Nls
  public static final String MOVE_CARET_TO_PREVIOUS_WORD_ACTION = EditorMessages.message(
      "move.caret.to.previous.word.action", "Move Caret to Previous Word");

  @Nls
  public static final String SELECT_PREVIOUS_WORD_ACTION = EditorMessages.message(
      "select.previous.word.action", "Select Previous Word");

  @Nls
  public static final String MOVE_CARET_TO_NEXT_CHAR_ACTION = EditorMessages.message(
      "move.caret.to.next.char.action", "Move Caret to Next Char");

  @Nls
  public static final String SELECT_NEXT_CHAR_ACTION = EditorMessages.message(
      "select.next.char.action", "Select Next Char");

  @Nls
  public static final String MOVE_CARET_TO_NEXT_WORD_ACTION = EditorMessages.message(
      "move.caret.to.next.word.action", "Move Caret to Next Word");

  @Nls
  public static final String SELECT_NEXT_WORD_ACTION = EditorMessages.message(
      "select.next.word.action", "Select Next Word");

  @Nls
  public static final String MOVE_CARET_TO_PREVIOUS_LINE_ACTION = EditorMessages.message(
      "move.caret.to.previous.line.action", "Move Caret to Previous Line");

  @Nls
  public static final String SELECT_PREVIOUS_LINE_ACTION = EditorMessages.message(
      "select.previous.line.action", "Select Previous Line");

  @Nls
  public static final String MOVE_CARET_TO_NEXT_LINE_ACTION = EditorMessages.message(
      "move.caret.to.next.line.action", "Move Caret to Next Line");

  @Nls
  public static final String SELECT_NEXT_LINE_ACTION = EditorMessages.message(
      "select.next.line.action", "Select Next Line");

  @Nls
  public static final String GOTO_LINE_ACTION = EditorMessages.message(
      "goto.line.action", "Go To Line");

  /**
   * This label has no entry in DEFAULT_LABELS, so installSchemaManager and applyScheme do not
   * rename it.
   */
  @Nls
  public static final String SELECT_WORD_AT_CARET_ACTION = EditorMessages.message(
      "select.word.at.caret.action", "Select Word at Caret");

  @Nls
  public static final String DUPLICATE_LINE_ACTION = EditorMessages.message(
      "duplicate.line.action", "Duplicate Selection");

  @Nls
  public static final String LINE_COMMENT_ACTION = EditorMessages.message(
      "line.comment.action", "Comments with Line Comment");

  @Nls
  public static final String BLOCK_COMMENT_ACTION = EditorMessages.message(
      "block.comment.action", "Comments with Block Comment");

  /**
   * The undo, redo, copy, paste, cut and help labels come from SwingMessages by key alone, so they
   * share their text with the Swing message set rather than with EditorMessages.
   */
  @Nls
  public static final String UNDO_ACTION = SwingMessages.getMessageRef("undo.action");

  @Nls
  public static final String REDO_ACTION = SwingMessages.getMessageRef("redo.action");

  @Nls
  public static final String COPY_ACTION = SwingMessages.getMessageRef("copy.action");

  @Nls
  public static final String PASTE_ACTION = SwingMessages.getMessageRef("paste.action");

  /**
   * Unlike the neighbouring clipboard labels, this one comes from EditorMessages with its own
   * English text.
   */
  @Nls
  public static final String PASTE_WITH_DIALOG_ACTION = EditorMessages.message("paste.with.dialog.action", "Paste With Dialog");

  @Nls
  public static final String CUT_ACTION = SwingMessages.getMessageRef("cut.action");

  @Nls
  public static final String FIND_ACTION = EditorMessages.message("find.action", "Find");

  @Nls
  public static final String FIND_NEXT_ACTION = EditorMessages.message("find.next.action", "Find Next Occurrence");

  @Nls
  public static final String FIND_PREVIOUS_ACTION = EditorMessages.message("find.previous.action", "Find Previous Occurrence");

  @Nls
  public static final String REPLACE_ACTION = EditorMessages.message("replace.action", "Replace");

  @Nls
  public static final String QUICK_SEARCH_ACTION = EditorMessages.message("quick.search.action", "Quick Search");

  @Nls
  public static final String REPEAT_ACTION = EditorMessages.message("repeat.action", "Repeat");

  @Nls
  public static final String TOGGLE_CASE_ACTION = EditorMessages.message("toggle.case.action", "Toggle Case");

  @Nls
  public static final String ESCAPE_ACTION = EditorMessages.message("escape.action", "Escape");

  /**
   * From here to HELP_ACTION, the labels name application actions rather than built-in editor
   * actions; they are absent from DEFAULT_LABELS and get their shortcuts only through
   * addSchemeShortcuts.
   */
  @Nls
  public static final String KEYMAP_ACTION = EditorMessages.message("key.map.action", "Keymap");

  @Nls
  public static final String JAVA_EDITOR_SETTINGS_ACTION = EditorMessages.message(
      "java.editor.settings.action", "Java Editor Settings");

  @Nls
  public static final String TEST_COMPILE_ACTION = EditorMessages.message("test.compile.action", "Test Compile");

  @Nls
  public static final String COMPLETE_CODE_ACTION = EditorMessages.message("complete.code.action", "Auto-Complete Code");

  @Nls
  public static final String PARAMETER_INFO_ACTION = EditorMessages.message("parameter.info.action", "Parameter Info");

  @Nls
  public static final String RENAME_ACTION = EditorMessages.message("rename.action", "Rename");

  @Nls
  public static final String REFORMAT_CODE_ACTION = EditorMessages.message("reformat.code.action", "Reformat Code");

  @Nls
  public static final String OPTIMIZE_IMPORTS_ACTION = EditorMessages.message("optimize.imports.action", "Optimize Imports");

  @Nls
  public static final String QUICK_FIX_ACTION = EditorMessages.message("quick.fix.action", "Quick Fix");

  @Nls
  public static final String REFACTOR_ACTION = EditorMessages.message("refactor.action", "Refactor");

  @Nls
  public static final String PREVIOUS_PROBLEM_ACTION = EditorMessages.message("previous.problem.action", "Navigate to Previous Highlighted Problem");

  @Nls
  public static final String NEXT_PROBLEM_ACTION = EditorMessages.message("next.problem.action", "Navigate to Next Highlighted Problem");

  @Nls
  public static final String SHRINK_SELECTION_ACTION = EditorMessages.message("shrink.selection.action", "Shrink Selection");

  @Nls
  public static final String EXTEND_SELECTION_ACTION = EditorMessages.message("extend.selection.action", "Extend Selection");

  @Nls
  public static final String RESCAN_CUSTOM_CODE_ACTION = EditorMessages.message("rescan.custom.code.action", "Rescan Custom Code Class Files");

  @Nls
  public static final String SHOW_JAVADOC_ACTION = EditorMessages.message("show.javadoc.action", "Show Javadoc");

  @Nls
  public static final String JAVADOC_OVERVIEW_ACTION = EditorMessages.message("javadoc.overview.action", "Show Javadoc Overview");

  @Nls
  public static final String HELP_ACTION = SwingMessages.getMessageRef("help.action");

  /**
   * Maps each built-in action name known to InputHandler to its localized label, for example "Goto
   * Line" to GOTO_LINE_ACTION. A key must match the library's name exactly, not the English text
   * of the label: "Toggle Rectangular Selection" maps to a label whose text is "Rectangular
   * Selection". Otherwise installSchemaManager throws. LinkedHashMap keeps insertion order, so
   * registration and shortcut moving run in the order written here.
   */
  private static Map<String, String> createDefaultLabels() {
    Map<String, String> defaultLabels = new LinkedHashMap<String, String>();
    defaultLabels.put("Backspace", BACKSPACE_ACTION);
    defaultLabels.put("Delete to Word Start", DELETE_TO_WORD_START_ACTION);
    defaultLabels.put("Delete", DELETE_ACTION);
    defaultLabels.put("Delete to Word End", DELETE_TO_WORD_END_ACTION);
    defaultLabels.put("Delete Current Line", DELETE_CURRENT_LINE_ACTION);

    defaultLabels.put("Insert Line Break", INSERT_LINE_BREAK_ACTION);
    defaultLabels.put("Split Line", SPLIT_LINE_ACTION);
    defaultLabels.put("Start New Line", START_NEW_LINE_ACTION);
    defaultLabels.put("Indent Selection", INDENT_SELECTION_ACTION);
    defaultLabels.put("Unindent Selection", UNINDENT_SELECTION_ACTION);
    defaultLabels.put("Join Lines", JOIN_LINES_ACTION);
    defaultLabels.put("Toggle Insert/Overwrite", TOGGLE_INSERT_ACTION);
    defaultLabels.put("Toggle Rectangular Selection", RECTANGULAR_SELECTION_ACTION);

    defaultLabels.put("Move Caret to Line Start", MOVE_CARET_TO_LINE_START_ACTION);
    defaultLabels.put("Move Caret to Line End", MOVE_CARET_TO_LINE_END_ACTION);
    defaultLabels.put("Select All", SELECT_ALL_ACTION);
    defaultLabels.put("Select to Line Start", SELECT_TO_LINE_START_ACTION);
    defaultLabels.put("Select to Line End", SELECT_TO_LINE_END_ACTION);
    defaultLabels.put("Move Caret to Document Start", MOVE_CARET_TO_DOCUMENT_START_ACTION);
    defaultLabels.put("Move Caret to Document End", MOVE_CARET_TO_DOCUMENT_END_ACTION);
    defaultLabels.put("Select to Document Start", SELECT_TO_DOCUMENT_START_ACTION);
    defaultLabels.put("Select to Document End", SELECT_TO_DOCUMENT_END_ACTION);
    defaultLabels.put("Page Up", PAGE_UP_ACTION);
    defaultLabels.put("Page Down", PAGE_DOWN_ACTION);
    defaultLabels.put("Select to Previous Page", SELECT_TO_PREVIOUS_PAGE_ACTION);
    defaultLabels.put("Select to Next Page", SELECT_TO_NEXT_PAGE_ACTION);
    defaultLabels.put("Move Caret to Previous Char", MOVE_CARET_TO_PREVIOUS_CHAR_ACTION);
    defaultLabels.put("Select Previous Char", SELECT_PREVIOUS_CHAR_ACTION);
    defaultLabels.put("Move Caret to Previous Word", MOVE_CARET_TO_PREVIOUS_WORD_ACTION);
    defaultLabels.put("Select Previous Word", SELECT_PREVIOUS_WORD_ACTION);
    defaultLabels.put("Move Caret to Next Char", MOVE_CARET_TO_NEXT_CHAR_ACTION);
    defaultLabels.put("Select Next Char", SELECT_NEXT_CHAR_ACTION);
    defaultLabels.put("Move Caret to Next Word", MOVE_CARET_TO_NEXT_WORD_ACTION);
    defaultLabels.put("Select Next Word", SELECT_NEXT_WORD_ACTION);
    defaultLabels.put("Move Caret to Previous Line", MOVE_CARET_TO_PREVIOUS_LINE_ACTION);
    defaultLabels.put("Select Previous Line", SELECT_PREVIOUS_LINE_ACTION);
    defaultLabels.put("Move Caret to Next Line", MOVE_CARET_TO_NEXT_LINE_ACTION);
    defaultLabels.put("Select Next Line", SELECT_NEXT_LINE_ACTION);

  // Keys from here on are the library's names for these actions and may differ in wording from the
  // label text.
  defaultLabels.put("Goto Line", GOTO_LINE_ACTION);

    defaultLabels.put("Duplication Selection", DUPLICATE_LINE_ACTION);

    defaultLabels.put("Line Comments", LINE_COMMENT_ACTION);
    defaultLabels.put("Block Comments", BLOCK_COMMENT_ACTION);

  // The undo, redo and clipboard entries map library names onto the SwingMessages labels, so those
  // actions appear under the shared Swing wording.
  defaultLabels.put("Undo", UNDO_ACTION);

  defaultLabels.put("Redo", REDO_ACTION);

  defaultLabels.put("Clipboard Copy", COPY_ACTION);

  defaultLabels.put("Clipboard Paste", PASTE_ACTION);

  defaultLabels.put("Clipboard Paste with Dialog", PASTE_WITH_DIALOG_ACTION);

  defaultLabels.put("Clipboard Cut", CUT_ACTION);

  defaultLabels.put("Find", FIND_ACTION);

  defaultLabels.put("Find Next Occurrence", FIND_NEXT_ACTION);

  defaultLabels.put("Find Previous Occurrence", FIND_PREVIOUS_ACTION);

  defaultLabels.put("Replace", REPLACE_ACTION);

  defaultLabels.put("Quick Search", QUICK_SEARCH_ACTION);

  defaultLabels.put("Repeat", REPEAT_ACTION);

  defaultLabels.put("Toggle Case", TOGGLE_CASE_ACTION);

  defaultLabels.put("Escape", ESCAPE_ACTION);

    return defaultLabels;
  }

  /**
   * Main command modifier, fixed once at class initialization: KeyMasks.MAC_SHORTCUT_MASK on
   * macOS, Ctrl elsewhere. Off macOS it equals CTRL_MODIFIER, so there SHORTCUT_SHIFT_MODIFIER and
   * CTRL_SHIFT_MODIFIER are the same value, CTRL_DOWN_MASK | SHIFT_DOWN_MASK. On macOS the two
   * differ.
   */
  public static final int SHORTCUT_MODIFIER = Util.isMacOS() ? KeyMasks.MAC_SHORTCUT_MASK : InputEvent.CTRL_DOWN_MASK;
  public static final int OPTION_MODIFIER = InputEvent.ALT_DOWN_MASK;            // Alt key on Windows / Option on Mac
  public static final int SHIFT_MODIFIER = InputEvent.SHIFT_DOWN_MASK;

  /**
   * Combined masks are plain bitwise ORs. For example, off macOS SHORTCUT_ALT_MODIFIER is
   * Ctrl+Alt, so TEST_COMPILE_ACTION becomes Ctrl+Alt+T.
   */
  public static final int SHORTCUT_ALT_MODIFIER = SHORTCUT_MODIFIER | OPTION_MODIFIER;
  public static final int OPTION_SHIFT_MODIFIER = OPTION_MODIFIER | SHIFT_MODIFIER;
  public static final int SHORTCUT_SHIFT_ALT_MODIFIER = SHORTCUT_MODIFIER | OPTION_MODIFIER | SHIFT_MODIFIER;
  public static final int SHORTCUT_SHIFT_MODIFIER = SHORTCUT_MODIFIER | SHIFT_MODIFIER;

  /**
   * The physical Ctrl key on every platform, used where a binding must stay on Ctrl even on macOS,
   * such as Ctrl+Space for code completion.
   */
  public static final int CTRL_MODIFIER = InputEvent.CTRL_DOWN_MASK;
  public static final int CTRL_SHIFT_MODIFIER = CTRL_MODIFIER | SHIFT_MODIFIER;
  public static final int OPTION_CTRL_MODIFIER = OPTION_MODIFIER | CTRL_MODIFIER;

  /**
   * Set once by the first initialize call and never cleared; getInstance reads it.
   */
  private static Keymap instance;
  protected static final String KEYMAPS_FILE_NAME = "keymaps.xml";

  /**
   * Static initializers that are not compile-time constants run in textual order. This field must
   * stay below the label constants, or createDefaultLabels would read them while they are still
   * null.
   */
  private static Map<String, String> DEFAULT_LABELS = createDefaultLabels();
  /**
   * Created lazily by installSchemaManager; null until the first call.
   */
  private KeymapManager schemaManager;

  /**
   * Only the first call has any effect; later calls ignore the factory. instance is assigned
   * before installSchemaManager and the preset choice, so getInstance already works inside this
   * block. A preset is chosen when no keymap file exists yet or when the system property is set.
   * Headless runs get INTELLIJ_MACOS on macOS and INTELLIJ elsewhere, without asking. Otherwise
   * the user is shown the selection dialog over the main frame.
   */
  public static void initialize(KeymapFactory factory) {
    if (instance == null) {
      instance = factory.createKeymap();
      instance.installSchemaManager();

      // Boolean.getBoolean is true only when the system property exists and equals "true",
      // ignoring case.
      if (!instance.getKeymapFile().exists() || Boolean.getBoolean("install4j.showInitialKeymapDialog")) {
        if (InstallerApplication2.getInstance().isHeadless()) {
          getInstance().getSchemaManager().setActivePreset(isMacOs() ? KeymapPreset.INTELLIJ_MACOS : KeymapPreset.INTELLIJ);
        } else {
          new KeymapSelectionDialog(AppWindows.getMainFrame()).setVisible(true);
        }
      }
    }
  }

  /**
   * Throws IllegalStateException until initialize has created the instance.
   */
  public static Keymap getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Not initialized");
    }
    return instance;
  }

  /**
   * Protected so that instances come only from subclasses, which are built by a KeymapFactory.
   */
  protected Keymap() {
  }

  /**
   * initialize checks whether this file exists to decide whether the user still has to pick a
   * preset.
   */
  protected abstract File getKeymapFile();

  /**
   * Installs the manager on first use, so the result is the instance's KeymapManager and is
   * created if needed.
   */
  public KeymapManager getSchemaManager() {
    installSchemaManager();
    return schemaManager;
  }

  /**
   * Idempotent through the null check. The library's shared default input handler is cast to
   * DefaultInputHandler, so a handler of any other type fails with ClassCastException. The new
   * KeymapManager becomes that handler's schema manager before the actions are registered.
   */
  public void installSchemaManager() {
    if (schemaManager == null) {
      DefaultInputHandler defaultInputHandler = (DefaultInputHandler) DefaultSettings.getDefaults().getInputHandler();

      schemaManager = new KeymapManager(this);
      defaultInputHandler.setShortcutSchemaManager(schemaManager);

      // register the editor actions under their translated names
      for (Map.Entry<String, String> e : DEFAULT_LABELS.entrySet()) {
        final String origName = e.getKey();
        final String name = e.getValue();

        // Every library name in DEFAULT_LABELS must resolve to an action. A missing one aborts
        // with IllegalStateException carrying the unknown name.
        Action action = InputHandler.getAction(origName);
        if (action == null) {
          throw new IllegalStateException(origName);
        }

        // The same Action object is added under the localized name. The library name is not
        // removed here, so the action is reachable under both names.
        InputHandler.addAction(name, action);
      }
    }
  }

  /**
   * Adds the default shortcuts of the application actions whose names are not in the given list.
   */
  protected void addSchemeShortcuts(List<String> paths, ShortcutSchema shortcutSchema, KeymapPreset preset) {
    // paths lists action names that already have local shortcuts in the schema; addShortcut leaves
    // those untouched and adds defaults for the others. A null keystroke, as for
    // JAVA_EDITOR_SETTINGS_ACTION and JAVADOC_OVERVIEW_ACTION, still enters the action into the
    // schema, with no shortcut.
    addShortcut(KEYMAP_ACTION, keymapStroke(preset), shortcutSchema, paths);

    addShortcut(JAVA_EDITOR_SETTINGS_ACTION, null, shortcutSchema, paths);
    addShortcut(TEST_COMPILE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_T, SHORTCUT_ALT_MODIFIER), shortcutSchema, paths);

    addShortcut(COMPLETE_CODE_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, CTRL_MODIFIER), shortcutSchema, paths);

    addShortcut(PARAMETER_INFO_ACTION, parameterInfoStroke(preset), shortcutSchema, paths);
    addShortcut(RENAME_ACTION, renameStroke(preset), shortcutSchema, paths);

    addShortcut(REFORMAT_CODE_ACTION, reformatStroke(preset), shortcutSchema, paths);
    addShortcut(OPTIMIZE_IMPORTS_ACTION, optimizeImportsStroke(preset), shortcutSchema, paths);
    addShortcut(QUICK_FIX_ACTION, quickFixStroke(preset), shortcutSchema, paths);
    addShortcut(REFACTOR_ACTION, refactorStroke(preset), shortcutSchema, paths);

    addShortcut(PREVIOUS_PROBLEM_ACTION, previousProblemStroke(preset), shortcutSchema, paths);
    addShortcut(NEXT_PROBLEM_ACTION, nextProblemStroke(preset), shortcutSchema, paths);

    addShortcut(EXTEND_SELECTION_ACTION, selectionStroke(preset, true), shortcutSchema, paths);
    addShortcut(SHRINK_SELECTION_ACTION, selectionStroke(preset, false), shortcutSchema, paths);

    addShortcut(SHOW_JAVADOC_ACTION, javadocStroke(preset), shortcutSchema, paths);
    addShortcut(JAVADOC_OVERVIEW_ACTION, null, shortcutSchema, paths);

    // F1 with no modifier opens help for every preset and platform.
    addShortcut(HELP_ACTION, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), shortcutSchema, paths);
  }

  /**
   * The stroke helpers below are switch expressions with no default branch. Each KeymapPreset
   * constant therefore needs a case in every one of them, and a new preset must be added to all of
   * them.
   */
  private static KeyStroke keymapStroke(KeymapPreset preset) {
    return switch (preset) {
      case INTELLIJ, INTELLIJ_MACOS, VS_CODE -> KeyStroke.getKeyStroke(KeyEvent.VK_K, SHORTCUT_SHIFT_MODIFIER);
      case ECLIPSE -> KeyStroke.getKeyStroke(KeyEvent.VK_K, OPTION_SHIFT_MODIFIER);
    };
  }

  /**
   * Chooses the parameter-info stroke per preset. On macOS, VS_CODE uses the platform shortcut key
   * plus Shift+Space, while ECLIPSE uses physical Ctrl+Shift+Space.
   */
  private static KeyStroke parameterInfoStroke(KeymapPreset preset) {
    return switch (preset) {
      case INTELLIJ, INTELLIJ_MACOS -> KeyStroke.getKeyStroke(KeyEvent.VK_P, CTRL_MODIFIER);
      case VS_CODE -> KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, SHORTCUT_SHIFT_MODIFIER);
      case ECLIPSE -> KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, CTRL_SHIFT_MODIFIER);
    };
  }

  private static KeyStroke renameStroke(KeymapPreset preset) {
    return switch (preset) {
      case INTELLIJ, INTELLIJ_MACOS -> KeyStroke.getKeyStroke(KeyEvent.VK_F6, SHIFT_MODIFIER);
      case VS_CODE -> KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
      case ECLIPSE -> KeyStroke.getKeyStroke(KeyEvent.VK_R, OPTION_SHIFT_MODIFIER);
    };
  }

  private static KeyStroke reformatStroke(KeymapPreset preset) {
    return switch (preset) {
      case INTELLIJ, INTELLIJ_MACOS -> KeyStroke.getKeyStroke(KeyEvent.VK_L, SHORTCUT_ALT_MODIFIER);
      case VS_CODE -> KeyStroke.getKeyStroke(KeyEvent.VK_F, OPTION_SHIFT_MODIFIER);
      case ECLIPSE -> KeyStroke.getKeyStroke(KeyEvent.VK_F, SHORTCUT_SHIFT_MODIFIER);
    };
  }

  /**
   * INTELLIJ and INTELLIJ_MACOS differ only here and in refactorStroke and selectionStroke. On
   * macOS, INTELLIJ_MACOS uses Alt+Ctrl+O, where INTELLIJ uses the platform shortcut key plus Alt.
   */
  private static KeyStroke optimizeImportsStroke(KeymapPreset preset) {
    return switch (preset) {
      case INTELLIJ -> KeyStroke.getKeyStroke(KeyEvent.VK_O, SHORTCUT_ALT_MODIFIER);
      case INTELLIJ_MACOS -> KeyStroke.getKeyStroke(KeyEvent.VK_O, OPTION_CTRL_MODIFIER);
      case VS_CODE -> KeyStroke.getKeyStroke(KeyEvent.VK_O, OPTION_SHIFT_MODIFIER);
      case ECLIPSE -> KeyStroke.getKeyStroke(KeyEvent.VK_O, SHORTCUT_SHIFT_MODIFIER);
    };
  }

  private static KeyStroke quickFixStroke(KeymapPreset preset) {
    return switch (preset) {
      case INTELLIJ, INTELLIJ_MACOS -> KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, OPTION_MODIFIER);
      case VS_CODE -> KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, SHORTCUT_MODIFIER);
      case ECLIPSE -> KeyStroke.getKeyStroke(KeyEvent.VK_1, SHORTCUT_MODIFIER);
    };
  }

  /**
   * On macOS, INTELLIJ_MACOS uses the physical Ctrl+T. INTELLIJ needs the platform shortcut key,
   * Shift and Alt together.
   */
  private static KeyStroke refactorStroke(KeymapPreset preset) {
    return switch (preset) {
      case INTELLIJ -> KeyStroke.getKeyStroke(KeyEvent.VK_T, SHORTCUT_SHIFT_ALT_MODIFIER);
      case INTELLIJ_MACOS -> KeyStroke.getKeyStroke(KeyEvent.VK_T, CTRL_MODIFIER);
      case VS_CODE -> KeyStroke.getKeyStroke(KeyEvent.VK_R, CTRL_SHIFT_MODIFIER);
      case ECLIPSE -> KeyStroke.getKeyStroke(KeyEvent.VK_T, OPTION_SHIFT_MODIFIER);
    };
  }

  private static KeyStroke previousProblemStroke(KeymapPreset preset) {
    return switch (preset) {
      case INTELLIJ, INTELLIJ_MACOS -> KeyStroke.getKeyStroke(KeyEvent.VK_F2, SHIFT_MODIFIER);
      case VS_CODE -> KeyStroke.getKeyStroke(KeyEvent.VK_F8, SHIFT_MODIFIER);
      case ECLIPSE -> KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, SHORTCUT_MODIFIER);
    };
  }

  private static KeyStroke nextProblemStroke(KeymapPreset preset) {
    return switch (preset) {
      case INTELLIJ, INTELLIJ_MACOS -> KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
      case VS_CODE -> KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
      case ECLIPSE -> KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, SHORTCUT_MODIFIER);
    };
  }

  /**
   * increase selects the extend stroke and false the shrink stroke. For INTELLIJ off macOS, extend
   * is Ctrl+W, and shrink adds Shift to give Ctrl+Shift+W. VS_CODE also depends on the platform:
   * Ctrl+Shift+Right and Left on macOS, Alt+Shift elsewhere.
   */
  private static KeyStroke selectionStroke(KeymapPreset preset, boolean increase) {
    return switch (preset) {
      case INTELLIJ -> KeyStroke.getKeyStroke(KeyEvent.VK_W, SHORTCUT_MODIFIER | (increase ? 0 : SHIFT_MODIFIER));
      case INTELLIJ_MACOS -> KeyStroke.getKeyStroke(increase ? KeyEvent.VK_UP : KeyEvent.VK_DOWN, OPTION_MODIFIER);
      case VS_CODE -> KeyStroke.getKeyStroke(increase ? KeyEvent.VK_RIGHT : KeyEvent.VK_LEFT, isMacOs() ? CTRL_SHIFT_MODIFIER : OPTION_SHIFT_MODIFIER);
      case ECLIPSE -> KeyStroke.getKeyStroke(increase ? KeyEvent.VK_UP : KeyEvent.VK_DOWN, OPTION_SHIFT_MODIFIER);
    };
  }

  /**
   * For both INTELLIJ presets the choice follows the platform, not the preset: Ctrl+J on macOS,
   * otherwise SHORTCUT_MODIFIER+Q, which is Ctrl+Q there.
   */
  private static KeyStroke javadocStroke(KeymapPreset preset) {
    return switch (preset) {
      case INTELLIJ, INTELLIJ_MACOS -> isMacOs() ? KeyStroke.getKeyStroke(KeyEvent.VK_J, CTRL_MODIFIER) : KeyStroke.getKeyStroke(KeyEvent.VK_Q, SHORTCUT_MODIFIER);
      case VS_CODE -> KeyStroke.getKeyStroke(KeyEvent.VK_F1, SHIFT_MODIFIER);
      case ECLIPSE -> KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
    };
  }

  /**
   * Thin wrapper over Util.isMacOS, used by the stroke helpers and initialize.
   */
  private static boolean isMacOs() {
    return Util.isMacOS();
  }

  /**
   * Skips any code already present in skipPaths, compared with equals. Otherwise it adds the
   * action with a KeyboardShortcut wrapping the stroke, or with null when no stroke is given.
   */
  protected void addShortcut(@Nls String code, KeyStroke keyStroke, ShortcutSchema shortcutSchema, List skipPaths) {
    if (!skipPaths.contains(code)) {
      shortcutSchema.addShortcut(code, keyStroke != null ? new KeyboardShortcut(keyStroke) : null, true);
    }
  }

  /**
   * Fills a schema for one preset in a fixed order. First each built-in action's local shortcuts
   * move to its localized name. Then folding and some selection bindings are cleared, and the
   * comment and platform bindings are set. Next come the preset overrides, then defaults for
   * application actions without local shortcuts. Finally the schema is made read-only. Each later
   * step can overwrite bindings set by an earlier one.
   */
  void applyScheme(ShortcutSchema schema, KeymapPreset preset) {
    for (Map.Entry<String, String> stringStringEntry : DEFAULT_LABELS.entrySet()) {
      final String origName = stringStringEntry.getKey();
      final String name = stringStringEntry.getValue();

      // The shortcuts are read before clearShortcuts. When the localized name equals the library
      // name, as with an English label like "Backspace", the set call restores the bindings just
      // cleared instead of losing them.
      Shortcut[] shortcuts = (schema).getLocalShortcuts(origName);
      (schema).clearShortcuts(origName);
      (schema).setShortcuts(name, new ArrayList<Shortcut>(Arrays.asList(shortcuts)));
    }

    // Remove the keystrokes of the folding and some selection actions
    (schema).clearShortcuts("Expand Folding");
    (schema).clearShortcuts("Collapse Folding");
    (schema).clearShortcuts("Expand All");
    (schema).clearShortcuts("Collapse All");
    (schema).clearShortcuts("Fold Selection");
    (schema).clearShortcuts("Select Word at Caret");
    (schema).clearShortcuts("Select to Matching Bracket");

  (schema).addShortcut(LINE_COMMENT_ACTION, new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, SHORTCUT_MODIFIER)));
  (schema).addShortcut(BLOCK_COMMENT_ACTION, new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, SHORTCUT_SHIFT_MODIFIER)));
  // Platform adjustments apply to every preset. On macOS the Shift+Delete and Shift+Insert
  // clipboard bindings are removed, and rectangular selection goes to shortcut+Shift+numpad
  // multiply. Elsewhere shortcut+backslash is removed from rectangular selection and
  // Alt+Shift+Insert is assigned instead.
  if (Util.isMacOS()) {
      (schema).removeShortcut(CUT_ACTION, new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, SHIFT_MODIFIER)));
      (schema).removeShortcut(PASTE_ACTION, new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, SHIFT_MODIFIER)));
      (schema).removeShortcut(PASTE_WITH_DIALOG_ACTION, new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, SHORTCUT_SHIFT_MODIFIER)));
      (schema).setShortcuts(RECTANGULAR_SELECTION_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_MULTIPLY, SHORTCUT_SHIFT_MODIFIER))));
    } else {
      (schema).removeShortcut(RECTANGULAR_SELECTION_ACTION, new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, SHORTCUT_MODIFIER)));
      (schema).setShortcuts(RECTANGULAR_SELECTION_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, OPTION_SHIFT_MODIFIER))));
    }
    (schema).setShortcuts(SPLIT_LINE_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, SHORTCUT_SHIFT_MODIFIER))));

    // Preset overrides run after the platform adjustments. INTELLIJ_MACOS therefore assigns
    // rectangular selection a second time, as shortcut+Shift+8, after the numpad-multiply
    // assignment above.
    switch (preset) {
      case INTELLIJ_MACOS:
        (schema).setShortcuts(DELETE_TO_WORD_START_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, OPTION_MODIFIER))));
        (schema).setShortcuts(DELETE_TO_WORD_END_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, OPTION_MODIFIER))));
        (schema).setShortcuts(DELETE_CURRENT_LINE_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, SHORTCUT_MODIFIER))));
        (schema).setShortcuts(JOIN_LINES_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_J, CTRL_SHIFT_MODIFIER))));
        (schema).setShortcuts(RECTANGULAR_SELECTION_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_8, SHORTCUT_SHIFT_MODIFIER))));
        (schema).setShortcuts(TOGGLE_CASE_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_U, SHORTCUT_SHIFT_MODIFIER))));
        (schema).setShortcuts(DUPLICATE_LINE_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_D, SHORTCUT_MODIFIER))));
        (schema).setShortcuts(GOTO_LINE_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_L, SHORTCUT_MODIFIER))));
        (schema).setShortcuts(FIND_NEXT_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_G, SHORTCUT_MODIFIER))));
        (schema).setShortcuts(FIND_PREVIOUS_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_G, SHORTCUT_SHIFT_MODIFIER))));
        break;
      // INTELLIJ keeps the library bindings together with the common adjustments made above.
      case INTELLIJ:
        break;
      case VS_CODE:
        (schema).setShortcuts(DELETE_CURRENT_LINE_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_K, SHORTCUT_SHIFT_MODIFIER))));
        (schema).setShortcuts(DUPLICATE_LINE_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, OPTION_SHIFT_MODIFIER))));
        // Ctrl+Y as redo is added only off macOS. On macOS, VS_CODE keeps whatever redo binding it
        // already has.
        if (!Util.isMacOS()) {
          (schema).setShortcuts(REDO_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_Y, SHORTCUT_MODIFIER))));
        }
        (schema).setShortcuts(SPLIT_LINE_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, SHORTCUT_SHIFT_MODIFIER))));
        (schema).setShortcuts(JOIN_LINES_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_J, CTRL_MODIFIER))));
        (schema).setShortcuts(REPLACE_ACTION, toShortcutList(isMacOs() ? new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_F, SHORTCUT_ALT_MODIFIER)) : new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_H, SHORTCUT_MODIFIER))));
        break;
      case ECLIPSE:
        (schema).setShortcuts(DELETE_CURRENT_LINE_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_D, SHORTCUT_MODIFIER))));
        (schema).setShortcuts(DUPLICATE_LINE_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, SHORTCUT_ALT_MODIFIER))));
        if (!Util.isMacOS()) {
          (schema).setShortcuts(REDO_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_Y, SHORTCUT_MODIFIER))));
        }
        (schema).setShortcuts(JOIN_LINES_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_J, SHORTCUT_ALT_MODIFIER))));
        (schema).setShortcuts(GOTO_LINE_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_L, SHORTCUT_MODIFIER))));
        (schema).setShortcuts(FIND_NEXT_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_K, SHORTCUT_MODIFIER))));
        (schema).setShortcuts(FIND_PREVIOUS_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_K, SHORTCUT_SHIFT_MODIFIER))));
        (schema).setShortcuts(QUICK_SEARCH_ACTION, toShortcutList(new KeyboardShortcut(KeyStroke.getKeyStroke(KeyEvent.VK_J, SHORTCUT_MODIFIER))));
        break;
    }

    // The action names that now carry local shortcuts become the skip list, so application
    // defaults never overwrite anything set above. This call must come after the renaming and
    // overrides for that list to be complete.
    addSchemeShortcuts((schema).getLocalShortcutKeys(), schema, preset);

    // Locks the finished schema so its preset bindings cannot be edited in place.
    schema.setEditable(false);
  }

  /**
   * Each call builds a new mutable one-element list, so no two setShortcuts calls share the same
   * list object.
   */
  private List<Shortcut> toShortcutList(KeyboardShortcut keyboardShortcut) {
    List<Shortcut> result = new ArrayList<Shortcut>();
    result.add(keyboardShortcut);
    return result;
  }
}
