package com.welneria.internal.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog with an owner window that shows one component as its content, sized by
 * {@link #getFrameWidth()}/{@link #getFrameHeight()} (-1: packed size) and centered on the owner.
 */
public class OwnedDialog extends JDialog {

    public OwnedDialog(@Nullable Window owner) {
        super(owner);
    }

    /** Makes the component the content of the dialog. */
    protected void fillContentPane(@NotNull Component component) {
        JPanel content = new JPanel(new BorderLayout());
        content.add(component, BorderLayout.CENTER);
        setContentPane(content);
    }

    protected int getFrameWidth() {
        return -1;
    }

    protected int getFrameHeight() {
        return -1;
    }

    /**
     * The bounds for the frame size (the current, packed size where the frame size is -1), centered on the
     * owner or on the screen.
     */
    @NotNull
    protected Rectangle getFrameBounds() {
        int width = getFrameWidth() < 0 ? getWidth() : BorderUtil.scale(getFrameWidth());
        int height = getFrameHeight() < 0 ? getHeight() : BorderUtil.scale(getFrameHeight());
        Rectangle reference;
        Window owner = getOwner();
        if (owner != null && owner.isShowing()) {
            reference = owner.getBounds();
        } else if (getGraphicsConfiguration() != null) {
            reference = getGraphicsConfiguration().getBounds();
        } else {
            reference = new Rectangle(0, 0, width, height);
        }
        return new Rectangle(reference.x + (reference.width - width) / 2, reference.y + (reference.height - height) / 2, width, height);
    }
}
