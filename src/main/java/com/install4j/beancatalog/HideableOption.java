package com.install4j.beancatalog;

import com.welneria.internal.gui.HtmlLabel;
import com.welneria.internal.gui.LinkButton;
import com.install4j.build.Messages2;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A notice shown above a property sheet that the user can hide for good. Where the choice is
 * stored is up to the subclass.
 */
public abstract class HideableOption extends JPanel {

    protected HideableOption(String html) {
        super(new MigLayout("insets 0, fillx", "[grow][]"));
        setOpaque(false);
        add(new HtmlLabel(html), "growx");
        add(new LinkButton(Messages2.message("hideable.option.hide", "Do not show again"), e -> {
            saveHidden();
            setVisible(false);
        }), "top");
        setVisible(!isHidden());
    }

    /**
     * Whether the user has hidden this notice before.
     */
    protected abstract boolean isHidden();

    /**
     * Remembers that the user hid this notice.
     */
    protected abstract void saveHidden();
}
