/*
 * Handles transfer of application, screen and action rows in the screen tree for the link selector
 * that owns it. Before rows are removed it counts the links that would be left pointing at them
 * and lets the user stop. Pasted beans go under the row the selector picks for their content type.
 * Links with no target, or whose target contains the insert point, are refused. Each row that is
 * created gets child rows built from its bean's contents, and then the table is told that row
 * changed.
 */
package com.install4j.applications.linking;

import com.welneria.internal.gui.ConfirmChoice;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ScreenConfig;
import com.install4j.ide.views.beans.common.BaseTreeTransferHandler;
import com.install4j.beancatalog.ConfigModifier;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.runtime.beans.groups.ActionGroup;
import com.install4j.runtime.beans.groups.Group;
import com.install4j.runtime.beans.groups.ScreenGroup;
import com.jidesoft.grid.ExpandableRow;

import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ScreenTreeTransferHandler extends BaseTreeTransferHandler<ApplicationLinkSelector> {
  public ScreenTreeTransferHandler(ApplicationLinkSelector owner) {
    super(owner);
  }

  @Override
  protected DataFlavor[] getTransferFlavors() {
    // Only these three bean-type flavors are reported to the base handler.
    return new DataFlavor[] { BeanType.APPLICATION.getDataFlavor(), BeanType.SCREEN.getDataFlavor(), BeanType.ACTION.getDataFlavor() };
  }

  @Override
  protected boolean confirmRemoval() {
    // Sums the selector's link count for each selected row; the total decides whether the
    // broken-link warning is shown.
    int[] selectedIndices = this.owner.getSelectedIndices();
    int countLinks = 0;
    for (int row : selectedIndices) {
      ConfigTableRow rowAt = this.owner.getRowAt(row);
      countLinks += this.owner.countLinks(rowAt, false);
    } 
    if (countLinks > 0) {
      // Only an explicit NO stops the removal; any other answer goes on to the base confirmation,
      // so the user can be asked twice.
      ConfirmChoice confirmBrokenLinks = this.owner.confirmBrokenLinks(countLinks);
      if (confirmBrokenLinks == ConfirmChoice.NO)
        return false; 
    } 
    return super.confirmRemoval();
  }

  @Override
  protected ExpandableRow insertParent(BeanConfig2 bean) {
    // Pasted rows go where Add puts rows of their type; the selector warns if there is no such place.
    BeanType type = bean.getContentType();
    // A bean with no content type falls back to the base choice; the flag tells the selector
    // whether the bean is a group.
    return type == null ? super.insertParent(bean) : this.owner.findRow(type, bean instanceof BeanGroupConfig);
  }

  @Override
  protected ConfigTableRow createRow(BeanConfig2 bean, ExpandableRow parentRow, @Nullable ConfigModifier modifier) {
    // links without a target or links that would point back into their own parents are not inserted
    if (parentRow instanceof ConfigTableRow && 
      ScreenTreeUtil.isInvalidLink(bean, (ConfigTableRow)parentRow)) {
      // For example, pasting a link to a group into that same group: the group's subtree contains
      // the parent row, so null is returned and nothing is inserted.
      return null;
    } 

    // The base method may return null; children are added only for a row that was created.
    ConfigTableRow row = super.createRow(bean, parentRow, modifier);
    if (row != null) {
      // Applications get the startup sequence and their screens, screens get their actions, and
      // groups get content by group kind.
      if (bean instanceof ApplicationConfig) {
        ScreenTreeUtil.addApplicationTree(row, (ApplicationConfig)bean, modifier);
      } else if (bean instanceof ScreenConfig) {
        ScreenTreeUtil.addGroupChildren(row, (ScreenConfig)bean, modifier);
      } else if (bean instanceof BeanGroupConfig) {
        Group group = (Group)bean.getOrInstantiateBean();
        // Screen groups fill through addConfigRow, which also adds each screen's actions; action
        // groups fill through addRowTree. Groups of any other kind get no child rows here.
        if (group instanceof ScreenGroup) {
          List<BeanConfig2> beanConfigs = ((BeanGroupConfig<?>)bean).getBeanConfigs();
          for (BeanConfig2 beanConfig : beanConfigs)
            ScreenTreeUtil.addConfigRow(row, beanConfig, modifier); 
        } else if (group instanceof ActionGroup) {
          List<BeanConfig2> beanConfigs = ((BeanGroupConfig<?>)bean).getBeanConfigs();
          for (BeanConfig2 beanConfig : beanConfigs)
            ScreenTreeUtil.addRowTree(row, beanConfig, modifier); 
        } 
      } 
      // The row changed after it was created, because children were added, so its table row is
      // reported as updated to redraw it.
      int rowIndex = this.owner.getTable().getRowIndex(row);
      this.owner.getTableModel().fireTableRowsUpdated(rowIndex, rowIndex);
    } 
    return row;
  }
}
