package com.welneria.codeeditor.editor;

import com.welneria.codeeditor.EditorMessages;
import com.welneria.codeeditor.keymap.Keymap;
import com.welneria.codeeditor.keymap.KeymapFactory;
import com.welneria.internal.gui.menus.PopupMenuBuilder;
import com.welneria.internal.util.Modifiable;
import com.jidesoft.editor.DefaultSettings;
import com.jidesoft.editor.action.InputHandler;
import com.jidesoft.editor.tokenmarker.TokenMarker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.jetbrains.annotations.Nullable;

/**
 * A code editor with the application's keymap, a context menu built by its {@link EditorSupport},
 * find and replace, and a marker area beside the text. Subclasses set their fields first and then
 * call {@link #initEditor()}, because {@link #createSupport()} may use them.
 */
public class CodeEditorHost extends CodeEditorPanel {
    private final Window ownerWindow;
    private final KeymapFactory keymapFactory;
    private final List<KeyEventHandler> keyEventHandlers = new ArrayList<>();
    private final MarkerArea markerArea = new MarkerArea();
    private EditorSupport support;
    private String lastSearch;

    public CodeEditorHost(Window ownerWindow, @Nullable KeymapFactory keymapFactory, String helpId) {
        this.ownerWindow = ownerWindow;
        this.keymapFactory = keymapFactory;
        setHelpId(helpId);
        if (keymapFactory != null) {
            Keymap.initialize(keymapFactory);
        }
    }

    /**
     * Sets up the text component, creates the support and installs key handling and the context
     * menu.
     */
    protected void initEditor() {
        setupEditor();
        support = createSupport();
        getTextComponent().putClientProperty(InputHandler.HOOK_PREFIX + "Find", (Runnable)this::find);
        getTextComponent().putClientProperty(InputHandler.HOOK_PREFIX + "Find Next Occurrence", (Runnable)() -> findNext(true));
        getTextComponent().putClientProperty(InputHandler.HOOK_PREFIX + "Find Previous Occurrence", (Runnable)() -> findNext(false));
        getTextComponent().putClientProperty(InputHandler.HOOK_PREFIX + "Quick Search", (Runnable)this::find);
        getTextComponent().putClientProperty(InputHandler.HOOK_PREFIX + "Repeat", (Runnable)() -> findNext(true));
        getTextComponent().putClientProperty(InputHandler.HOOK_PREFIX + "Replace", (Runnable)this::replace);
        getTextComponent().putClientProperty(InputHandler.HOOK_PREFIX + "Goto Line", (Runnable)this::gotoLineDialog);
        getTextComponent().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                dispatchKey(e);
            }

            @Override
            public void keyTyped(KeyEvent e) {
                dispatchKey(e);
            }
        });
        DefaultSettings.getDefaults().getInputHandler().install(getTextComponent());
        getTextComponent().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
    }

    /**
     * Configures the text component. Subclasses call super first and then set their token marker.
     */
    protected void setupEditor() {
        setTokenMarker(null);
    }

    /**
     * Creates the support with the actions of this editor.
     */
    protected EditorSupport createSupport() {
        return new EditorSupport(this);
    }

    public EditorSupport getSupport() {
        return support;
    }

    public KeymapFactory getKeymapFactory() {
        return keymapFactory;
    }

    public void setTokenMarker(@Nullable TokenMarker tokenMarker) {
        getDocument().setTokenMarker(tokenMarker);
    }

    /**
     * The window that owns the dialogs this editor opens: the one given on creation, or the
     * window the editor is shown in.
     */
    public Window getOwnerWindow() {
        return ownerWindow != null ? ownerWindow : SwingUtilities.getWindowAncestor(this);
    }

    /**
     * Receives key events before the regular handling; handlers are asked in the order added.
     */
    public void addKeyEventHandler(KeyEventHandler handler) {
        keyEventHandlers.add(handler);
    }

    private void dispatchKey(KeyEvent e) {
        for (KeyEventHandler handler : keyEventHandlers) {
            try {
                if (handler.handleKeyEvent(e)) {
                    e.consume();
                    return;
                }
            } catch (BadLocationException ex) {
                ex.printStackTrace();
                return;
            }
        }
    }

    /**
     * Called after every change of the text; the modifiable of the editor is told.
     */
    protected void textChanged() {
        Modifiable modifiable = getModifiable();
        if (modifiable != null) {
            modifiable.modified();
        }
    }

    /**
     * Who is told about text changes; null if nobody.
     */
    @Nullable
    protected Modifiable getModifiable() {
        return null;
    }

    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger() && support != null) {
            PopupMenuBuilder builder = new PopupMenuBuilder();
            support.populatePopup(builder);
            if (!builder.isEmpty()) {
                JPopupMenu popupMenu = new JPopupMenu();
                builder.buildMenu(popupMenu);
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Asks for a text and selects its next occurrence after the caret.
     */
    public void find() {
        String text = JOptionPane.showInputDialog(this, EditorMessages.message("find.prompt", "Find:"), lastSearch);
        if (text != null && !text.isEmpty()) {
            lastSearch = text;
            findNext(true);
        }
    }

    /**
     * Selects the next (or previous) occurrence of the last searched text, wrapping around.
     *
     * @return whether it was found
     */
    public boolean findNext(boolean forward) {
        if (lastSearch == null || lastSearch.isEmpty()) {
            return false;
        }
        String text = getText();
        int index;
        if (forward) {
            index = text.indexOf(lastSearch, getSelectionEnd());
            if (index < 0) {
                index = text.indexOf(lastSearch);
            }
        } else {
            index = text.lastIndexOf(lastSearch, getSelectionStart() - 1);
            if (index < 0) {
                index = text.lastIndexOf(lastSearch);
            }
        }
        if (index < 0) {
            getToolkit().beep();
            return false;
        }
        select(index, index + lastSearch.length());
        return true;
    }

    /**
     * Asks for a text and its replacement and replaces every occurrence.
     */
    public void replace() {
        String search = JOptionPane.showInputDialog(this, EditorMessages.message("replace.find.prompt", "Find:"), lastSearch);
        if (search == null || search.isEmpty()) {
            return;
        }
        String replacement = JOptionPane.showInputDialog(this, EditorMessages.message("replace.with.prompt", "Replace with:"), "");
        if (replacement != null) {
            lastSearch = search;
            replaceAll(search, replacement);
        }
    }

    /**
     * Replaces every occurrence of the text and returns how many there were.
     */
    public int replaceAll(String search, String replacement) {
        int count = 0;
        int index = getText().indexOf(search);
        try {
            while (index >= 0) {
                getDocument().remove(index, search.length());
                getDocument().insertString(index, replacement, null);
                count++;
                index = getText().indexOf(search, index + replacement.length());
            }
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        return count;
    }

    private void gotoLineDialog() {
        String line = JOptionPane.showInputDialog(this, EditorMessages.message("goto.line.prompt", "Line number:"), getCaretLine() + 1);
        if (line != null) {
            try {
                gotoLine(Integer.parseInt(line.trim()) - 1);
            } catch (NumberFormatException e) {
                getToolkit().beep();
            }
        }
    }

    /**
     * Removes one level of indentation from the selected lines.
     */
    public void unindentSelection() {
        InputHandler.getAction("Unindent Selection").actionPerformed(
            new java.awt.event.ActionEvent(getTextComponent(), java.awt.event.ActionEvent.ACTION_PERFORMED, null));
    }

    /**
     * The strip beside the text that marks the lines with problems.
     */
    public MarkerArea getMarkerArea() {
        return markerArea;
    }

    /**
     * Checks the text and marks its problems; an editor without code analysis has none to mark.
     */
    public void inspectCode() {
        markerArea.setMarkers(List.of());
    }

    /**
     * Releases what the editor holds when its dialog is closed.
     */
    public void cleanup() {
    }

    /**
     * Marks lines of the editor; each mark is drawn at its line's place relative to the whole text.
     */
    public class MarkerArea extends JComponent {
        private final List<Marker> markers = new ArrayList<>();

        public record Marker(int offset, boolean error, String message) {
        }

        MarkerArea() {
            setPreferredSize(new Dimension(12, 100));
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    Marker marker = markerAt(e.getY());
                    if (marker != null) {
                        setCaretPosition(marker.offset());
                        requestEditorFocus();
                    }
                }
            });
        }

        public void setMarkers(List<Marker> newMarkers) {
            markers.clear();
            markers.addAll(newMarkers);
            setToolTipText(markers.isEmpty() ? null : markers.get(0).message());
            repaint();
        }

        public List<Marker> getMarkers() {
            return new ArrayList<>(markers);
        }

        private int yOf(Marker marker) {
            int lines = Math.max(1, getLineCount());
            int line = getDocument().getDefaultRootElement().getElementIndex(marker.offset());
            return (int)((long)line * Math.max(1, getHeight() - 4) / lines);
        }

        private Marker markerAt(int y) {
            for (Marker marker : markers) {
                if (Math.abs(yOf(marker) + 2 - y) <= 3) {
                    return marker;
                }
            }
            return null;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            for (Marker marker : markers) {
                g.setColor(marker.error() ? new Color(0xD0, 0x30, 0x30) : new Color(0xE0, 0xB0, 0x20));
                g.fillRect(2, yOf(marker), getWidth() - 4, 4);
            }
        }
    }
}
