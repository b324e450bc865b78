/*
 * Shows and edits the free-text comment of one selected config bean, with an info label above a
 * wrapping text area. showComment binds the area to that bean's getter and setter and sets the
 * undo label. saveComment trims the text, writes it back and marks the host modified when it
 * changed. When the host has no frame the constructor builds nothing, and showComment returns
 * early.
 */
package com.install4j.beancatalog;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.DescriptionLabel;
import com.welneria.internal.gui.MigPanel;
import com.welneria.internal.gui.ScrollPane;
import com.welneria.internal.gui.ThemeUtil;
import com.install4j.config.application.BeanConfig2;
import com.install4j.build.Messages2;
import com.install4j.undo2.TableEditState;
import com.install4j.undo.UndoBinder;
import com.install4j.ui.undo.UndoTextArea;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class CommentPanel extends MigPanel {

    public static final String COMMENT_AREA_NAME = "commentTextArea";
    private static final Rectangle EMPTY_BOUNDS = new Rectangle(0, 0, 0, 0);

    private BasePanel host;
    private BeanConfig2 bean;
    private DescriptionLabel infoLabel;
    private UndoTextArea commentArea;
    private ScrollPane scrollPane;

    public CommentPanel(BasePanel host) {
        this.host = host;
        // Without a frame no components are created and commentArea stays null; showComment checks
        // the same condition before using it.
        if (host.getFrame() == null) {
            return;
        }
        infoLabel = new DescriptionLabel();
        infoLabel.setText(Messages2.message("comment.customizer.info",
                "Comments are only visible in the install4j IDE. They can be added to and removed from installer elements with the comment actions in the tool bar on the left.",
                new Object[0]));
        // The edit-state supplier reads the host's selector each time an edit is recorded, not
        // once at construction.
        commentArea = new UndoTextArea(() -> new TableEditState(host.getSelector()), host.getChangeTarget());
        commentArea.setLineWrap(true);
        commentArea.setWrapStyleWord(true);
        commentArea.setName(COMMENT_AREA_NAME);
        scrollPane = new ScrollPane(commentArea);
        setLayout(new MigLayout("insets 0, wrap", "[grow]", "[]para[grow]"));
        add(infoLabel, "growx");
        add(scrollPane, "grow");
        setBorder(BorderUtil.createEmptyBorder(5, 5, 5, 5));
        ThemeUtil.applyTheme(this);
    }

    public void showComment(BeanConfig2 bean) {
        if (host.getFrame() == null) {
            return;
        }
        this.bean = bean;
        commentArea.bind(resolve -> bean.getComment(), bean::setComment);
        UndoBinder.setChangedLabel(Messages2.message("comment.customizer.changed", "Changed comment on {0,comment:bean display name}", new Object[]{bean.getDisplayName()}), commentArea);
        // scroll back to the top once the text area has been laid out
        SwingUtilities.invokeLater(() -> commentArea.scrollRectToVisible(EMPTY_BOUNDS));
    }

    public void saveComment() {
        if (bean != null) {
            // Beans that do not support comments are left untouched.
            if (bean.isCommentSupported()) {
                // The comment is stored trimmed, so whitespace added around the text never counts
                // as a change. The host is marked modified only when the trimmed text differs, but
                // the setter runs in either case.
                String text = commentArea.getText().trim();
                if (!text.equals(bean.getComment())) {
                    host.modified();
                }
                bean.setComment(text);
            }
        }
    }

    public void focusComment() {
        commentArea.requestFocus();
    }
}
