/*
 * A Swing timer fires every 100 ms on the event thread. It checks each showing JDialog and takes
 * the head of a shared queue only when the answer fits the dialog: a File for a dialog containing
 * a JFileChooser, a String for one containing a JOptionPane, and a Consumer for any other dialog.
 * Tests queue answers in the order the dialogs will appear, may add more later, check isDone and
 * getUnexpected, and close the object to stop polling.
 */
package com.install4j.build;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Answers the modal dialogs of the project window in turn, as a user would: a file chooser with the
 * next file of the queue, a question with the button whose text is the next string of the queue,
 * any other dialog with the next consumer of the queue.
 */
public final class DialogAnswers implements AutoCloseable {
    /**
     * A concurrent deque, because add and isDone run on the test thread while answer runs on the
     * event thread.
     */
    private final Deque<Object> answers = new ConcurrentLinkedDeque<>();
    /**
     * Read by the test thread while the timer thread appends to it.
     */
    private final List<String> unexpected = new CopyOnWriteArrayList<>();
    /**
     * Started in the constructor, it repeats until close stops it.
     */
    private final Timer timer = new Timer(100, e -> answer());

    public DialogAnswers(Object... answers) {
        // List.of throws on null elements, so no answer may be null.
        this.answers.addAll(List.of(answers));
        timer.start();
    }

    public void add(Object... answers) {
        this.answers.addAll(List.of(answers));
    }

    /**
     * Dialogs that came when no answer of their kind was next.
     */
    public List<String> getUnexpected() {
        return unexpected;
    }

    public boolean isDone() {
        // True once every queued answer has been used; it says nothing about dialogs that may
        // still be open.
        return answers.isEmpty();
    }

    @SuppressWarnings("unchecked")
    private void answer() {
        for (Window window : Window.getWindows()) {
            if (!(window instanceof JDialog dialog) || !dialog.isShowing()) {
                continue;
            }
            // Only peeked at; the head is removed just when its kind matches the dialog, so a
            // dialog of another kind leaves it for later.
            Object next = answers.peekFirst();
            JFileChooser chooser = find(dialog, JFileChooser.class);
            JOptionPane pane = find(dialog, JOptionPane.class);
            if (chooser != null && next instanceof File file) {
                answers.removeFirst();
                chooser.setSelectedFile(file);
                chooser.approveSelection();
            } else if (pane != null && next instanceof String button) {
                answers.removeFirst();
                // The string becomes the pane's value, which closes the dialog and is what the
                // code showing it reads as the chosen option.
                pane.setValue(button);
            } else if (chooser == null && pane == null && next instanceof Consumer<?> consumer) {
                answers.removeFirst();
                ((Consumer<JDialog>) consumer).accept(dialog);
            } else if (chooser != null || pane != null) {
                unexpected.add(dialog.getTitle() + ": " + (pane != null ? texts(pane) : "file chooser"));
                dialog.dispose();
            }
        }
    }

    /**
     * Joins the texts of all labels depth first, each followed by a space, to describe an
     * unexpected option pane.
     */
    private static String texts(Component c) {
        StringBuilder texts = new StringBuilder();
        if (c instanceof JLabel label && label.getText() != null) {
            texts.append(label.getText()).append(' ');
        }
        if (c instanceof Container container) {
            for (Component child : container.getComponents()) {
                texts.append(texts(child));
            }
        }
        return texts.toString();
    }

    /**
     * All components of the given class in the container, depth first.
     */
    public static List<Component> findAll(Container container, Class<?> type) {
        List<Component> result = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                result.add(component);
            }
            if (component instanceof Container child) {
                result.addAll(findAll(child, type));
            }
        }
        return result;
    }

    /**
     * Returns c itself when it matches, otherwise the first match found depth first, or null when
     * there is none.
     */
    public static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container container) {
            for (Component child : container.getComponents()) {
                T t = find(child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * The component of the given class or name in the container.
     */
    @SuppressWarnings("unchecked")
    public static <T> T find(Component c, String name) {
        // A component with a null name never matches; the unchecked cast means a wrong target type
        // fails only where the caller assigns the result.
        if (name.equals(c.getName())) {
            return (T) c;
        }
        if (c instanceof Container container) {
            for (Component child : container.getComponents()) {
                T t = find(child, name);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Override
    public void close() {
        // Only stops polling; answers still in the queue are not checked here.
        timer.stop();
    }
}
