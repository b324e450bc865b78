/*
 * Extends FrameProvider with a getter for an AWT Window next to the frame.
 */
package com.install4j.bean.property.editor;

import com.install4j.c.e.dialogs.FrameProvider;

import java.awt.Window;

public interface ParentWindowProvider extends FrameProvider {

    public Window getWindow();
}
