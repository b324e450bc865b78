/*
 * Renders Launcher entries in a list as a styled label holding the launcher name, its id label and
 * a large icon. The static getIcon picks one of eight icons loaded once when the class
 * initializes. It checks the external flag first, then the executable mode, and any mode other
 * than GUI, CONSOLE or SERVICE falls back to the external icon.
 */
package com.install4j.launcher4;

import com.welneria.internal.gui.AppIcon;
import com.welneria.internal.gui.StyledLabelUtil;
import com.install4j.AppUi;
import com.install4j.config.launcher.Launcher;
import com.install4j.ui.sections.LauncherSection;
import com.install4j.listeditor.ItemCellRenderer;
import com.jidesoft.swing.StyledLabelBuilder;

import javax.swing.JList;

public class LauncherCellRenderer extends ItemCellRenderer {
  /**
   * Large variants come from loadTreeIcon and small ones from loadToolbarIcon; being static, they
   * are shared by every renderer instance.
   */
  private static final AppIcon GUI_LARGE_ICON = AppUi.loadTreeIcon("launcher_gui_large.svg");
  private static final AppIcon SERVICE_LARGE_ICON = AppUi.loadTreeIcon("launcher_service_large.svg");
  private static final AppIcon CONSOLE_LARGE_ICON = AppUi.loadTreeIcon("launcher_console_large.svg");

  private static final AppIcon EXTERNAL_LARGE_ICON = AppUi.loadTreeIcon("launcher_external_large.svg");

  private static final AppIcon GUI_SMALL_ICON = AppUi.loadToolbarIcon("launcher_gui_small.svg");
  private static final AppIcon SERVICE_SMALL_ICON = AppUi.loadToolbarIcon("launcher_service_small.svg");
  private static final AppIcon CONSOLE_SMALL_ICON = AppUi.loadToolbarIcon("launcher_console_small.svg");

  private static final AppIcon EXTERNAL_SMALL_ICON = AppUi.loadToolbarIcon("launcher_external_small.svg");

  /**
   * Because isExternal is tested first, an external launcher gets the external icon whatever its
   * executable mode; for example an external launcher in GUI mode with large=true returns
   * EXTERNAL_LARGE_ICON.
   */
  public static AppIcon getIcon(Launcher launcher, boolean large) {
    AppIcon icon;
    if(launcher.isExternal()) {
      icon = large ? EXTERNAL_LARGE_ICON : EXTERNAL_SMALL_ICON;
    } else {
      switch (launcher.getExecutableConfig().getExecutableSettings().getExecutableMode()) {
        case GUI:
          icon = large ? GUI_LARGE_ICON : GUI_SMALL_ICON;
          break;
        case CONSOLE:
          icon = large ? CONSOLE_LARGE_ICON : CONSOLE_SMALL_ICON;
          break;
        case SERVICE:
          icon = large ? SERVICE_LARGE_ICON : SERVICE_SMALL_ICON;
          break;
        default:
          icon = large ? EXTERNAL_LARGE_ICON : EXTERNAL_SMALL_ICON;
      }
    }
    return icon;
  }

  public LauncherCellRenderer(LauncherSection owner) {
    super(owner);
  }

  @Override
  protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
    if (value instanceof Launcher) {
      Launcher launcher = (Launcher) value;
      // Only the launcher name goes through StyledLabelUtil.escape; the idLabel text is appended
      // after it unescaped.
      StyledLabelBuilder.setStyledText(this, StyledLabelUtil.escape(launcher.getName(false)) + idLabel(value));
      // The list always uses the large icon, and getStateIcon receives the selection flag and the
      // list.
      setIcon(getIcon(launcher, true).getStateIcon(isSelected, list));
    }
    // Runs for every value, including values that are not a Launcher.
    limitWidth();
  }


}
