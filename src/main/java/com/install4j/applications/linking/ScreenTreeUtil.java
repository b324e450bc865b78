/*
 * Builds and searches the tree of ConfigTableRows that mirrors applications, their startup
 * sequence, screens, action lists, groups and links. The add methods recurse through configs, pass
 * each bean to an optional modifier before its row is made, and skip a link if its target's
 * subtree contains the row it would be added under, so a link cannot nest its own ancestor.
 * Searches go by bean id from the top of the tree that holds a row. referencesRow follows chains
 * of links to decide whether a target reaches a given row.
 */
package com.install4j.applications.linking;

import com.welneria.internal.gui.tree.TreeRowPaths;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.beancatalog.ConfigModifier;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.ide.views.beans.common.TreeRowUtil;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Row;
import com.jidesoft.grid.TreeTableModel;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ScreenTreeUtil {
  private ScreenTreeUtil() {}

  public static void addApplication(ConfigTableRow parent, ApplicationConfig config) {
    addApplicationTree(parent, config, null);
  }

  public static void addApplicationTree(ConfigTableRow parent, ApplicationConfig config, @Nullable ConfigModifier modifier) {
    // The startup row is added before any screen, so it is always the application row's first
    // child.
    List<BeanConfig2> screens = config.getScreens();
    addStartupSequence(parent, config, modifier);
    for (BeanConfig2 screen : screens)
      addConfigRow(parent, screen, modifier); 
  }

  public static void addConfigRow(ConfigTableRow parent, BeanConfig2 bean, @Nullable ConfigModifier modifier) {
    // A skipped link is not passed to the modifier and gets no row.
    if (isLinkToAncestor(bean, parent))
      return; 
    // The modifier runs on each bean before its row is made, nested beans included.
    if (modifier != null)
      modifier.modify(bean); 
    ConfigTableRow row = new ConfigTableRow(bean);
    parent.addChild(row);
    // A screen gets rows for its actions, and a group recurses through this method so its entries
    // are handled like top-level screens. Links and other beans get a row with no children.
    if (bean instanceof ScreenConfig) {
      addGroupChildren(row, (ScreenConfig)bean, modifier);
    } else if (bean instanceof BeanGroupConfig) {
      List<BeanConfig2> beanConfigs = ((BeanGroupConfig)bean).getBeanConfigs();
      for (BeanConfig2 beanConfig : beanConfigs)
        addConfigRow(row, beanConfig, modifier); 
    } 
  }

  /**
   * The same as isLinkToAncestor except that a link with no target counts as invalid; this is the
   * test for refusing an insert, while building keeps such links as broken-link rows.
   */
  public static boolean isInvalidLink(BeanConfig2 bean, ConfigTableRow row) {
    if (bean instanceof LinkConfig) {
      LinkConfig link = (LinkConfig)bean;
      BeanConfig2 target = link.resolveTarget();
      // a link without a target is rejected here
      if (target == null)
        return true; 
      // Null when the target is not found in this row's tree; referencesRow then returns false.
      ConfigTableRow configTableRow = findRowFromParent(target.getId(), row);
      if (referencesRow(configTableRow, row))
        return true; 
    } 
    return false;
  }

  public static boolean isLinkToAncestor(BeanConfig2 bean, ConfigTableRow row) {
    if (bean instanceof LinkConfig) {
      LinkConfig link = (LinkConfig)bean;
      BeanConfig2 target = link.resolveTarget();
      // a link without a target is still shown (as a broken link)
      if (target == null)
        return false; 
      ConfigTableRow configTableRow = findRowFromParent(target.getId(), row);
      if (referencesRow(configTableRow, row))
        return true; 
    } 
    return false;
  }

  private static void addStartupSequence(ConfigTableRow parent, ApplicationConfig selectedApplication, ConfigModifier modifier) {
    ScreenConfig startup = selectedApplication.getStartup();
    ConfigTableRow startupRow = new ConfigTableRow(startup, true, true);
    parent.addChild(startupRow);
    addGroupChildren(startupRow, startup, modifier);
  }

  /**
   * Only the screen's action list is added, each action with its own group subtree.
   */
  public static void addGroupChildren(ConfigTableRow row, ScreenConfig scope, @Nullable ConfigModifier modifier) {
    for (BeanConfig2 child : scope.getActionConfigs())
      addRowTree(row, child, modifier); 
  }

  public static ConfigTableRow addRow(ConfigTableRow parent, BeanConfig2 config) {
    return addRowTree(parent, config, null);
  }

  public static ConfigTableRow addRowTree(ConfigTableRow parent, BeanConfig2 config, @Nullable ConfigModifier modifier) {
    if (isLinkToAncestor(config, parent))
      return null; 
    if (modifier != null)
      modifier.modify(config); 
    ConfigTableRow row = new ConfigTableRow(config);
    // Unlike addConfigRow, a null parent is allowed and the row is returned unattached. With no
    // parent, findRowFromParent returns null, so no link is skipped as a link to an ancestor.
    if (parent != null)
      parent.addChild(row); 
    // Groups recurse through this method, so nested groups here are filled as action groups.
    if (config instanceof BeanGroupConfig) {
      List<BeanConfig2> beanConfigs = ((BeanGroupConfig)config).getBeanConfigs();
      for (BeanConfig2 child : beanConfigs)
        addRowTree(row, child, modifier); 
    } 
    return row;
  }

  public static int countScreens(ConfigTableRow parent) {
    return TreeRowUtil.countOfType(parent, BeanType.SCREEN);
  }

  public static int countActions(ConfigTableRow parent) {
    return TreeRowUtil.countOfType(parent, BeanType.ACTION);
  }

  public static ConfigTableRow findRowById(String id, TreeTableModel treeTableModel) {
    return searchRowById(id, treeTableModel.getRoot());
  }

  /**
   * No row (a top-level row of an action list) or a row without a parent yields null. Otherwise
   * the search starts at the parent of the first row on the row's path (at that row itself while
   * it is not attached yet), so it covers that whole tree.
   */
  public static ConfigTableRow findRowFromParent(String id, ExpandableRow row) {
    if (row == null || row.getParent() == null)
      return null; 
    // The first row on the path is the topmost one reachable; once it is attached, its parent is
    // the tree root.
    Row first = (TreeRowPaths.of(row).rows())[0];
    return searchRowById(id, (ExpandableRow)(first.getParent() != null ? first.getParent() : first));
  }

  /**
   * Depth-first in pre-order, returning the first match, so with duplicate ids the row found first
   * wins. Rows that are not ConfigTableRows are never matched but are still searched below.
   */
  private static ConfigTableRow searchRowById(String id, ExpandableRow row) {
    if (row instanceof ConfigTableRow && (
      (ConfigTableRow)row).getConfig().getId().equals(id))
      return (ConfigTableRow)row; 
    int childrenCount = row.getChildrenCount();
    for (int i = 0; i < childrenCount; i++) {
      ConfigTableRow foundRow = searchRowById(id, (ExpandableRow)row.getChildAt(i));
      if (foundRow != null)
        return foundRow; 
    } 
    return null;
  }

  /**
   * True when lookupRow, or any row reached from it, matches curRow. A link row is followed to its
   * target, so a chain A to B to C is checked at C. A plain row is tested itself and then its
   * children, so a group that contains curRow returns true.
   */
  public static boolean referencesRow(ConfigTableRow lookupRow, ExpandableRow curRow) {
    if (lookupRow == null)
      return false; 
    // A link's target is looked up again from curRow's tree, not from the link row's own place.
    if (lookupRow.getConfig() instanceof LinkConfig) {
      LinkConfig nestedLink = (LinkConfig)lookupRow.getConfig();
      ConfigTableRow newLookup = findRowFromParent(nestedLink.getTargetId(), curRow);
      if (referencesRow(newLookup, curRow))
        return true; 
    } else {
      if (curRow instanceof ConfigTableRow && TreeRowUtil.matchesRow((ConfigTableRow) curRow, lookupRow))
        return true; 
      List<ConfigTableRow> configTableRows = TreeRowUtil.childRows(lookupRow);
      for (ConfigTableRow child : configTableRows) {
        if (referencesRow(child, curRow))
          return true; 
      } 
    } 
    return false;
  }
}
