/*
 * Holds the installer GUI part of a project and moves it to and from one installerGui XML element:
 * the applications (installer, uninstaller and custom flows), screen and widget styles with their
 * default IDs, look and feel, custom code, auto-update settings, installer type and signing
 * options. readFrom fills the fields from that element, rebuilds applications and both style
 * lists, then refreshes screens and activates styles. writeTo does the reverse, but for the
 * application templates project it writes only applications, styles and action lists. Lookups walk
 * configs depth first through bean groups, and style IDs of the form "project:id" are resolved
 * inside a merged project. Setters report through the inherited change listeners, while a separate
 * PropertyChangeSupport carries only the coarse beanChanged event.
 */
package com.install4j.config;

import com.welneria.internal.gui.BorderUtil;
import com.welneria.internal.html.HtmlUtil;
import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdContainsChildren;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.api.beans.Bean;
import com.install4j.api.styles.Style;
import com.install4j.config.actions.ActionListRegistry;
import com.install4j.core.project.ConfigNode;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.ConfigListUtil;
import com.install4j.config.application.CustomCode;
import com.install4j.config.application.GroupConfig;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.LinkConfig;
import com.install4j.config.application.ScreenConfig;
import com.install4j.config.application.ScreenStyle;
import com.install4j.config.application.WidgetStyle;
import com.install4j.config.application.defaults.DefaultInstallAction;
import com.install4j.config.application.defaults.DefaultUninstallAction;
import com.install4j.config.jre.AutoUpdate;
import com.install4j.config.jre.MergedProject;
import com.install4j.build.BuildOptions;
import com.install4j.build.HtmlReportExporter;
import com.install4j.build.Messages2;
import com.install4j.build.ProjectFrame;
import com.install4j.ui.sections.InstallerSection;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Node of the project tree whose whole state readFrom and writeTo keep in the installerGui element
 * under the root.
 */
@ConfigNode
@XsdComplexType
public class InstallerGui extends ProjectNode {

  /**
   * Attribute names on the installerGui element; each is paired with a field, and most with a
   * default constant that writeTo passes along with the value.
   */
  @XsdDoc("regular = full installer; addOn = patch installer that updates a previously-installed regular installer of the project named in addOnAppId.")
  private static final String installerTypeKey = "installerType";
  @XsdDoc("Application id of the regular install4j project this addOn updates. "
      + "Used only when installerType=\"addon\".")
  private static final String addOnAppIdKey = "addOnAppId";
  @XsdDoc("URL where the auto-update descriptor (updates.xml) is fetched from. "
      + "\u2192 doc/concepts/autoUpdate.md")
  private static final String autoUpdateDescriptorUrlKey = "autoUpdateDescriptorUrl";
  @XsdDoc("When true, autoUpdateBaseUrl is used as a base for resolving relative URLs in the auto-update descriptor.")
  private static final String useAutoUpdateBaseUrlKey = "useAutoUpdateBaseUrl";
  @XsdDoc("Base URL for resolving relative URLs in the auto-update descriptor. "
      + "Used only when useAutoUpdateBaseUrl is true. " + "\u2192 doc/concepts/autoUpdate.md")
  private static final String autoUpdateBaseUrlKey = "autoUpdateBaseUrl";
  @XsdDoc("Additional options for code signing macOS executables, split like a command line.")
  private static final String signingOptionsKey = "signingOptions";
  @XsdDoc("ID of the <style> applied to screens that don't carry their own styleId. " + "\u2192 doc/concepts/screenStyles.md")
  private static final String defaultStyleIdKey = "defaultStyleId";
  @XsdDoc("ID of the <widgetStyle> applied to form components that don't carry their own "
      + "widgetStyleId. " + "\u2192 doc/concepts/widgetStyles.md")
  private static final String defaultWidgetStyleIdKey = "defaultWidgetStyleId";

  /**
   * Name of the element readFrom looks for under the root; when it is absent, the applications are
   * reset to the defaults and both style lists are emptied.
   */
  @XsdElementName
  @XsdDoc("Installer GUI configuration: applications (installer/uninstaller flow), screen styles, "
      + "widget styles, and global GUI settings. " + "\u2192 doc/concepts/screensAndActions.md")
  private static final String installerGuiElement = "installerGui";

  /**
   * Child element names: applications holds application elements, while styles and widgetStyles
   * hold style or group children and carry the matching default ID attribute.
   */
  private static final String applicationsElement = "applications";
  @XsdContainsChildren({ScreenStyle.class, GroupConfig.class})
  private static final String stylesElement = "styles";
  @XsdContainsChildren({WidgetStyle.class, GroupConfig.class})
  private static final String widgetStylesElement = "widgetStyles";

  /**
   * Property name of the event fireBeanChanged sends to listeners added with
   * addBeanChangeListener; its old and new values are both null.
   */
  public static final String beanChangedEvent = "beanChanged";

  /**
   * These defaults are passed to writeValue in writeTo along with the current values.
   */
  private static final InstallerType defaultInstallerType = InstallerType.REGULAR;
  private static final String defaultAddOnAppId = "";
  private static final String defaultAutoUpdateDescriptorUrl = "";
  private static final boolean defaultUseAutoUpdateBaseUrl = false;
  private static final String defaultAutoUpdateBaseUrl = "";

  /**
   * Ordered list of flows; lookups by ID return the first application that matches.
   */
  private List<ApplicationConfig> applications = new ArrayList<>();
  /**
   * Top-level screen styles and style groups; nested styles are reached by recursing into
   * BeanGroupConfig children.
   */
  private List<BeanConfig2> styles = new ArrayList<>();
  /**
   * Kept as an ID, not a name, and resolved with findStyleById, so it may also take the
   * "project:id" form.
   */
  private String defaultStyleId = "";
  private List<BeanConfig2> widgetStyles = new ArrayList<>();
  private String defaultWidgetStyleId = "";
  /**
   * Field initializers run after the superclass constructor, so getRoot() here sees whatever root
   * ProjectNode's constructor left in place.
   */
  private LookAndFeelConfig lookAndFeel = new LookAndFeelConfig(getRoot());
  private InstallerType installerType = defaultInstallerType;
  private CustomCode customCode = new CustomCode(getRoot());
  private String addOnAppId = defaultAddOnAppId;
  private String autoUpdateDescriptorUrl = defaultAutoUpdateDescriptorUrl;
  private boolean useAutoUpdateBaseUrl = defaultUseAutoUpdateBaseUrl;
  private String autoUpdateBaseUrl = defaultAutoUpdateBaseUrl;
  private String signingOptions = "";

  private AutoUpdate autoUpdateOptions;
  private final ActionListRegistry actionListRegistry;

  /**
   * Separate from the inherited change listeners: only addBeanChangeListener registers here, and
   * only fireBeanChanged fires through it.
   */
  private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

  /**
   * autoUpdateOptions and actionListRegistry need the project file, so they are built here rather
   * than in field initializers.
   */
  public InstallerGui(ProjectFile projectFile) {
    super(projectFile);
    autoUpdateOptions = new AutoUpdate(projectFile);
    actionListRegistry = new ActionListRegistry(projectFile);
  }

  /**
   * The action lists that action list properties of the beans refer to.
   */
  public ActionListRegistry getActionListRegistry() {
    return actionListRegistry;
  }

  public List<ApplicationConfig> getApplications() {
    return applications;
  }

  /**
   * An empty list is ignored, leaving the current applications in place. The change event goes out
   * before the field is replaced, and only if the list differs.
   */
  public void setApplications(List<ApplicationConfig> applications) {
    // For example, setApplications(new ArrayList<>()) returns here, and getApplications() still
    // returns the previous list.
    if (applications.isEmpty()) {
      return;
    }
    firePropertyChange(applicationsElement, this.applications, applications);
    this.applications = applications;
  }

  public List<BeanConfig2> getStyles() {
    return styles;
  }

  public void setStyles(List<BeanConfig2> styles) {
    // The list passed in is stored as given, not copied, so later changes to it show up in this
    // node.
    firePropertyChange(stylesElement, this.styles, styles);
    this.styles = styles;
  }

  /**
   * A plain ID is matched against this project's styles and groups; a reference such as "p1:s1"
   * calls findStyleById("s1") on the InstallerGui of merged project p1.
   */
  public ScreenStyle findStyleById(String ref) {
    return resolveById(ref, styles, (id, root) -> root.getInstallerGui().findStyleById(id),
        this::findStyleIn);
  }

  /**
   * Matches the displayed ID rather than the ID and returns the first hit in depth-first order,
   * disabled styles included.
   */
  public ScreenStyle findStyleByName(String name) {
    return findStyleIn(styles, ss -> ss.getDisplayedId().equals(name));
  }

  private ScreenStyle findStyleIn(List<BeanConfig2> configs, Predicate<ScreenStyle> filter) {
    return findFirst(configs, ScreenStyle.class, filter);
  }

  /**
   * Keeps only enabled styles whose bean can be obtained and reports isStandalone; a style whose
   * bean comes back null is left out.
   */
  public List<ScreenStyle> getStandaloneStyles() {
    return collectStyles(style -> {
      Style instance = style.getOrInstantiateBean();
      return instance != null && instance.isStandalone();
    });
  }

  /**
   * Returns every enabled screen style from all group levels, in list order; collectMatching skips
   * the disabled ones.
   */
  public List<ScreenStyle> getAllStyles() {
    return collectStyles(ss -> true);
  }

  /**
   * Builds a fresh list on each call, so callers may modify the result without touching the styles
   * field.
   */
  private List<ScreenStyle> collectStyles(@NotNull Predicate<ScreenStyle> filter) {
    ArrayList<ScreenStyle> result = new ArrayList<>();
    collectStylesInto(result, styles, filter);
    return result;
  }

  private void collectStylesInto(List<ScreenStyle> result, List<BeanConfig2> beans,
      @NotNull Predicate<ScreenStyle> filter) {
    collectMatching(result, beans, ScreenStyle.class, filter);
  }

  public String getDefaultStyleId() {
    return defaultStyleId;
  }

  public void setDefaultStyleId(String defaultStyleId) {
    firePropertyChange("defaultStyleId", this.defaultStyleId, defaultStyleId);
    this.defaultStyleId = defaultStyleId;
  }

  public String getDefaultWidgetStyleId() {
    return defaultWidgetStyleId;
  }

  public void setDefaultWidgetStyleId(String defaultWidgetStyleId) {
    firePropertyChange("defaultWidgetStyleId", this.defaultWidgetStyleId, defaultWidgetStyleId);
    this.defaultWidgetStyleId = defaultWidgetStyleId;
  }

  public List<BeanConfig2> getWidgetStyles() {
    return widgetStyles;
  }

  public void setWidgetStyles(List<BeanConfig2> widgetStyles) {
    firePropertyChange(widgetStylesElement, this.widgetStyles, widgetStyles);
    this.widgetStyles = widgetStyles;
  }

  private WidgetStyle findWidgetStyleIn(List<BeanConfig2> configs, Predicate<WidgetStyle> filter) {
    return findFirst(configs, WidgetStyle.class, filter);
  }

  /**
   * Same resolution as findStyleById, but over the widget style list and the merged project's
   * widget styles.
   */
  public WidgetStyle findWidgetStyleById(String ref) {
    return resolveById(ref, widgetStyles,
        (id, root) -> root.getInstallerGui().findWidgetStyleById(id), this::findWidgetStyleIn);
  }

  /**
   * Unlike findWidgetStyleById, this skips disabled widget styles, because collectMatching checks
   * isEnabled.
   */
  public List<WidgetStyle> getAllWidgetStyles() {
    ArrayList<WidgetStyle> result = new ArrayList<>();
    collectMatching(result, widgetStyles, WidgetStyle.class, ws -> true);
    return result;
  }

  // A reference of the form "mergedProjectId:localId" is looked up in the merged project.
  private <T extends BeanConfig2> T resolveById(String ref, List<BeanConfig2> configs,
      BiFunction<String, Install4JConfig, T> launcherConfigFinder,
      BiFunction<List<BeanConfig2>, Predicate<T>, T> localFinder) {
    // Only the first two colon-separated parts are used, so "p1:s1:x" resolves s1 in merged
    // project p1.
    if (ref.contains(":")) {
      String[] split = ref.split(":");
      String mergedProjectId = split[0];
      String localId = split[1];
      // The merged project must be registered in the general config under this ID; an unknown ID
      // prints a localized error to stderr and yields null instead of throwing.
      MergedProject mergedProject = ((Install4JConfig) getRoot()).getGeneralConfig().getMergedProjects().getById(mergedProjectId);
      if (mergedProject == null) {
        System.err.println(ConfigMessages.formatMessage("installerGui.mergedProject.notFound.error",
            "Merged project with ID {0,comment:merged project ID} not found", new Object[]{mergedProjectId}));
        return null;
      }

      // Loading the merged project may fail with an IOException, which is printed and then treated
      // as not found.
      try {
        Install4JConfig root = (Install4JConfig) getRoot();
        Install4JConfig merged = root.getMergedProject(mergedProject);
        // The finder runs on the merged project's own InstallerGui, so the local ID is resolved
        // there by the same method.
        return launcherConfigFinder.apply(localId, merged);
      } catch (IOException e) {
        e.printStackTrace();
        return null;
      }
    }
    // Local lookup compares IDs exactly with equals and takes the first match, disabled entries
    // included.
    return localFinder.apply(configs, style -> style.getId().equals(ref));
  }

  /**
   * Depth-first search: a config of the wanted type is tested against the filter, any other
   * BeanGroupConfig is searched recursively, and the first match in list order wins without an
   * enabled check. For example, [group{A,B}, C] with a filter that accepts B and C returns B.
   */
  private <T extends BeanConfig2> T findFirst(List<BeanConfig2> configs, Class<T> type,
      Predicate<T> filter) {
    for (BeanConfig2 config : configs) {
      if (type.isInstance(config)) {
        T typed = type.cast(config);
        if (filter.test(typed)) {
          return typed;
        }
      } else if (config instanceof BeanGroupConfig) {
        T nested = findFirst(((BeanGroupConfig<?>) config).getBeanConfigs(), type, filter);
        if (nested != null) {
          return nested;
        }
      }
    }
    return null;
  }

  /**
   * Same walk as findFirst, but it collects every match and adds only configs whose isEnabled() is
   * true; a BeanGroupConfig that is not of the type is recursed into without an enabled check.
   */
  private <T extends BeanConfig2> void collectMatching(List<T> result,
      List<BeanConfig2> configs, Class<T> type, @NotNull Predicate<T> filter) {
    for (BeanConfig2 config : configs) {
      if (type.isInstance(config)) {
        T typed = type.cast(config);
        if (typed.isEnabled() && filter.test(typed)) {
          result.add(typed);
        }
      } else if (config instanceof BeanGroupConfig) {
        collectMatching(result, ((BeanGroupConfig<?>) config).getBeanConfigs(), type, filter);
      }
    }
  }

  /**
   * Listeners added here get only the beanChanged event; property changes from the setters go
   * through the inherited listeners instead.
   */
  public void addBeanChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Besides removing every bean change listener, this also releases the class loaders held by the
   * custom code.
   */
  public void removeAllBeanChangeListeners() {
    for (PropertyChangeListener listener : propertyChangeSupport.getPropertyChangeListeners()) {
      propertyChangeSupport.removePropertyChangeListener(listener);
    }
    customCode.releaseClassLoaders();
  }

  /**
   * Relocates custom code entries and auto-update comment files, then rebases paths in the
   * applications and screen styles. The non-short-circuit | makes sure the styles are processed
   * even when the applications already changed, and one beanChanged event goes out if either list
   * did.
   */
  public void makeAllPathsRelative(File oldBaseDir, File newBaseDir) {
    customCode.copyEntriesTo(oldBaseDir, newBaseDir);
    autoUpdateOptions.relocateCommentFiles(oldBaseDir, newBaseDir);
    boolean changed = makePathsRelative(applications, oldBaseDir, newBaseDir)
        | makePathsRelative(styles, oldBaseDir, newBaseDir);
    if (changed) {
      fireBeanChanged();
    }
  }

  public void fireBeanChanged() {
    // PropertyChangeSupport fires when old and new are both null, so every call notifies all bean
    // change listeners.
    propertyChangeSupport.firePropertyChange(beanChangedEvent, null, null);
  }

  /**
   * Calls makeAllPathsRelative on each config without stopping at the first change, and returns
   * true if any config reported a change.
   */
  private boolean makePathsRelative(List<? extends BeanConfig2> configs, File oldBaseDir,
      File newBaseDir) {
    boolean changed = false;

    for (BeanConfig2 config : configs) {
      changed |= config.makeAllPathsRelative(oldBaseDir, newBaseDir);
    }

    return changed;
  }

  /**
   * Registers one listener on this node and on its look-and-feel, custom code and auto-update
   * parts, but not on the applications or styles. removeChangeListenerRecursively undoes the same
   * four registrations.
   */
  public void addChangeListenerRecursively(PropertyChangeListener listener) {
    addChangeListener(listener);
    lookAndFeel.addChangeListener(listener);
    customCode.addChangeListener(listener);
    autoUpdateOptions.addChangeListener(listener);
  }

  public void removeChangeListenerRecursively(PropertyChangeListener listener) {
    removeChangeListener(listener);
    lookAndFeel.removeChangeListener(listener);
    customCode.removeChangeListener(listener);
    autoUpdateOptions.removeChangeListener(listener);
  }

  public InstallerType getInstallerType() {
    return installerType;
  }

  /**
   * On a real change, two notifications go out: first beanChanged to the bean change listeners,
   * then the property change for installerType. Setting the same value still calls
   * firePropertyChange.
   */
  public void setInstallerType(InstallerType installerType) {
    if (this.installerType != installerType) {
      fireBeanChanged();
    }
    firePropertyChange(installerTypeKey, this.installerType, installerType);
    this.installerType = installerType;
  }

  /**
   * The stored value goes through expandVariable together with the caller's flag; writeTo saves
   * the raw field.
   */
  public String getAddOnAppId(boolean expand) {
    return expandVariable(addOnAppId, expand);
  }

  public void setAddOnAppId(String addOnAppId) {
    firePropertyChange(addOnAppIdKey, this.addOnAppId, addOnAppId);
    this.addOnAppId = addOnAppId;
  }

  public String getAutoUpdateDescriptorUrl(boolean expand) {
    return expandVariable(autoUpdateDescriptorUrl, expand);
  }

  public void setAutoUpdateDescriptorUrl(String autoUpdateDescriptorUrl) {
    firePropertyChange(autoUpdateDescriptorUrlKey, this.autoUpdateDescriptorUrl, autoUpdateDescriptorUrl);
    this.autoUpdateDescriptorUrl = autoUpdateDescriptorUrl;
  }

  public boolean isUseAutoUpdateBaseUrl() {
    return useAutoUpdateBaseUrl;
  }

  public void setUseAutoUpdateBaseUrl(boolean useAutoUpdateBaseUrl) {
    firePropertyChange(useAutoUpdateBaseUrlKey, this.useAutoUpdateBaseUrl, useAutoUpdateBaseUrl);
    this.useAutoUpdateBaseUrl = useAutoUpdateBaseUrl;
  }

  public String getAutoUpdateBaseUrl(boolean expand) {
    return expandVariable(autoUpdateBaseUrl, expand);
  }

  public void setAutoUpdateBaseUrl(String autoUpdateBaseUrl) {
    firePropertyChange(autoUpdateBaseUrlKey, this.autoUpdateBaseUrl, autoUpdateBaseUrl);
    this.autoUpdateBaseUrl = autoUpdateBaseUrl;
  }

  public String getSigningOptions() {
    return signingOptions;
  }

  public AutoUpdate getAutoUpdateOptions() {
    return autoUpdateOptions;
  }

  /**
   * Depends on the application of a built-in mode using the mode's key as its ID; returns null if
   * no application has that ID.
   */
  public ApplicationConfig findApplicationByType(InstallerMode type) {
    return findApplicationById(type.getKey());
  }

  /**
   * Linear search in list order, so with duplicate IDs the earliest application wins.
   */
  public ApplicationConfig findApplicationById(String id) {
    for (ApplicationConfig application : applications) {
      if (application.getId().equals(id)) {
        return application;
      }
    }
    return null;
  }

  /**
   * The root's findInProject receives a lambda that searches the chosen project's applications by
   * component ID.
   */
  public ApplicationConfig findMergedApplicationById(String id) {
    return ((Install4JConfig) getRoot()).findInProject(id, (project, componentId) ->
        project.getInstallerGui().findApplicationById(componentId));
  }

  public LookAndFeelConfig getLookAndFeel() {
    return lookAndFeel;
  }

  public CustomCode getCustomCode() {
    return customCode;
  }

  /**
   * For the application templates project, only the applications, style groups and action list
   * registry are written; installer type, URLs, signing options, look and feel, custom code and
   * auto-update settings are left out.
   */
  @Override
  public void writeTo(Element rootElement) {
    Element child = new Element(installerGuiElement);
    if (!isReadOnlyProject()) {
      writeAttribute(child, installerTypeKey, installerType, defaultInstallerType);
      writeAttribute(child, addOnAppIdKey, addOnAppId, defaultAddOnAppId);
      writeAttribute(child, autoUpdateDescriptorUrlKey, autoUpdateDescriptorUrl, defaultAutoUpdateDescriptorUrl);
      writeAttribute(child, useAutoUpdateBaseUrlKey, useAutoUpdateBaseUrl, defaultUseAutoUpdateBaseUrl);
      writeAttribute(child, autoUpdateBaseUrlKey, autoUpdateBaseUrl, defaultAutoUpdateBaseUrl);
      writeAttribute(child, signingOptionsKey, signingOptions, "");
      lookAndFeel.writeTo(child);
      customCode.writeTo(child);
      autoUpdateOptions.writeTo(child);
    }
    // Order of children: attributes and nested settings first, then the applications and the two
    // style groups, then the action lists; the installerGui element is attached to rootElement
    // last.
    writeApplications(child);
    actionListRegistry.writeTo(child);
    addChild(child, rootElement);
  }

  private void writeApplications(Element parentElement) {
    // The applications element and both style group elements are created even when their lists are
    // empty.
    Element applicationsElement = new Element(InstallerGui.applicationsElement);
    for (ApplicationConfig application : applications) {
      application.writeTo(applicationsElement);
    }
    addChild(applicationsElement, parentElement);
    writeStyleGroup(parentElement, stylesElement, defaultStyleIdKey, defaultStyleId, styles);
    writeStyleGroup(parentElement, widgetStylesElement, defaultWidgetStyleIdKey, defaultWidgetStyleId, widgetStyles);
  }

  private void writeStyleGroup(Element parentElement, String groupName, String defaultIdKey,
      String defaultId, List<BeanConfig2> beanConfigs) {
    Element groupElement = new Element(groupName);
    // The default ID goes on the group element as an attribute, where readStyles and
    // readWidgetStyles read it back.
    writeAttribute(groupElement, defaultIdKey, defaultId);
    for (BeanConfig2 beanConfig : beanConfigs) {
      beanConfig.writeTo(groupElement);
    }
    addChild(groupElement, parentElement);
  }

  @Override
  public void readFrom(Element rootElement) {
    // A missing installerGui element leaves the scalar settings untouched, resets the applications
    // to the defaults and empties both style lists, without loading the template styles.
    Element installerGuiElement = rootElement.getChild(InstallerGui.installerGuiElement);
    if (installerGuiElement == null) {
      applications.clear();
      addDefaultApplications();
      styles.clear();
      widgetStyles.clear();
    } else {
      // Scalar attributes are read first, each given the field's current value, and then the
      // look-and-feel, custom code, auto-update and action list parts read themselves.
      installerType = (InstallerType)
          readAttribute(installerGuiElement, installerTypeKey, (Enum) installerType);
      addOnAppId = readAttribute(installerGuiElement, addOnAppIdKey, addOnAppId);
      autoUpdateDescriptorUrl = readAttribute(installerGuiElement, autoUpdateDescriptorUrlKey,
          autoUpdateDescriptorUrl);
      useAutoUpdateBaseUrl = readAttribute(installerGuiElement, useAutoUpdateBaseUrlKey,
          useAutoUpdateBaseUrl);
      autoUpdateBaseUrl = readAttribute(installerGuiElement, autoUpdateBaseUrlKey, autoUpdateBaseUrl);
      signingOptions = readAttribute(installerGuiElement, signingOptionsKey, signingOptions);
      lookAndFeel.readFrom(installerGuiElement);
      customCode.readFrom(installerGuiElement);
      autoUpdateOptions.readFrom(installerGuiElement);
      actionListRegistry.readFrom(installerGuiElement);
      // Applications and both style lists are rebuilt inside one BorderUtil.invoke call, and
      // screens are refreshed and styles activated only after all three lists are in place,
      // because those two walks visit the applications and the styles.
      BorderUtil.invoke(() -> {
        readApplications(installerGuiElement);
        readStyles(installerGuiElement);
        readWidgetStyles(installerGuiElement);
        refreshScreens();
        activateStyles();
      });
    }
  }

  /**
   * The list is cleared in place and refilled, with resolveDefaults called on each application
   * after it is read. addDefaultApplications then adds the install and uninstall flows only when
   * no application read has their ID.
   */
  private void readApplications(Element parentElement) {
    Element applicationsElement = parentElement.getChild(InstallerGui.applicationsElement);
    applications.clear();
    if (applicationsElement != null) {
      List<Element> applicationElements = applicationsElement.getChildren("application");

      for (Element applicationElement : applicationElements) {
        ApplicationConfig application = new ApplicationConfig(getRoot());
        application.readFrom(applicationElement);
        application.resolveDefaults();
        applications.add(application);
      }
    }
    addDefaultApplications();
  }

  /**
   * Child elements other than style and group are skipped. defaultStyleId is read only when the
   * styles element exists; without that element, the template styles are copied in and the default
   * ID is replaced.
   */
  private void readStyles(Element parentElement) {
    Element stylesElement = parentElement.getChild(InstallerGui.stylesElement);
    styles.clear();
    if (stylesElement != null) {
      defaultStyleId = readAttribute(stylesElement, defaultStyleIdKey, defaultStyleId);
      for (Element child : stylesElement.getChildren()) {
        BeanConfig2 beanConfig;
        switch (child.getName()) {
          case "style":
            beanConfig = new ScreenStyle(getRoot());
            break;
          case "group":
            beanConfig = new GroupConfig(getRoot());
            break;
          default:
            continue;
        }
        beanConfig.readFrom(child);
        styles.add(beanConfig);
      }
    } else {
      loadDefaultStyles();
    }
  }

  /**
   * Copies the template project's styles into this root and maps the template's default style ID,
   * by name, to the ID of its copy; if that cannot be found, an IllegalStateException is thrown.
   * The styles field is replaced by the new list rather than cleared.
   */
  public void loadDefaultStyles() {
    InstallerGui defaults = Install4JConfig.loadApplicationTemplates().getInstallerGui();
    styles = ConfigListUtil.copyConfigs(defaults.getStyles(), getRoot());
    defaultStyleId = ConfigListUtil.findIdByName(defaults.getDefaultStyleId(), styles);
    if (defaultStyleId == null) {
      throw new IllegalStateException(ConfigMessages.formatMessage(
          "installerGui.defaultStyle.notFound.error",
          "Default screen style ID {0,comment:style ID} not found in application templates",
          new Object[]{defaults.getDefaultStyleId()}));
    }
    // Screens are refreshed once the copied styles and the default ID are both set.
    refreshScreens();
  }

  /**
   * Mirrors readStyles for widgetStyle and group children, falling back to the template widget
   * styles when the element is missing.
   */
  private void readWidgetStyles(Element parentElement) {
    Element widgetStylesElement = parentElement.getChild(InstallerGui.widgetStylesElement);
    widgetStyles.clear();
    if (widgetStylesElement != null) {
      defaultWidgetStyleId = readAttribute(widgetStylesElement, defaultWidgetStyleIdKey,
          defaultWidgetStyleId);
      for (Element child : widgetStylesElement.getChildren()) {
        BeanConfig2 beanConfig;
        switch (child.getName()) {
          case "widgetStyle":
            beanConfig = new WidgetStyle(getRoot());
            break;
          case "group":
            beanConfig = new GroupConfig(getRoot());
            break;
          default:
            continue;
        }
        beanConfig.readFrom(child);
        widgetStyles.add(beanConfig);
      }
    } else {
      loadDefaultWidgetStyles();
    }
  }

  /**
   * Same steps as loadDefaultStyles for widget styles, but it ends by activating styles instead of
   * refreshing screens.
   */
  public void loadDefaultWidgetStyles() {
    InstallerGui defaults = Install4JConfig.loadApplicationTemplates().getInstallerGui();
    widgetStyles = ConfigListUtil.copyConfigs(defaults.getWidgetStyles(), getRoot());
    defaultWidgetStyleId = ConfigListUtil.findIdByName(defaults.getDefaultWidgetStyleId(),
        widgetStyles);
    if (defaultWidgetStyleId == null) {
      throw new IllegalStateException(ConfigMessages.formatMessage(
          "installerGui.defaultWidgetStyle.notFound.error",
          "Default widget style ID {0,comment:widget style ID} not found in application templates",
          new Object[]{defaults.getDefaultWidgetStyleId()}));
    }
    activateStyles();
  }

  /**
   * Calls release on every BeanConfig in the applications; the styles list is not visited because
   * the second argument is false.
   */
  public void releaseScreens() {
    BeanConfig2.ConfigVisitor visitor = new BeanConfig2.ConfigVisitor() {
      @Override
      public boolean visit(BeanConfig2 config) {
        if (config instanceof BeanConfig) {
          ((BeanConfig) config).release();
        }
        // Returning false reports no match, so the walk goes on to every config and is used only
        // for its side effect.
        return false;
      }
    };
    findBeanMatching(visitor, false);
  }

  /**
   * Same walk as releaseScreens, calling refresh instead; readFrom and loadDefaultStyles call it
   * after the lists change.
   */
  public void refreshScreens() {
    BeanConfig2.ConfigVisitor visitor = new BeanConfig2.ConfigVisitor() {
      @Override
      public boolean visit(BeanConfig2 config) {
        if (config instanceof BeanConfig) {
          ((BeanConfig) config).refresh();
        }
        return false;
      }
    };
    findBeanMatching(visitor, false);
  }

  /**
   * Applies each ScreenStyle found in the applications and, because the flag is true, also those
   * in the styles list.
   */
  public void applyStyles() {
    BeanConfig2.ConfigVisitor visitor = new BeanConfig2.ConfigVisitor() {
      @Override
      public boolean visit(BeanConfig2 config) {
        if (config instanceof ScreenStyle) {
          ((ScreenStyle) config).apply();
        }
        return false;
      }
    };
    findBeanMatching(visitor, true);
  }

  /**
   * Called after readFrom rebuilds the lists and after default widget styles are loaded; it walks
   * the applications and the styles list.
   */
  public void activateStyles() {
    BeanConfig2.ConfigVisitor visitor = new BeanConfig2.ConfigVisitor() {
      @Override
      public boolean visit(BeanConfig2 config) {
        if (config instanceof ScreenStyle) {
          ((ScreenStyle) config).activate();
        }
        return false;
      }
    };
    findBeanMatching(visitor, true);
  }

  /**
   * The application templates project counts as read-only: it gets no default applications, and
   * writeTo skips its settings.
   */
  private boolean isReadOnlyProject() {
    Install4JConfig root = (Install4JConfig) getRoot();
    return root.isApplicationTemplates();
  }

  /**
   * Adds the install and then the uninstall application, each with its default action;
   * addApplicationOrdered skips either one if an application with its ID already exists.
   */
  private void addDefaultApplications() {
    if (!isReadOnlyProject()) {
      addApplicationOrdered(new ApplicationConfig(getRoot(), InstallerMode.INSTALL,
          new DefaultInstallAction()));
      addApplicationOrdered(new ApplicationConfig(getRoot(),
          InstallerMode.UNINSTALL, new DefaultUninstallAction()));
    }
  }

  // Inserts after the applications of a known installer mode, unless one with the same ID exists.
  private void addApplicationOrdered(ApplicationConfig applicationConfig) {
    // index ends as the count of applications whose ID fromKey maps to a mode other than CUSTOM.
    // For example, with [install, c1] where c1 maps to CUSTOM, adding the uninstall application
    // counts 1 and inserts at position 1, giving [install, uninstall, c1].
    int index = 0;
    for (ApplicationConfig config : applications) {
      String id = config.getId();
      // A matching ID stops the insert altogether, even if counting has already begun.
      if (id.equals(applicationConfig.getId())) {
        return;
      }
      if (InstallerMode.fromKey(id) != InstallerMode.CUSTOM) {
        index++;
      }
    }
    applications.add(index, applicationConfig);
  }

  /**
   * Writes one HTML table: enabled applications first, then sections for styles with the default
   * style, look and feel, custom code, update options and auto-update options, followed by a
   * separator.
   */
  public void writeReport(PrintWriter pw, ProjectFrame projectFrame, BuildOptions buildOptions) {
    HtmlReportExporter.writeComponentHeading(pw, projectFrame.getContentView().getDelegate(InstallerSection.class));
    HtmlReportExporter.writeTableStart(pw);
    HtmlBeanReportWriter reportWriter = new HtmlBeanReportWriter(buildOptions,
        (Install4JConfig) getRoot());
    for (ApplicationConfig applicationConfig : applications) {
      if (applicationConfig.isEnabled()) {
        reportWriter.writeInstallation(pw, applicationConfig);
      }
    }
    HtmlReportExporter.writeSectionHeader(pw,
        Messages2.messageRef("mergedProjects.editDialog.mergeStyles.label"), null);
    writeDefaultStyleReport(pw);
    reportWriter.writeItems(pw, styles);
    HtmlReportExporter.writeSectionEnd(pw);
    HtmlReportExporter.writeSectionHeader(pw,
        ConfigMessages.formatMessage("installerGui.report.lookAndFeel.label",
            "Look and Feel", new Object[0]), null);
    lookAndFeel.writeReport(pw);
    HtmlReportExporter.writeSectionEnd(pw);
    HtmlReportExporter.writeSectionHeader(pw,
        Messages2.messageRef("customCode.view.title"), null);
    customCode.writeReport(pw);
    HtmlReportExporter.writeSectionEnd(pw);
    HtmlReportExporter.writeSectionHeader(pw,
        ConfigMessages.formatMessage("installerGui.report.updateOptions.label",
            "Update options", new Object[0]), null);
    writeUpdateOptionsReport(pw);
    HtmlReportExporter.writeSectionEnd(pw);
    HtmlReportExporter.writeSectionHeader(pw,
        ConfigMessages.formatMessage("installerGui.report.autoUpdateOptions.label",
            "Auto-update options", new Object[0]), null);
    // The descriptor URL is HTML-escaped here; the base URL is passed to valueOrNotSet together
    // with the flag that enables it.
    List<String[]> extraEntries = new ArrayList<>();
    extraEntries.add(new String[]{
        Messages2.messageRef("autoUpdate.options.updatesUrl.label"),
        HtmlUtil.escape(autoUpdateDescriptorUrl)
    });
    extraEntries.add(new String[]{
        ConfigMessages.formatMessage("autoUpdate.report.baseUrl.label", "Base URL", new Object[0]),
        HtmlReportExporter.valueOrNotSet(useAutoUpdateBaseUrl, autoUpdateBaseUrl)
    });
    autoUpdateOptions.writeReport(pw, extraEntries);
    HtmlReportExporter.writeSectionEnd(pw);
    HtmlReportExporter.writeTableEnd(pw);

    HtmlReportExporter.writeSeparator(pw);
  }

  /**
   * Resolves the default style through the root's InstallerGui, so a "project:id" default goes
   * through the merged project; a null result shows the localized not-found label.
   */
  private void writeDefaultStyleReport(PrintWriter pw) {
    List<String[]> rows = new ArrayList<>();
    Install4JConfig jConfig = (Install4JConfig) getRoot();
    InstallerGui installerGui = jConfig.getInstallerGui();
    ScreenStyle screenStyles = installerGui.findStyleById(installerGui.getDefaultStyleId());
    rows.add(new String[]{
        Messages2.messageRef("bean.panel.defaultStyle.name"),
        screenStyles == null
            ? ConfigMessages.formatMessage("installerGui.report.defaultStyle.notFound.label", "<not found>", new Object[0])
            : screenStyles.toString()
    });
    HtmlReportExporter.writeTable(pw, rows);
  }

  /**
   * Rows come out as application ID, installer type and then the add-on target ID, the last only
   * for ADD_ON installers; the add-on row is built first but appended after the type row.
   */
  private void writeUpdateOptionsReport(PrintWriter pw) {
    List<String[]> rows = new ArrayList<>();
    rows.add(new String[]{
        Messages2.messageRef("update.options.applicationId.label"),
        ((Install4JConfig) getRoot()).getGeneralConfig().getApplicationId(false)
    });

    List<String[]> addOnRows = new ArrayList<>();
    if (installerType == InstallerType.ADD_ON) {
      addOnRows.add(new String[]{
          ConfigMessages.formatMessage("installerGui.report.addOnTargetApplicationId.label", "Add-on target application ID",
              new Object[0]),
          HtmlUtil.escape(addOnAppId)
      });
    }
    rows.add(new String[]{
        ConfigMessages.formatMessage("installerGui.report.installerType.label", "Installer type", new Object[0]),
        installerType.toString()
    });

    rows.addAll(addOnRows);
    HtmlReportExporter.writeTable(pw, rows);
  }

  /**
   * Releases the bean instances of every application's screens and startup config and of the
   * top-level styles; using | rather than || keeps every release running after the first true.
   * Returns whether anything was released.
   */
  public boolean releaseBeanInstances() {
    boolean hasReleasedBeans = false;

    for (ApplicationConfig application : applications) {
      hasReleasedBeans = hasReleasedBeans | releaseBeanInstancesIn(application.getScreens())
          | releaseBeanInstance(application.getStartup());
    }

    return hasReleasedBeans | releaseBeanInstancesIn(styles);
  }

  private boolean releaseBeanInstancesIn(List<? extends BeanConfig2> configs) {
    boolean hasReleasedBeans = false;

    for (BeanConfig2 config : configs) {
      hasReleasedBeans |= releaseBeanInstance(config);
    }

    return hasReleasedBeans;
  }

  /**
   * Releases the config's own bean with true and, for a ScreenConfig, also its action and form
   * component configs.
   */
  private boolean releaseBeanInstance(BeanConfig2 config) {
    boolean hasReleasedBeans = config.releaseBeanInstance(true);
    if (config instanceof ScreenConfig) {
      ScreenConfig structureConfig = (ScreenConfig) config;
      hasReleasedBeans = hasReleasedBeans | releaseBeanInstancesIn(structureConfig.getActionConfigs())
          | releaseBeanInstancesIn(structureConfig.getFormComponentConfigs());
    }

    return hasReleasedBeans;
  }

  /**
   * Searches the applications only, not the styles, using ClassMatcher on the given bean class.
   */
  public <C extends Bean> BeanConfig2<C> findBeanByType(Class<C> clazz) {
    return BeanConfig2.find(new BeanConfig2.ClassMatcher(clazz), applications);
  }

  /**
   * The styles list is searched only when nothing matched in the applications and the flag is
   * true; the parameter named styles hides the field, hence this.styles below.
   */
  public BeanConfig2 findBeanMatching(BeanConfig2.ConfigVisitor visitor, boolean styles) {
    BeanConfig2 configure = BeanConfig2.find(visitor, applications);
    if (configure == null && styles) {
      configure = BeanConfig2.find(visitor, this.styles);
    }

    return configure;
  }

  public BeanConfig2 findBeanById(String id) {
    return BeanConfig2.find(new BeanConfig2.IdMatcher(id), applications);
  }

  /**
   * Returns the first application whose tree holds a config with the same ID as the given one, so
   * configs are matched by ID, not by identity.
   */
  public ApplicationConfig findApplicationOf(BeanConfig2 config) {
    for (ApplicationConfig applicationConfig : applications) {
      if (applicationConfig.findConfig(new BeanConfig2.IdMatcher(config.getId())) != null) {
        return applicationConfig;
      }
    }

    return null;
  }

  /**
   * Collects the merged project IDs of non-local links in the order they are first met, with
   * LinkedHashSet dropping duplicates. Links are found inside bean groups and among a screen's
   * actions; form components are not scanned.
   */
  public Set<String> getReferencedIds() {
    Set<String> referencedIds = new LinkedHashSet<>();
    for (ApplicationConfig application : applications) {
      collectReferencedIds(application.getScreens(), referencedIds);
    }
    return referencedIds;
  }

  private void collectReferencedIds(List<BeanConfig2> configs, Set<String> referencedIds) {
    for (BeanConfig2 beanConfig : configs) {
      if (beanConfig instanceof LinkConfig) {
        LinkConfig linkConfig = (LinkConfig) beanConfig;
        if (!linkConfig.isLocal()) {
          referencedIds.add(linkConfig.getMergedProjectId());
        }
      } else if (beanConfig instanceof BeanGroupConfig) {
        collectReferencedIds(((BeanGroupConfig) beanConfig).getBeanConfigs(), referencedIds);
      } else if (beanConfig instanceof ScreenConfig) {
        collectReferencedIds(((ScreenConfig) beanConfig).getActionConfigs(), referencedIds);
      }
    }
  }
}
