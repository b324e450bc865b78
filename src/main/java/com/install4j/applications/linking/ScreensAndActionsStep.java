/*
 * Builds the "Screens & Actions" view: a tree of rows made from the installer's applications, a
 * property panel for the chosen bean, checks on enabled entries, and the write-back of the edited
 * tree. buildRows turns each application into a row with its startup sequence and screens through
 * ScreenTreeUtil. saveRows walks the rows in the same shape, rebuilding each screen's action list
 * and each group's content, then replaces the application list. Property panels are lazy values
 * created in initPanels and registered only when needed. Links and the startup screen get their
 * panels in handleRemoval rather than getPanelFor.
 */
package com.install4j.applications.linking;

import com.welneria.internal.gui.BeanRegistry;
import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.gui.lazy.LazyValue;
import com.install4j.config.InstallerGui;
import com.install4j.config.application.ActionBean;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.InstallerSection;
import com.install4j.ide.views.installer.CustomCodePanel;
import com.install4j.ide.views.installer.LookAndFeelPanel;
import com.install4j.actioncreator.FailureStrategyProperties;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.BeanSelector;
import com.install4j.beancatalog.ConfigTableRow;
import com.install4j.beancatalog.GroupBeanBase;
import com.install4j.defaultbeans.gui.MessagePanel;
import com.install4j.ide.views.beans.common.TreeRowUtil;
import com.install4j.beancatalog.TypedBeanPanel;
import com.install4j.gui.screen.ScreenPropertiesPanel;
import com.install4j.screenstyle.ScreenStyleView;
import com.install4j.widgetstyle.WidgetStyleView;
import com.install4j.build.ui.dialogs.icon.IconConfig;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.screens.StartupScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScreensAndActionsStep extends BasePanel {
  public static final String title = Messages2.message("applications.view.title", "Screens & Actions", new Object[0]);
  public static final String heading = InstallerSection.translate(title);
  /**
   * getBeanId returns the same string as a literal, so both must change together.
   */
  public static final String beanKey = "install4j.beans.screensAndActions";
  private LazyValue<MessagePanel> startupMessage;
  private LazyValue<ApplicationPropertiesPanel> applicationPanel;
  private LazyValue<ScreenPropertiesPanel> screenPanel;
  private LazyValue<FailureStrategyProperties> actionPanel;
  private LazyValue<LinkPanel> linkPanel;

  public ScreensAndActionsStep(ProjectFrame projectFrame, boolean readOnly) {
    super(projectFrame, readOnly);
  }

  @Override
  protected void registerPanels() {
    super.registerPanels();
    ProjectFrame frame = getFrame();
    addPanel((v) -> new ScreenStyleView(frame, v));
    addPanel((v) -> new WidgetStyleView(frame, v));
    addPanel((v) -> new LookAndFeelPanel(frame, v));
    addPanel((v) -> new CustomCodePanel(frame, v));
  }

  @Override
  public String getBeanId() {
    return "install4j.beans.screensAndActions";
  }

  /**
   * The mode comes from the selected application's id; with no selection, or while the view is
   * hidden, it is CUSTOM.
   */
  public InstallerMode getApplicationType() {
    ApplicationConfig application = getSelectedApplication();
    if (application != null)
      return InstallerMode.fromKey(application.getId()); 
    return InstallerMode.CUSTOM;
  }

  public ApplicationConfig getSelectedApplication() {
    // While the view is not showing, no selection is reported even if the selector still has one.
    if (!isShowing())
      return null; 
    // The cast relies on the row found for APPLICATION holding an ApplicationConfig;
    // getSelectedScreen relies on the same for screens.
    ConfigTableRow row = (ConfigTableRow)getSelector().findRowForType(BeanType.APPLICATION);
    if (row == null)
      return null; 
    return (ApplicationConfig)row.getConfig();
  }

  public ScreenConfig getSelectedScreen() {
    if (!isShowing())
      return null; 
    ConfigTableRow row = (ConfigTableRow)getSelector().findRowForType(BeanType.SCREEN);
    if (row == null)
      return null; 
    return (ScreenConfig)row.getConfig();
  }

  /**
   * The first get() creates the panel, so initPanels must have run first; otherwise the field is
   * still null.
   */
  public ApplicationPropertiesPanel getApplicationComponent() {
    return this.applicationPanel.get();
  }

  public ScreenPropertiesPanel getScreenComponent() {
    return this.screenPanel.get();
  }

  public FailureStrategyProperties getActionComponent() {
    return this.actionPanel.get();
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getDescription() {
    return Messages2.text("applications.header.description", "In this step, you configure the screens and actions that are displayed in the installer and uninstaller, updater and in custom applications. Install4j offers a rich set of screens and actions to choose from.");
  }

  @Override
  protected BeanSelector createTableModel() {
    return new ApplicationLinkSelector(this);
  }

  @Override
  protected String getNoSelectionMessage() {
    return Messages2.message("applications.noSelection.message", "Please select a screen", new Object[0]);
  }

  @Override
  public boolean validateAll() {
    // Only enabled applications are checked, and the first failure stops the check, so later
    // applications and the base validation are skipped.
    InstallerGui installerGui = getInstallerGui();
    List<ApplicationConfig> applications = installerGui.getApplications();
    for (ApplicationConfig application : applications) {
      if (!application.isEnabled())
        continue; 
      if (!isComplete(application))
        return false; 
      if (!isApplicationValid(application))
        return false; 
    } 
    return super.validateAll();
  }

  /**
   * The startup screen is checked even though it is not in the screen list; disabled top-level
   * entries are skipped.
   */
  private boolean isApplicationValid(ApplicationConfig application) {
    if (!isScreenValid(application.getStartup()))
      return false; 
    List<BeanConfig2> screens = application.getScreens();
    for (BeanConfig2 screen : screens) {
      if (!screen.isEnabled())
        continue; 
      if (!isEntryValid(screen))
        return false; 
    } 
    return true;
  }

  /**
   * Only screens and groups are checked; links and any other entry pass. Inside a group, disabled
   * children are skipped, but the group itself is checked whatever its state.
   */
  private boolean isEntryValid(BeanConfig2 screen) {
    if (screen instanceof ScreenConfig) {
      ScreenConfig screenConfig = (ScreenConfig)screen;
      if (!isComplete(screenConfig))
        return false; 
      if (!isScreenValid(screenConfig))
        return false; 
    } else if (screen instanceof BeanGroupConfig) {
      BeanGroupConfig groupConfig = (BeanGroupConfig)screen;
      if (!isComplete(groupConfig))
        return false; 
      List<BeanConfig2> beanConfigs = groupConfig.getBeanConfigs();
      for (BeanConfig2 beanConfig : beanConfigs) {
        if (beanConfig.isEnabled())
          if (!isEntryValid(beanConfig)) {
            return false;
          }  
      } 
    } 
    return true;
  }

  /**
   * Only the action list is checked here; the startup screen reaches only this method, so its own
   * properties are never passed to isComplete.
   */
  private boolean isScreenValid(ScreenConfig screen) {
    if (!isComplete(screen.getActionConfigs()))
      return false; 
    return true;
  }

  @Override
  protected List<ConfigTableRow> buildRows() {
    List<ConfigTableRow> rows = new ArrayList<ConfigTableRow>();
    InstallerGui installerGui = getInstallerGui();
    for (ApplicationConfig application : installerGui.getApplications()) {
      InstallerMode mode = InstallerMode.fromKey(application.getId());
      // Only the installer application starts expanded, and only custom applications get no path
      // node.
      boolean initiallyExpanded = (mode == InstallerMode.INSTALL);
      boolean addPathNode = (mode != InstallerMode.CUSTOM);
      ConfigTableRow applicationRow = new ConfigTableRow(application, addPathNode, initiallyExpanded);
      // Built with no modifier, so beans are used as they are.
      ScreenTreeUtil.addApplication(applicationRow, application);
      rows.add(applicationRow);
    } 
    return rows;
  }

  @Override
  protected void saveRows(List<ConfigTableRow> rows) {
    InstallerGui installerGui = getInstallerGui();
    List<ApplicationConfig> modifiedApps = new ArrayList<ApplicationConfig>();
    for (ConfigTableRow row : rows) {
      ApplicationConfig application = (ApplicationConfig)row.getConfig();
      saveApplicationChildren(application, row);
      modifiedApps.add(application);
    } 
    installerGui.setApplications(modifiedApps);
  }

  private void saveApplicationChildren(ApplicationConfig application, ConfigTableRow row) {
    // The application's screen list is replaced whole by a newly collected list.
    ArrayList<BeanConfig2> screens = new ArrayList<BeanConfig2>();
    collectScreens(row, screens);
    application.setScreens(screens);
  }

  private void collectScreens(ConfigTableRow row, List<BeanConfig2> beans) {
    List<ConfigTableRow> childRows = TreeRowUtil.childRows(row);
    for (ConfigTableRow child : childRows) {
      BeanConfig2 bean = child.getConfig();
      // A screen's action list is rebuilt from its child rows before the screen is kept, so edits
      // to actions are saved with it.
      if (bean instanceof ScreenConfig) {
        ScreenConfig screen = (ScreenConfig)bean;
        List<BeanConfig2> actions = new ArrayList<BeanConfig2>();
        collectActions(child, actions);
        screen.setActionConfigs(actions);
        // the startup sequence row is saved separately and not part of the screen list
        if (!child.isReadOnly())
          beans.add(screen); 
        continue;
      } 
      if (bean instanceof BeanGroupConfig) {
        BeanGroupConfig group = (BeanGroupConfig)bean;
        List<BeanConfig2> screens = new ArrayList<BeanConfig2>();
        collectScreens(child, screens);
        group.setBeanConfigs(screens);
        beans.add(group);
        continue;
      } 
      if (bean instanceof LinkConfig) {
        beans.add(bean);
        continue;
      } 
      // Any other config under an application row means the tree is inconsistent, so saving stops
      // with the bean's text.
      throw new IllegalStateException(bean.toString());
    } 
  }

  private void collectActions(ConfigTableRow row, List<BeanConfig2> beans) {
    List<ConfigTableRow> childRows = TreeRowUtil.childRows(row);
    for (ConfigTableRow child : childRows) {
      BeanConfig2 bean = child.getConfig();
      // Actions are kept, groups are rebuilt from their child rows, and links are kept without
      // looking at rows under them.
      if (bean instanceof ActionBean) {
        beans.add((ActionBean)bean);
        continue;
      } 
      if (bean instanceof BeanGroupConfig) {
        BeanGroupConfig group = (BeanGroupConfig)bean;
        ArrayList<BeanConfig2> children = new ArrayList<BeanConfig2>();
        collectActions(child, children);
        group.setBeanConfigs(children);
        beans.add(group);
        continue;
      } 
      if (bean instanceof LinkConfig) {
        beans.add(bean);
        continue;
      } 
      throw new IllegalStateException(bean.toString());
    } 
  }

  @Override
  protected boolean handleRemoval(BeanConfig2 bean) {
    // The base class handles the bean first; only beans it leaves unhandled get the link panel or
    // the startup message.
    boolean handled = super.handleRemoval(bean);
    if (!handled) {
      if (bean instanceof LinkConfig) {
        LinkPanel panel = this.linkPanel.get();
        // The link is set before the panel is registered, so the panel shows this link.
        panel.setLink((LinkConfig)bean);
        getRegistry().register(this.linkPanel);
        return true;
      }
      // This can create the runtime bean just to test whether it is a StartupScreen.
      if (bean instanceof ScreenConfig && bean.getOrInstantiateBean() instanceof StartupScreen) {
        getRegistry().register(this.startupMessage);
        return true;
      }
    }
    return handled;
  }

  @Override
  public void refreshPanels() {
    super.refreshPanels();
    // ifCreated touches only panels that already exist, so a refresh never creates a panel.
    this.linkPanel.ifCreated(LinkPanel::clearLink);
    this.applicationPanel.ifCreated(ApplicationPropertiesPanel::rebuildProperties);
  }

  @Override
  protected BeanHolder getPanelFor(BeanConfig2 bean) {
    // Only applications, screens and actions have panels here; any other bean throws.
    if (bean instanceof ApplicationConfig)
      return getRegistry().register(this.applicationPanel); 
    if (bean instanceof ScreenConfig)
      return getRegistry().register(this.screenPanel); 
    if (bean instanceof ActionBean)
      return getRegistry().register(this.actionPanel); 
    throw new IllegalArgumentException();
  }

  /**
   * The cast expects the base model to be a TypedBeanPanel.
   */
  public TypedBeanPanel getTreeModel() {
    return (TypedBeanPanel)super.getModel();
  }

  @Override
  protected void initPanels() {
    super.initPanels();
    BeanRegistry registry = getRegistry();
    // Each factory runs on the first get() of its lazy value, not here.
    this.startupMessage = registry.create(() -> new MessagePanel(BorderUtil.centeredHtml("<div align=\"center\">" + Messages2.html("applications.startupSequence.message", "Actions contained in the <b>startup sequence</b><br/>are executed before the first screen is displayed.") + "</div>")));
    this.applicationPanel = registry.create(() -> new ApplicationPropertiesPanel(this));
    this.screenPanel = registry.create(() -> new ScreenPropertiesPanel(this));
    this.actionPanel = registry.create(() -> new FailureStrategyProperties(this));
    // The cast holds because createTableModel builds an ApplicationLinkSelector.
    this.linkPanel = registry.create(() -> new LinkPanel((ApplicationLinkSelector)getSelector()));
  }

  public IconConfig getIconSettings() {
    // With no selected application, or while the view is hidden, default settings are returned.
    IconConfig iconSettings = new IconConfig();
    ApplicationConfig application = getSelectedApplication();
    if (application == null)
      return new IconConfig(); 
    Application beanInstance = application.getOrInstantiateBean();
    iconSettings.setCustomized(beanInstance.isUseCustomIcon());
    iconSettings.setImageFiles(beanInstance.getCustomIconImageFiles());
    iconSettings.setIcoPath(application.getCustomIcoFile(false));
    iconSettings.setIcnsPath(application.getCustomIcnsFile(false));
    return iconSettings;
  }

  @Override
  public GroupBeanBase getModel() {
    return getTreeModel();
  }
}
