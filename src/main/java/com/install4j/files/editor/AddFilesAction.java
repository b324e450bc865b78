/*
 * Sets up an action on a FileSetTree with a localized name, the add icon, a tooltip and a keyboard
 * accelerator; what running the action does comes from NewContentAction.
 */
package com.install4j.files.editor;

import com.welneria.internal.gui.AppIcons;
import com.welneria.internal.gui.KeyMasks;
import com.install4j.build.Messages2;
import com.install4j.frontend.views.common.definition.actions.NewContentAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class AddFilesAction extends NewContentAction {
  /**
   * The platform shortcut modifier is combined with Shift, so the key is N with both held; all
   * instances share this one KeyStroke.
   */
  private static final KeyStroke ACCELERATOR_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyMasks.SHORTCUT | InputEvent.SHIFT_DOWN_MASK);

  public AddFilesAction(FileSetTree tree) {
    super(tree);
    setLocalizedName(Messages2.messageRef("files.wizard.add.title"));
    putValue(Action.SMALL_ICON, AppIcons.ADD);
    putValue(Action.SHORT_DESCRIPTION, Messages2.message("files.action.addFiles.description", "Add files and directories to the distribution tree"));
    putValue(Action.ACCELERATOR_KEY, ACCELERATOR_KEY);
  }
}
