package com.welneria.internal.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ToolTipManager;

import org.jetbrains.annotations.NotNull;

/**
 * A help icon that shows an HTML help text as its tooltip. The tooltip stays open while the mouse is
 * over the icon and is shown at once when the icon is clicked. The associated components show the
 * same help text as their tooltip.
 */
public class HelpLabel extends JLabel {
    private static final int DISMISS_DELAY = 60_000;

    private final String helpText;

    public HelpLabel(@NotNull String helpText, JComponent... associatedComponents) {
        super(AppIcons.HELP);
        this.helpText = toHtml(helpText);
        setToolTipText(this.helpText);
        for (JComponent component : associatedComponents) {
            if (component != null && component.getToolTipText() == null) {
                component.setToolTipText(this.helpText);
            }
        }
        addMouseListener(new MouseAdapter() {
            private int originalDismissDelay = -1;

            @Override
            public void mouseEntered(MouseEvent e) {
                originalDismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
                ToolTipManager.sharedInstance().setDismissDelay(DISMISS_DELAY);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (originalDismissDelay >= 0) {
                    ToolTipManager.sharedInstance().setDismissDelay(originalDismissDelay);
                }
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                ToolTipManager.sharedInstance().mouseMoved(new MouseEvent(HelpLabel.this, MouseEvent.MOUSE_MOVED,
                        e.getWhen(), 0, e.getX(), e.getY(), 0, false));
            }
        });
    }

    @NotNull
    public String getHelpText() {
        return helpText;
    }

    /**
     * Registers the label with the tooltip manager, so that the help shows without a prior tooltip.
     */
    public void install() {
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    @NotNull
    static String toHtml(@NotNull String text) {
        return text.regionMatches(true, 0, "<html>", 0, 6) ? text : "<html>" + text + "</html>";
    }
}
