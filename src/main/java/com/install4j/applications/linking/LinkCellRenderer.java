/*
 * Renders a link bean as one styled table label: an optional name with the rest in brackets, "Link
 * to" and the target in link color, an optional count suffix, an optional id, and a note naming
 * the merged project that holds the target. If the value is neither a row nor a bean, or the
 * link's target does not resolve, it shows an error-colored "Broken link" with the broken-link
 * icon instead. The shared IdVisibility object is read on every call, so changing its id setting
 * affects the next render, and largeIcons picks the icon size.
 */
package com.install4j.applications.linking;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.Colors;
import com.welneria.internal.gui.Theme;
import com.welneria.internal.gui.renderer.StyledTableRenderer;
import com.install4j.AppUi;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.jre.MergedProject;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.ScreenRenderer;
import com.install4j.ide.views.beans.common.TreeRowUtil;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.runtime.beans.common.BeanIconHolder;
import com.jidesoft.swing.StyledLabelBuilder;

import java.awt.Color;

import javax.swing.JTable;

public class LinkCellRenderer extends StyledTableRenderer {
  private static final BeanIconHolder linkIcon = AppUi.loadBeanIconHolder("link.svg");
  private static final Color linkColor = Colors.LINK_COLOR;
  private IdVisibility options;
  private boolean largeIcons;

  public LinkCellRenderer(boolean largeIcons, IdVisibility options) {
    this.largeIcons = largeIcons;
    this.options = options;
  }

  public void setLargeIcons(boolean largeIcons) {
    this.largeIcons = largeIcons;
  }
  
  @Override
  protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean cellHasFocus, int selectedRow, int selectedColumn) {
    // The renderer is reused for every cell, so styles from the previous cell are dropped first.
    clearStyleRanges();
    StyledLabelBuilder labelBuilder = new StyledLabelBuilder();
    ConfigTableRow tableRow = null;
    LinkConfig config = null;
    // The value may be a row that wraps the config, or the config itself; any other value leaves
    // config null and ends in the broken-link branch. Both casts expect a LinkConfig and throw
    // ClassCastException for any other config.
    if (value instanceof ConfigTableRow) {
      tableRow = (ConfigTableRow)value;
      config = (LinkConfig)tableRow.getConfig();
    } else if (value instanceof BeanConfig2) {
      config = (LinkConfig)value;
    } 
    if (config != null) {
      String name = config.getName(false);
      if (!name.trim().isEmpty()) {
        labelBuilder.add(name);
        labelBuilder.add(" [");
      } 
    } 
    javax.swing.Icon icon = null;
    if (config != null && config.resolveTarget() != null) {
      BeanConfig2 target = config.resolveTarget();
      String targetId = config.getTargetId();
      BeanType configType = config.getConfigType();
      labelBuilder.add(Messages2.message("link.renderer.linkTo", "Link to ", new Object[0]));
      int countOfType = 0;
      // The count needs the row's place in the tree, so it is computed only for a row value with
      // selectedRow of 0 or more. Otherwise it stays 0 and no suffix is shown.
      if (selectedRow > -1 && tableRow != null) {
        // Looks up the target by id across the whole tree that holds this row; a target outside
        // that tree gives null and a count of 0.
        ConfigTableRow targetRow = ScreenTreeUtil.findRowFromParent(targetId, tableRow);
        if (targetRow != null)
          countOfType = TreeRowUtil.countOfType(targetRow, configType); 
      } 
      labelBuilder.add(target.toString(), linkColor);
      // The suffix is added only for counts above one: a count of 3 adds a suffix built from 3 and
      // the type's label, while 0 or 1 adds nothing.
      if (countOfType > 1 && tableRow != null)
        labelBuilder.add(Messages2.messageRef("group.renderer.countSuffix", Integer.valueOf(countOfType), configType.getLabel(true)), 1, 
            linkColor); 
      // A disabled link is drawn disabled; the broken-link branch always draws enabled.
      setEnabled(config.isEnabled());
      icon = this.largeIcons ? linkIcon.large() : linkIcon.small();
      if (this.options.isShowIds())
        labelBuilder.add(" " + Messages2.messageRef("common.item.id.label", new Object[] { config.getDisplayName() }), IdVisibility.DEFAULT_COLOR); 
      // A link that is not local points into a merged project: the project's name is shown, or a
      // note if that project can no longer be found.
      if (!config.isLocal()) {
        MergedProject mergedProject = config.findMergedProject();
        if (mergedProject != null) {
          labelBuilder.add(Messages2.message("link.renderer.inProject", " in project \"{0,comment:merged project name}\"", new Object[] {
                  mergedProject.getName(false) }));
        }
        else {
          labelBuilder.add(Messages2.message("link.renderer.inMissingProject", " in missing project", new Object[0]));
        } 
      } 
    } else {
      // Reached when there is no config or its target does not resolve.
      setEnabled(true);
      labelBuilder.add(Messages2.message("link.renderer.brokenLink", "Broken link", new Object[0]), Theme.errorColor());
      icon = this.largeIcons ? ScreenRenderer.brokenLinkIcon.large() : ScreenRenderer.brokenLinkIcon.small();
    } 
    if (config != null && !config.getName(false).trim().isEmpty())
      labelBuilder.add("]"); 
    // Applies the collected text and styles to this label; the icon is set afterwards.
    labelBuilder.configure(this);
    setIcon(icon);
  }
}
