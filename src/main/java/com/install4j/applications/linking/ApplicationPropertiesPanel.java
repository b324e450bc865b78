/*
 * Builds the property sheet for an application bean. It holds a macOS entitlements file, a Unix
 * script fragment, an Info.plist fragment, an icon setting and an installer variables category.
 * Custom applications also get a file set choice and a launcher integration category. Each
 * property is an anonymous subclass that reads and writes through getBean() at call time, so the
 * same property objects follow whichever bean initBean loads. createComponents has to run before
 * initBean, addProperties, onShow and disposeEditors, because those methods use the two editor
 * fields that it assigns.
 */
package com.install4j.applications.linking;

import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beans.ExternalFile;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.TypedBeanProperty;
import com.install4j.gui.project.beans.beancatalog.EditorContexts;
import com.install4j.beancatalog.FileProperty;
import com.install4j.beancatalog.StylePropertyPanel;
import com.install4j.bean.property.editor.FileContentSpec;
import com.install4j.bean.property.editor.FileMode;
import com.install4j.build.Messages2;
import com.install4j.build.ui.dialogs.icon.IconConfig;
import com.install4j.applications.ui.integration.LauncherIntegrationPanel;
import com.install4j.config.ConfigMessages;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ElevationType;
import com.install4j.c.e.dialogs.FileChooserField;
import com.install4j.files.editor.icon.IconEditorFactory;
import com.install4j.AppUi;
import com.install4j.launcher.Icons;
import com.install4j.runtime.beans.applications.Application;
import com.install4j.runtime.beans.applications.ApplicationWithPathBeanInfo;
import com.install4j.runtime.beans.applications.CustomApplication;
import com.install4j.runtime.beans.common.CategoryUtil;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ApplicationPropertiesPanel extends StylePropertyPanel {

    /**
     * Public name of the file set property, so that other code can refer to that property by this
     * key.
     */
    public static final String filesetKey = "__install4j$fileset";
    private static final Icon variablesIcon = Icons.variableIcon;
    private static final Icon launcherIcon = AppUi.loadMenuIcon("launcher_integration.svg");

    public static final String installerVariablesTitle = Messages2.message("applications.panel.installerVariables.title", "Installer Variables");
    public static final String launcherIntegrationTitle = Messages2.message("applications.panel.launcherIntegration.title", "Launcher Integration");

    /**
     * Assigned in createComponents and null until then. Both editors are built with the same owner
     * panel.
     */
    private VariablesPanel variablesEditor;
    private LauncherIntegrationPanel launcherEditor;

    public ApplicationPropertiesPanel(ScreensAndActionsStep howtoFrame) {
        super(howtoFrame);
    }

    @Override
    public void initBean(BeanConfig2 beanConfig) {
        // The cast means only ApplicationConfig beans may be passed; any other BeanConfig2 fails
        // here with ClassCastException before either editor is touched.
        ApplicationConfig bean = (ApplicationConfig) beanConfig;
        variablesEditor.setVariableConfig(bean);
        launcherEditor.setConfiguration(bean);
        super.initBean(beanConfig);
    }

    @Override
    public BeanType getBeanType() {
        return BeanType.APPLICATION;
    }

    /**
     * Unchecked cast used by resolveBean; it fails with ClassCastException for beans that are not
     * ApplicationConfig.
     */
    protected ApplicationConfig castToApplicationConfig(BeanConfig2 beanConfig) {
        return (ApplicationConfig) beanConfig;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        BasePanel owner = getOwner();
        variablesEditor = new VariablesPanel(owner);
        launcherEditor = new LauncherIntegrationPanel(owner);
    }

    @Override
    protected void registerEditors() {
        super.registerEditors();
        // Registers an IconEditorFactory for every IconConfig value in the default editor context,
        // which is how the icon property gets its editor. The lambda casts the owner to
        // ScreensAndActionsStep each time an editor is created, so the owner has to be of that
        // type.
        com.jidesoft.grid.CellEditorManager.registerEditor(IconConfig.class, () -> new IconEditorFactory((ScreensAndActionsStep) getOwner()), EditorContext.DEFAULT_CONTEXT);
    }

    @Override
    protected void addProperties(List list) {
        // Properties appear in the order they are added. super.addProperties must come first,
        // because addFileSetProperty nests its property under the createExecutable property that
        // the superclass list is expected to contain.
        super.addProperties(list);
        addElevationProperty(list);
        addStyleProperties(list);
        addInfoPlistProperty(list);
        addIconProperty(list);
        addCategory(installerVariablesTitle, variablesIcon, variablesEditor);
        // The file set property and the launcher integration category are added only when the
        // instantiated runtime bean is a CustomApplication. Other application types get neither.
        if (isCustomApplication()) {
            addFileSetProperty(list);
            addCategory(launcherIntegrationTitle, launcherIcon, launcherEditor);
        }
    }

    private boolean isCustomApplication() {
        // Decides by the runtime bean obtained from the current ApplicationConfig, not by the
        // config type itself.
        return ((ApplicationConfig) getBean()).getOrInstantiateBean() instanceof CustomApplication;
    }

    @Override
    protected void onComponentActivated(JComponent invoker) {
        super.onComponentActivated(invoker);
        // Only the activated editor is refreshed: the variables table is refreshed, or the
        // launchers are loaded again. Any other invoker gets only the superclass handling.
        if (invoker == variablesEditor) {
            variablesEditor.refreshTable();
        } else if (invoker == launcherEditor) {
            launcherEditor.loadLaunchers();
        }
    }

    private void addElevationProperty(List<Property> list) {
        // The path is read from and written to the current bean's macOS entitlements setting, and
        // it defaults to the empty string when the value is reset.
        FileProperty elevationProperty = new FileProperty("__install4j$entitlements") {

            @Override
            protected String getDefaultPath() {
                return "";
            }

            @Override
            protected String getPath() {
                return ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getMacEntitlementsFile(false);
            }

            @Override
            protected void setPath(String path) {
                ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).setMacEntitlementsFile(path);
            }

        };
        // Lets the user pick a single external file of any type through the all-files wildcard
        // filter; directories cannot be selected.
        FileContentSpec editorContext = new FileContentSpec(FileMode.EXTERNAL, FileSelectionMode.FILES_ONLY.getJFileChooserMode(), FileChooserField.allFilesLabel, FileChooserField.wildcardFilter, FileContentType.OTHER, false, "");
        elevationProperty.setEditorContext(editorContext);
        elevationProperty.setDisplayName(ApplicationConfig.ENTITLEMENTS_LABEL);
        elevationProperty.setDescription(Messages2.text("applications.panel.entitlements.description", "If you have configured code signing for macOS, an entitlements file can unlock certain features on macOS, such as iCloud storage or push notifications."));
        elevationProperty.setCategory(CategoryUtil.CATEGORY_MACOS);
        list.add(elevationProperty);
    }

    private void addStyleProperties(List<Property> list) {
        // Binds a multi-line text property to the content of the bean's custom script.
        // setTypedValue casts its argument to String, so any other value type fails with
        // ClassCastException, and the default value is the empty string.
        TypedBeanProperty fragmentProperty = new TypedBeanProperty("__install4j$scriptFragment", String.class) {

            public String getDefaultText() {
                return "";
            }

            public void setText(String text) {
                ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getCustomScript().setContent(text);
            }

            public String getText() {
                return ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getCustomScript().getContent(false);
            }

            @Override
            public void setTypedValue(Object value) {
                setText((String) value);
            }

            @Override
            public Object getTypedValue() {
                return getText();
            }

            @Override
            public Object getDefaultValue() {
                return getDefaultText();
            }

        };
        fragmentProperty.setEditorContext(EditorContexts.MULTI_LINE_TEXT);
        fragmentProperty.setDisplayName(ApplicationConfig.SCRIPT_FRAGMENT_LABEL);
        fragmentProperty.setDescription(Messages2.text("applications.panel.scriptFragment.description", "On Unix and Linux, the JVM for an installer application is launched by a shell script. To add your own code to the shell script, you can specify a script fragment that is added immediately before the java invocation takes place."));
        fragmentProperty.setCategory(CategoryUtil.CATEGORY_UNIX);
        list.add(fragmentProperty);
    }

    private void addInfoPlistProperty(List<Property> list) {
        // Same text binding pattern as the script fragment, but backed by the bean's Info.plist
        // content and filed under the macOS category.
        TypedBeanProperty fragmentProperty = new TypedBeanProperty("__install4j$infoPlistFragment", String.class) {

            public String getDefaultText() {
                return "";
            }

            public void setText(String text) {
                ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getInfoPlist().setContent(text);
            }

            public String getText() {
                return ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getInfoPlist().getContent(false);
            }

            @Override
            public void setTypedValue(Object value) {
                setText((String) value);
            }

            @Override
            public Object getTypedValue() {
                return getText();
            }

            @Override
            public Object getDefaultValue() {
                return getDefaultText();
            }

        };
        fragmentProperty.setEditorContext(EditorContexts.MULTI_LINE_TEXT);
        fragmentProperty.setDisplayName(ApplicationConfig.INFO_PLIST_FRAGMENT_LABEL);
        fragmentProperty.setDescription(Messages2.text("applications.panel.infoPlist.description", "On macOS, you may want to add additional elements to the Info.plist file of the application bundle in order to customize its behavior in ways that are not directly supported by install4j."));
        fragmentProperty.setCategory(CategoryUtil.CATEGORY_MACOS);
        list.add(fragmentProperty);
    }

    private void addFileSetProperty(List<Property> list) {
        // The value is the id of a file set, stored on the current bean through setFilesetId. An
        // empty string is the default value.
        Property fileSetProperty = new TypedBeanProperty(filesetKey, String.class, null) {

            public String getDefaultText() {
                return "";
            }

            public void setText(String text) {
                ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).setFilesetId(text);
            }

            public String getText() {
                return ((ApplicationConfig) ApplicationPropertiesPanel.this.getBean()).getFilesetId();
            }

            @Override
            public void setTypedValue(Object value) {
                setText((String) value);
            }

            @Override
            public Object getTypedValue() {
                return getText();
            }

            @Override
            public Object getDefaultValue() {
                return getDefaultText();
            }

        };
        // The choices are the ids of the project's file sets, shown by name; empty is the default.
        List<com.install4j.config.files.FileSet> filesets = getConfig().getFileSettings().getFilesets();
        // Slot 0 holds the empty default and each file set id follows in list order. With two file
        // sets the array has three entries: the empty string, then the first id, then the second.
        Object[] filesetIds = new Object[filesets.size() + 1];
        filesetIds[0] = "";
        for (int i = 0; i < filesets.size(); i++) {
            filesetIds[i + 1] = filesets.get(i).getId();
        }
        // Each choice is labelled with its file set's name when findFileset resolves the id. When
        // findFileset returns null, the label passed in by the editor is used.
        EditorContext filesetEditorContext = createEnumEditorContext(String.class, filesetIds, (value, label) -> {
            com.install4j.config.files.FileSet fileset = getConfig().getFileSettings().findFileset((String)value);
            return fileset != null ? fileset.getName(false) : label;
        });
        fileSetProperty.setEditorContext(filesetEditorContext);
        fileSetProperty.setCategory(ApplicationWithPathBeanInfo.CATEGORY_EXECUTABLE);
        fileSetProperty.setDisplayName(ConfigMessages.formatMessageRef("launcher.report.fileset.label"));
        fileSetProperty.setDescription(Messages2.text("applications.panel.fileset.description", "Choose the file set to which the installer application is added. File sets can be defined on the Files->Define Distribution Tree step."));
        // Added through addProperty rather than directly, so for a custom application it becomes a
        // child of the createExecutable property instead of a top-level entry.
        addProperty(fileSetProperty, list);
    }

    private void addIconProperty(List<Property> list) {
        // Reading and writing go to different places. The value shown comes from the owner's icon
        // settings, while a value set by the user is written into the runtime bean and the
        // application config.
        Property iconProperty = new TypedBeanProperty("__install4j$icon", IconConfig.class, null) {

            public IconConfig createDefaultConfig() {
                return new IconConfig();
            }

            public void applyIconConfig(IconConfig config) {
                ApplicationConfig appBean = (ApplicationConfig) ApplicationPropertiesPanel.this.getBean();
                Application bean = appBean.getOrInstantiateBean();
                // The custom-icon flag follows config.isCustomized(). Each image file becomes an
                // ExternalFile built from its path, and a null image array results in an empty
                // array rather than null.
                bean.setUseCustomIcon(config.isCustomized());
                File[] imageFiles = config.getImageFiles();
                List<ExternalFile> customIconImageFiles = new ArrayList<>();
                if (imageFiles != null) {
                    for (File imageFile : imageFiles) {
                        customIconImageFiles.add(new ExternalFile(imageFile.getPath()));
                    }
                }
                bean.setCustomIconImageFiles(customIconImageFiles.toArray(new ExternalFile[0]));
                // The .ico and .icns paths are stored on the application config itself, not on the
                // runtime bean.
                appBean.setCustomIcoFile(config.getIcoPath());
                appBean.setCustomIcnsFile(config.getIcnsPath());
            }

            public IconConfig getIconConfig() {
                return ((ScreensAndActionsStep) ApplicationPropertiesPanel.this.getOwner()).getIconSettings();
            }

            @Override
            public void setTypedValue(Object value) {
                applyIconConfig((IconConfig) value);
            }

            @Override
            public Object getTypedValue() {
                return getIconConfig();
            }

            @Override
            public Object getDefaultValue() {
                return createDefaultConfig();
            }

        };
        iconProperty.setCategory(ApplicationWithPathBeanInfo.CATEGORY_EXECUTABLE);
        iconProperty.setDisplayName(ApplicationConfig.ICON_LABEL);
        iconProperty.setDescription(Messages2.text("applications.panel.icon.description", "By default, a standard installer icon is used for the executable. To customize the icon, press the customizer button in the configuration pane."));
        list.add(iconProperty);
    }

    /**
     * Custom applications get the property nested under createExecutable, and that lookup throws
     * if the property is absent. All other applications get it appended to the list.
     */
    private void addProperty(Property p, List<Property> destination) {
        if (isCustomApplication()) {
            Property createExecutableProperty = findCreateExecutableProperty(destination);
            createExecutableProperty.addChild(p);
        } else {
            destination.add(p);
        }
    }

    /**
     * Linear search by exact property name over the top-level list only; nested children are not
     * examined. Throws IllegalStateException when nothing matches.
     */
    private Property findCreateExecutableProperty(List<Property> properties) {
        for (Property property : properties) {
            if (property.getName().equals("createExecutable")) {
                return property;
            }
        }
        throw new IllegalStateException("Property createExecutable not found");
    }

    @Override
    protected void onPropertyChanged(PropertyChangeEvent evt, PropertyDescriptor descriptor) {
        super.onPropertyChanged(evt, descriptor);
        String propertyName = evt.getPropertyName();
        // Changes to the executable name or directory mark the whole project frame modified, on
        // top of whatever the superclass does for the change.
        if (propertyName.equals("executableName")
                || propertyName.equals("executableDirectory")) {
            getOwner().getFrame().markModified();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Only reload while the variables editor is on screen
        if (variablesEditor.isShowing()) {
            variablesEditor.reloadVariables();
        }
    }

    /**
     * The variables editor is disposed, while the launcher editor only has its configuration
     * cleared.
     */
    public void disposeEditors() {
        variablesEditor.dispose();
        launcherEditor.clearConfiguration();
    }

    @Override
    protected Object[] getAllowedElevationTypes() {
        // Only two elevation choices are offered here: elevate or none.
        return new Object[]{ElevationType.ELEVATE, ElevationType.NONE};
    }

    @Override
    protected String getInheritFromParentLabel() {
        // The inherit-from-parent choice is labelled with the default style name.
        return DEFAULT_STYLE_NAME;
    }

    @Override
    protected BeanConfig2 resolveBean(BeanConfig2 beanConfig2) {
        return castToApplicationConfig(beanConfig2);
    }
}
