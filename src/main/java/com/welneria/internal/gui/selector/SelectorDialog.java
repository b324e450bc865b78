/*
 * Dialog base that hosts a selector component built by the subclass through createSelector, places
 * it as the dialog's centre panel and moves keyboard focus into it whenever the dialog is shown.
 * Item lists pass straight through to the selector, and the active flag is only stored for callers
 * to query.
 */
package com.welneria.internal.gui.selector;

import com.welneria.internal.gui.BaseDialog;
import com.welneria.internal.gui.selector.file.SelectorBase;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Super-class for selector dialogs.
 */
public abstract class SelectorDialog<T, S extends SelectorBase<T>> extends BaseDialog {

  private S selector;
  private boolean active;

  public SelectorDialog(Window parent) {
    super(parent);
  }

  protected abstract S createSelector();
  
  public void activate() {
    active = true;
  }

  public boolean isActivated() {
    return active;
  }

  public void deactivate() {
    active = false;
  }

  public void setItems(List<T> items) {
    // getSelector returns null until setupControls has run, so items can only be set or read once
    // the dialog's controls exist.
    getSelector().setElements(items);
  }
  
  public List<T> getItems() {
    return getSelector().getElements();
  }

  protected S getSelector() {
    return selector;
  }

  @Override
  protected void setupControls() {
    super.setupControls();
    selector = createSelector();
  }
  
  @Override
  protected void setupEventHandlers() {
    super.setupEventHandlers();
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentShown(ComponentEvent e) {
        selector.updateFocus();
      }
    });
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel p = new JPanel(new MigLayout("insets 3, wrap", "[fill, grow]"));
    p.add(selector, "grow, pushy");
    return p;
  }
}
