package com.install4j.ide.views.common.pages;

import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.text.TextArea;
import com.install4j.undo.UndoBinder;
import com.install4j.undo.UndoTextField;

import org.jetbrains.annotations.Nls;

/**
 * A tab page that edits one text of the edited object in a text area below a header. Typing in the
 * area is recorded as an undoable change with the page's undo subject.
 *
 * @param <C> type of the edited object
 * @param <T> type of the definition tree
 */
public abstract class PagePanel<C, T> extends TreePage<C, T> {
    private DescriptionLabel headerLabel;
    private TextArea textArea;
    private ScrollPane textScrollPane;
    private UndoTextField undoTextField;

    protected PagePanel(PageContext<C, T> context) {
        super(context);
    }

    protected abstract String getText();

    protected abstract void setText(String text);

    @Nls
    protected abstract String getHeaderText();

    @Nls
    protected abstract String getUndoSubject();

    @Override
    protected void createComponents() {
        super.createComponents();
        headerLabel = new DescriptionLabel(getHeaderText());
        textArea = new TextArea();
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        UndoBinder.registerSubject(getUndoSubject(), textArea);
        undoTextField = new UndoTextField(textArea, this::onChange, getFrame());
        textScrollPane = new ScrollPane(textArea);
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        add(headerLabel, "growx");
        add(textScrollPane, "grow, push");
    }

    @Override
    public void bindValues() {
        // Setting the text of a newly shown object is no edit of its own.
        undoTextField.setUpdating(true);
        try {
            undoTextField.bind(replaceVariables -> {
                String text = getText();
                return text == null ? "" : text;
            }, this::setText);
        } finally {
            undoTextField.setUpdating(false);
        }
    }
}
