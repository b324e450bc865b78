/*
 * Serves as the base Swing panel for property editors. setParentWindow stores the window as a
 * ProjectFrame and then calls three empty hooks, setupControls, setupComponent and
 * setupEventHandlers, always in that order, for subclasses to build their UI. setValue stores the
 * edited value and its bean and clears the modified flag. modified() sets that flag, and
 * isModified reports it. wrapTextField reads the stored frame, so it only gets a real frame once
 * setParentWindow has run.
 */
package com.install4j.runtime.beans.propertycustomizers;

import com.install4j.api.beaninfo.PropertyCustomizer;
import com.install4j.api.beans.Bean;
import com.install4j.build.BuildOptions;
import com.install4j.build.ProjectFrame;
import com.install4j.editor.variables.TextVariableChooserButton;
import com.install4j.config.HtmlBeanReportWriter;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class AbstractPropertyCustomizer extends JPanel implements PropertyCustomizer, HtmlBeanReportWriter.ExportOptionsAware {

  private ProjectFrame frame;
  private BuildOptions exportOptions;
  private boolean modified;
  private Object value;
  private Bean bean;

  @Override
  public void setParentWindow(Window parent) {
    // The cast throws ClassCastException for any window that is not a ProjectFrame. The frame is
    // assigned before the hooks run, so hooks that call wrapTextField already see it.
    frame = (ProjectFrame) parent;
    // Every call to setParentWindow runs all three hooks again, in this order.
    setupControls();
    setupComponent();
    setupEventHandlers();
  }

  @Override
  public void setValue(Object value, Bean bean) {
    this.value = value;
    this.bean = bean;
    // A newly set value counts as unchanged until a subclass calls modified().
    modified = false;
  }

  @Override
  public void setExportOptions(BuildOptions exportOptions) {
    this.exportOptions = exportOptions;
  }

  public BuildOptions getExportOptions() {
    return exportOptions;
  }

  public void cancel() {
    // noop
  }

  @Override
  public boolean isModified() {
    return modified;
  }

  public ProjectFrame getFrame() {
    return frame;
  }

  protected void setupControls() {
  }

  protected void setupComponent() {
  }

  protected void setupEventHandlers() {
  }

  /**
   * Once set, the flag stays true until the next setValue call.
   */
  public void modified() {
    modified = true;
  }

  protected JComponent wrapTextField(JTextField textField) {
    // Before setParentWindow has been called, frame is still null here.
    return TextVariableChooserButton.createButton(textField, frame);
  }

  protected Object getValue() {
    return value;
  }

  protected Bean getBean() {
    return bean;
  }
}
