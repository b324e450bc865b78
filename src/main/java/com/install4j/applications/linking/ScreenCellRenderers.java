/*
 * Produces icons and label snapshots for beans outside any visible table by running the matching
 * cell renderer against a table that is never shown. One renderer for each bean kind is built once
 * in the static initializer, and all of them share one ShowIdsSetting. createLabel sets that
 * shared flag before rendering, and the flag stays at its last value for later getIcon calls. The
 * renderers, the table and the flag are all static, so each call reconfigures the same renderer
 * components.
 */
package com.install4j.applications.linking;

import com.welneria.internal.gui.StyledLabelUtil;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.config.application.ScreenStyle;
import com.install4j.actioncreator.ActionIconProvider;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.GroupRowRenderer;
import com.install4j.formcomponents.FormComponentIconRenderer;
import com.install4j.defaultbeans.gui.DefaultBeanLabelRenderer;
import com.install4j.gui.screen.StartupScreenRenderer;
import com.install4j.screenstyle.ScreenStyleIcons;
import com.install4j.c.e.dialogs.ShowIdsSetting;
import com.jidesoft.swing.StyledLabel;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ScreenCellRenderers {
  private static ApplicationGroupRenderer applicationRenderer;
  private static StartupScreenRenderer screenRenderer;
  private static ActionIconProvider actionRenderer;
  private static GroupRowRenderer groupRenderer;
  private static LinkCellRenderer linkRenderer;
  private static FormComponentIconRenderer miscRenderer;
  private static DefaultBeanLabelRenderer separatorRenderer;
  
  /**
   * Exists only because the renderers need a JTable argument; it is never displayed.
   */
  private static JTable renderTable;
  
  /**
   * Starts with ids hidden; only createLabel changes it.
   */
  private static ShowIdsSetting renderOptions = new ShowIdsSetting(false);

  static {
    renderTable = new JTable();
    applicationRenderer = new ApplicationGroupRenderer(false, renderOptions);
    screenRenderer = new StartupScreenRenderer(false, renderOptions);
    actionRenderer = new ActionIconProvider(false, renderOptions);
    groupRenderer = new GroupRowRenderer(false, renderOptions);
    linkRenderer = new LinkCellRenderer(false, renderOptions);
    miscRenderer = new FormComponentIconRenderer(false, renderOptions);
    // A ScreenStyleIcons instance serves ScreenStyle beans.
    separatorRenderer = new ScreenStyleIcons(false, renderOptions, null);
  }

  private ScreenCellRenderers() {}
  
  public static Icon getIcon(BeanConfig2 bean) {
    return renderLabel(bean).getIcon();
  }
  
  public static StyledLabelUtil.LabelSnapshot createLabel(BeanConfig2 bean, boolean showIds) {
    // Sets the flag that every renderer shares, so it also applies to later getIcon calls until it
    // is changed again.
    renderOptions.setShowIds(showIds);
    return new StyledLabelUtil.LabelSnapshot(renderLabel(bean));
  }

  private static StyledLabel renderLabel(BeanConfig2 bean) {
    // Each bean is wrapped in a new row with no parent, rendered as unselected and unfocused at
    // row 0, column 0. For a link, the renderer's same-type count looks for the target from the
    // row's parent; this row has none, so the count stays 0 and no suffix appears.
    return (StyledLabel)getRenderer(bean).getTableCellRendererComponent(renderTable, new ConfigTableRow(bean), false, false, 0, 0);
  }

  /**
   * The first matching instanceof check wins, so the order matters for a bean that is an instance
   * of more than one of these types.
   */
  private static TableCellRenderer getRenderer(BeanConfig2 bean) {
    if (bean instanceof ApplicationConfig)
      return applicationRenderer; 
    if (bean instanceof ScreenConfig)
      return screenRenderer; 
    if (bean instanceof ActionBean)
      return actionRenderer; 
    if (bean instanceof BeanGroupConfig)
      return groupRenderer; 
    if (bean instanceof LinkConfig)
      return linkRenderer; 
    if (bean instanceof ReferenceConfig)
      return miscRenderer; 
    if (bean instanceof ScreenStyle)
      return separatorRenderer; 
    // Any bean type not listed above is rejected.
    throw new IllegalArgumentException();
  }
}
