/*
 * Builds the property sheet for a single screen in the installer editor. It starts from the
 * properties inherited from ControlFlowPanel, then adds a validation script, a quit-after-screen
 * flag, the back button type, a wizard index property with dependent children, pre- and
 * post-activation scripts, and groups for promoted external parameters. Each property is an
 * anonymous subclass whose getter and setter go through getBeanConfig() at call time, so edits go
 * straight into the ScreenConfig. The one exception is the first-screen check for the back button,
 * which is captured once when the list is built. Children of the wizard index property are shown
 * or hidden by discriminators that test the selected change type. The class also hosts form
 * components, so initialization and navigation are passed to both parent types.
 */
package com.install4j.gui.screen;

import com.welneria.internal.gui.property.SubcategoryProperty;
import com.install4j.api.beaninfo.FileContentType;
import com.install4j.api.beaninfo.FileSelectionMode;
import com.install4j.api.beaninfo.VisibilityDiscriminator;
import com.install4j.api.beans.Anchor;
import com.install4j.api.screens.Screen;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ExternalParameter;
import com.install4j.config.application.ExternalParametrization;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.ScreenConfig;
import com.install4j.config.application.WizardIndexChangeType;
import com.install4j.config.application.WizardIndexDefaults;
import com.install4j.build.Messages2;
import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.TypedBeanProperty;
import com.install4j.beancatalog.ControlFlowPanel;
import com.install4j.beancatalog.FileProperty;
import com.install4j.beancatalog.ScriptBeanProperty;
import com.install4j.bean.property.editor.ScriptEditorContext;
import com.install4j.bean.property.editor.FileContentSpec;
import com.install4j.bean.property.editor.FileMode;
import com.install4j.ide.gui.beans.editors.ChoiceLabelProvider;
import com.install4j.formcomponents.FormComponentFormPage;
import com.install4j.formcomponents.FormComponentHost;
import com.install4j.formcomponents.FormComponentsCustomizerPanel;
import com.install4j.formcomponents.ExternalParametrizationType;
import com.install4j.c.e.dialogs.FileChooserField;
import com.install4j.runtime.beans.mappers.MapPropertyConverter;
import com.install4j.runtime.beans.propertycustomizers.WizardIndexStepsCustomizer;
import com.install4j.runtime.beans.screens.BackButtonType;
import com.install4j.runtime.beans.screens.ScreenBeanMessages;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.awt.Color;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves both as a control-flow property panel and as a FormComponentHost. The form page created
 * in the constructor is handed out by getFormPanel and is kept for the life of the panel.
 */
public class ScreenPropertiesPanel extends ControlFlowPanel implements FormComponentHost {
    /**
     * Names under which the synthetic screen properties are created. The property objects below
     * receive them as their identifiers.
     */
    public static final String FINISH_SCREEN = "__install4j$finishScreen";
    public static final String SAFE_BACK_BUTTON = "__install4j$safeBackButton";
    public static final String WIZARD_INDEX_CHANGE_TYPE = "__install4j$wizardIndexChangeType";
    public static final String WIZARD_INDEX_KEY = "__install4j$wizardIndexKey";


    public static final String STEPS = "__install4j$steps";
    public static final String PARTIALLY_DEFINED = "__install4j$partiallyDefined";
    public static final String MAX_WIDTH = "__install4j$maxWidth";
    public static final String MIN_WIDTH = "__install4j$minWidth";
    public static final String NUMBERED = "__install4j$numbered";
    public static final String BACKGROUND = "__install4j$background";
    public static final String FOREGROUND = "__install4j$foreground";
    public static final String BACKGROUND_IMAGE = "__install4j$backgroundImage";
    public static final String BACKGROUND_IMAGE_ANCHOR = "__install4j$backgroundImageAnchor";
    public static final String INITIAL_KEY = "__install4j$initialKey";

    /**
     * Localized category shared by the pre-activation script, the post-activation script and the
     * wizard index property.
     */
    public static final String ACTIVATION_CATEGORY = Messages2.message("screen.panel.category.activation", "Screen Activation", new Object[0]);
    /**
     * Sort orders within each category. In the control flow category, validation (5) comes before
     * quit-after-screen (20) and the back button (30). In the activation category, pre-activation
     * (10), post-activation (20) and wizard index (30) share the order values, and the categories
     * keep them apart.
     */
    private static final Integer PRE_ACTIVATE_ORDER = 10;
    private static final Integer POST_ACTIVATE_ORDER = 20;
    private static final Integer WIZARD_INDEX_ORDER = 30;
    private static final Integer VALIDATION_ORDER = 5;
    private static final Integer FINISH_SCREEN_ORDER = 20;
    public static final Integer SAFE_BACK_BUTTON_ORDER = 30;

    /**
     * One string links two things: it is the context set on the steps property, and the name given
     * to the MapPropertyConverter in addProperties. Changing one without the other breaks the link
     * to WizardIndexStepsCustomizer.
     */
    private static final String WIZARD_INDEX_STEPS_NAME = "wizardIndexSteps";

    /**
     * Created once in the constructor with this panel as host, and returned unchanged by
     * getFormPanel.
     */
    private FormComponentFormPage formPanel;

    public ScreenPropertiesPanel(ScreensAndActionsStep screenPanel) {
        super(screenPanel);
        // Runs after super(...), so the superclass is fully constructed before the form page sees
        // this host.
        formPanel = new FormComponentFormPage(this);
    }

    public ScreensAndActionsStep getScreenPanel() {
        // The cast expects the superclass to return the ScreensAndActionsStep given to the
        // constructor; any other BasePanel would throw ClassCastException. It calls
        // super.getScreen(), not the overridden getScreen below, so the two methods do not
        // recurse.
        return (ScreensAndActionsStep) super.getScreen();
    }

    @Override
    public FormComponentsCustomizerPanel getFormPanel() {
        return formPanel;
    }

    @Override
    public ExternalParametrizationType getExternalParametrizationType() {
        return ExternalParametrizationType.SCREEN;
    }

    @Override
    public InstallerMode getInstallerMode() {
        // The installer mode is not stored here; it is read from the owning step on each call.
        return getScreenPanel().getApplicationType();
    }

    @Override
    public void initBean(BeanConfig2 bean) {
        // The ControlFlowPanel initialization runs first, then the FormComponentHost default
        // method for the same bean. Both are needed because the class inherits behaviour from
        // each.
        super.initBean(bean);
        FormComponentHost.super.initBean(bean);
    }

    @Override
    public boolean navigateTo(List keys) {
        // Navigation first tries the control-flow properties. Only if they do not handle the key
        // path is it passed to the form component host. The result is true when either one handled
        // it.
        if (!super.navigateTo(keys)) {
            return FormComponentHost.super.navigateTo(keys);
        }
        return true;
    }

    @Override
    public BeanType getBeanType() {
        return BeanType.SCREEN;
    }

    @Override
    protected String getActivationLabel() {
        // Fragment used to phrase the activation condition for a screen.
        return Messages2.message("screen.panel.activation.displayed.fragment", "is displayed", new Object[0]);
    }

    /**
     * Unchecked cast; a config that is not a ScreenConfig throws ClassCastException.
     */
    protected ScreenConfig asScreenConfig(BeanConfig2 config) {
        return (ScreenConfig) config;
    }

    @Override
    protected boolean isHiddenProperty(PropertyDescriptor propertyDescriptor) {
        final String name = propertyDescriptor.getName();
        // Besides whatever the superclass hides, the installerContext and uninstallerContext bean
        // properties never appear in the sheet.
        return super.isHiddenProperty(propertyDescriptor) || name.equals("installerContext") || name.equals("uninstallerContext");
    }

    @Override
    protected void addProperties(List properties) {
        // The inherited properties come first. The screen-specific ones added below follow in this
        // call order, and the order values set in each category decide how they sort.
        super.addProperties(properties);

        addValidationProperty(properties);
        addFinishScreenProperty(properties);
        addSafeBackButtonProperty(properties);
        // The wizard index property is returned so the next adders can attach their properties as
        // its children instead of adding them to the top-level list.
        TypedBeanProperty wizardIndexBaseProp = addWizardIndexChangeTypeProperty(properties);
        addWizardIndexKeyProperty(wizardIndexBaseProp);
        addStepsProperty(wizardIndexBaseProp);
        addInitialKeyProperty(wizardIndexBaseProp);
        addPartiallyDefinedProperty(wizardIndexBaseProp);
        addNumberedProperty(wizardIndexBaseProp);
        addMaxWidthProperty(wizardIndexBaseProp);
        addMinWidthProperty(wizardIndexBaseProp);
        addBackgroundProperty(wizardIndexBaseProp);
        addForegroundProperty(wizardIndexBaseProp);

        // The background image property is returned so the anchor property can hang under it and
        // follow its value rather than the change type.
        FileProperty backgroundImageProperty = addBackgroundImageProperty(wizardIndexBaseProp);
        addBackgroundImageAnchorProperty(backgroundImageProperty);

        addPreActivateProperty(properties);
        addPostActivateProperty(properties);
        // Registered under the same name as the steps property's context, so the LinkedHashMap of
        // steps is edited through WizardIndexStepsCustomizer.
        addPropertyConverter(new MapPropertyConverter(WIZARD_INDEX_STEPS_NAME, WizardIndexStepsCustomizer.class));
        addFormComponentCustomizer();
        // Promoted parameters come last. The search starts from the screen's direct child configs
        // and descends into groups.
        addPromotedProperties(properties, ((ScreenConfig) getBeanConfig()).getChildBeanConfigs());
    }

    /**
     * The stored script is supplied through getDefaultPath while getPath stays empty, and setPath
     * writes edits back to the screen config. The post-activation and validation properties use
     * the same pattern.
     */
    private void addPreActivateProperty(List<Property> properties) {
        ScriptBeanProperty preActivateProp = new ScriptBeanProperty("__install4j$preActivate", PRE_ACTIVATE_ORDER) {
            @Override
            protected String getPath() {
                return "";
            }

            @Override
            protected String getDefaultPath() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getPreActivationScript(false);
            }

            @Override
            protected void setPath(String script) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).setPreActivationScript(script);
            }
        };
        preActivateProp.setCategory(ACTIVATION_CATEGORY);
        preActivateProp.setDisplayName(ScreenConfig.PRE_ACTIVATION_DISPLAY_NAME);
        preActivateProp.setDescription(Messages2.text("screen.panel.preActivation.description",
                "This script is called each time just before the screen is displayed."));
        // Void.TYPE marks a script whose return value is not used. The validation script uses
        // Boolean.TYPE instead.
        preActivateProp.setEditorContext(new ScriptEditorContext(Void.TYPE, ((ScreenConfig) getBeanConfig()).getScriptContext()));

        properties.add(preActivateProp);
    }

    private void addPostActivateProperty(List<Property> properties) {
        // Same structure as the pre-activation property, but it reads and writes the
        // post-activation script and sorts after it (20 against 10).
        ScriptBeanProperty postActivateProp = new ScriptBeanProperty("__install4j$postActivate", POST_ACTIVATE_ORDER) {
            @Override
            protected String getPath() {
                return "";
            }

            @Override
            protected String getDefaultPath() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getPostActivationScript(false);
            }

            @Override
            protected void setPath(String script) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).setPostActivationScript(script);
            }
        };
        postActivateProp.setCategory(ACTIVATION_CATEGORY);
        postActivateProp.setDisplayName(ScreenConfig.POST_ACTIVATION_DISPLAY_NAME);
        postActivateProp.setDescription(Messages2.text("screen.panel.postActivation.description",
                "This script is called each time just after the screen has been displayed. It is not invoked in console or unattended mode."));
        postActivateProp.setEditorContext(new ScriptEditorContext(Void.TYPE, ((ScreenConfig) getBeanConfig()).getScriptContext()));

        properties.add(postActivateProp);
    }

    private void addValidationProperty(List<Property> properties) {
        // Placed in the control flow category with order 5, so it sorts ahead of quit-after-screen
        // and the back button.
        ScriptBeanProperty validationProp = new ScriptBeanProperty("__install4j$validation", VALIDATION_ORDER) {
            @Override
            protected String getPath() {
                return "";
            }

            @Override
            protected String getDefaultPath() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getValidationScript(false);
            }

            @Override
            protected void setPath(String script) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).setValidationScript(script);
            }
        };
        validationProp.setCategory(CONTROL_FLOW_CATEGORY_NAME);
        validationProp.setDisplayName(ScreenConfig.VALIDATION_DISPLAY_NAME);
        validationProp.setDescription(Messages2.text("screen.panel.validation.description",
                "This expression or script is called when the user clicks the next button. If it returns false, the current screen will be displayed again. You can use this to validate user input. Error messages are not displayed automatically, you can use the Util.showErrorMessage(String errorMessage) method in your script."));
        ScreenConfig screenConfig = (ScreenConfig) getBeanConfig();
        // Boolean.TYPE because the script's true or false result decides whether the screen is
        // left or shown again.
        validationProp.setEditorContext(new ScriptEditorContext(Boolean.TYPE, screenConfig.getScriptContext()));

        properties.add(validationProp);
    }

    private void addFinishScreenProperty(List<Property> properties) {
        // Defaults to false. The value lives only in the screen config through setFinishScreen and
        // isFinishScreen.
        TypedBeanProperty<Boolean> finishScreenProp = new TypedBeanProperty<>(FINISH_SCREEN, Boolean.class, FINISH_SCREEN_ORDER) {
            @Override
            public Boolean getDefaultValue() {
                return false;
            }

            @Override
            public void setTypedValue(Boolean value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).setFinishScreen(value);
            }

            @Override
            public Boolean getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).isFinishScreen();
            }
        };
        finishScreenProp.setCategory(CONTROL_FLOW_CATEGORY_NAME);
        finishScreenProp.setDisplayName(Messages2.message("screen.panel.finishScreen.name", "Quit after screen", new Object[0]));
        finishScreenProp.setDescription(Messages2.text("screen.panel.finishScreen.description",
                "If the screen should have a \"Finish\" button instead of a \"Next\" button. The installer or uninstaller will quit after this screen. The \"Cancel\" button will not be visible if this option is checked."));

        properties.add(finishScreenProp);
    }

    private void addSafeBackButtonProperty(List<Property> properties) {
        // The enum editor offers every BackButtonType constant, and BACK_BUTTON_TYPE_CONVERTER
        // supplies the label shown for each one.
        final EditorContext backButtonTypeContext = createEnumEditorContext(BackButtonType.class, BackButtonType.class.getEnumConstants(), BACK_BUTTON_TYPE_CONVERTER);
        // Evaluated once, when the property list is built, by asking the screen bean from
        // getOrInstantiateBean whether its previous button is visible. If the screen later moves
        // in the sequence, the flag stays stale until the properties are built again.
        final boolean isFirstScreen = !(((ScreenConfig) getBeanConfig()).getOrInstantiateBean()).isPreviousVisible();

        TypedBeanProperty safeBackButton = new TypedBeanProperty<BackButtonType>(SAFE_BACK_BUTTON, BackButtonType.class, SAFE_BACK_BUTTON_ORDER) {
            @Override
            public BackButtonType getDefaultValue() {
                return ScreenConfig.DEFAULT_BACK_BUTTON_TYPE;
            }

            @Override
            public void setTypedValue(BackButtonType value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).setBackButtonType(value);
            }

            @Override
            public BackButtonType getTypedValue() {
                // On a first screen the sheet always shows HIDDEN, whatever type is stored. For
                // example, a stored SAFE is still displayed as HIDDEN because this getter never
                // reads it in that case.
                return isFirstScreen ? BackButtonType.HIDDEN : ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getBackButtonType();
            }
        };
        safeBackButton.setCategory(CONTROL_FLOW_CATEGORY_NAME);
        safeBackButton.setDisplayName(Messages2.message("screen.panel.backButton.name", "Back button", new Object[0]));
        safeBackButton.setDescription(Messages2.text("screen.panel.backButton.description",
                "Allowing the user to go back to previous screens can be problematic if the previous screen has actions attached that cannot be executed multiple times. By default, every action is just executed once, all actions have a property to allow multiple execution. The default behavior is the \"Safe back button\", where the back button is hidden if the previous screen has actions attached that cannot be executed multiple times."));
        safeBackButton.setEditorContext(backButtonTypeContext);
        // Editing is switched off in the same case, so the setter cannot store a value the getter
        // would hide anyway.
        if (isFirstScreen) {
            safeBackButton.setEditable(false);
        }

        properties.add(safeBackButton);
    }

    private TypedBeanProperty<WizardIndexChangeType> addWizardIndexChangeTypeProperty(List<Property> properties) {
        // The editor context comes from the enum type itself. Unlike the back button, no custom
        // label provider is used here.
        final EditorContext context = createEditorContext(WizardIndexChangeType.class);
        // Its value controls which child properties are visible: STEP shows only the step key, NEW
        // shows the whole new-index set, and any other value shows none of them.
        TypedBeanProperty<WizardIndexChangeType> wizardIndexBaseProp = new TypedBeanProperty<WizardIndexChangeType>(WIZARD_INDEX_CHANGE_TYPE, WizardIndexChangeType.class, WIZARD_INDEX_ORDER) {
            @Override
            public WizardIndexChangeType getDefaultValue() {
                return ScreenConfig.DEFAULT_WIZARD_INDEX_CHANGE_TYPE;
            }

            @Override
            public void setTypedValue(WizardIndexChangeType value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).setWizardIndexChangeType(value);
            }

            @Override
            public WizardIndexChangeType getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexChangeType();
            }
        };
        wizardIndexBaseProp.setCategory(ACTIVATION_CATEGORY);
        wizardIndexBaseProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.name", "Wizard index", new Object[0]));
        wizardIndexBaseProp.setDescription(Messages2.html("screen.panel.wizardIndex.description",
                "Every screen can set or change the current wizard index. The wizard index is an optional panel on the left side of the wizard that shows overall installation progress. You can leave the index unchanged as it was set by a previous screen, change the step in the current wizard index, removed the current wizard index ot configure a new wizard index. For conditional construction of a wizard index, please use the <tt>com.install4j.api.context.WizardIndex</tt> class in the \"Pre-activation\" script."));
        wizardIndexBaseProp.setEditorContext(context);

        properties.add(wizardIndexBaseProp);
        // The same object goes into the list and is returned, so children added later appear
        // beneath it.
        return wizardIndexBaseProp;
    }

    private void addWizardIndexKeyProperty(TypedBeanProperty<WizardIndexChangeType> wizardIndexBaseProp) {
        // No order value is passed; as a child it is placed under the wizard index property rather
        // than sorted in a category.
        TypedBeanProperty<String> wizardIndexKeyProp = new TypedBeanProperty<String>(WIZARD_INDEX_KEY, String.class) {
            @Override
            public String getDefaultValue() {
                return "";
            }

            @Override
            public void setTypedValue(String value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).setWizardIndexKey(value);
            }

            @Override
            public String getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexKey();
            }
        };
        wizardIndexKeyProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.stepKey.name", "Step key", new Object[0]));
        wizardIndexKeyProp.setDescription(Messages2.text("screen.panel.wizardIndex.stepKey.description",
                "The key for the step in the wizard index that should be activated."));
        // Visible only when the change type is STEP. For example, switching the parent to NEW
        // hides this row and shows the new-index properties instead.
        wizardIndexKeyProp.setVisibilityDiscriminator(STEP_VISIBILITY);

        wizardIndexBaseProp.addChild(wizardIndexKeyProp);
    }

    private void addStepsProperty(TypedBeanProperty<WizardIndexChangeType> wizardIndexBaseProp) {
        // LinkedHashMap keeps insertion order, so the editor preserves the order in which steps
        // are defined. The default comes from the wizard index config rather than a constant.
        TypedBeanProperty<LinkedHashMap> stepsProp = new TypedBeanProperty<LinkedHashMap>(STEPS, LinkedHashMap.class) {
            @Override
            public LinkedHashMap getDefaultValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().getDefaultSteps();
            }

            @Override
            public void setTypedValue(LinkedHashMap value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().setSteps(value);
            }

            @Override
            public LinkedHashMap getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().getSteps();
            }
        };
        // Must equal WIZARD_INDEX_STEPS_NAME, the name under which the map converter is registered
        // in addProperties.
        stepsProp.setContext(WIZARD_INDEX_STEPS_NAME);
        stepsProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.steps.name", "Steps", new Object[0]));
        stepsProp.setDescription(Messages2.text("screen.panel.wizardIndex.steps.description",
                "The steps that are displayed by the wizard index. Each step has a key that you can use to switch to that step later on by setting the wizard index property to \"Activate another step\" and specifying that key."));
        // NEW_STEP_VISIBILITY, here and on the other new-index properties, hides the row unless
        // the parent's change type is NEW.
        stepsProp.setVisibilityDiscriminator(NEW_STEP_VISIBILITY);

        wizardIndexBaseProp.addChild(stepsProp);
    }

    private void addPartiallyDefinedProperty(TypedBeanProperty<WizardIndexChangeType> wizardIndexBaseProp) {
        // Like every new-index property below, it reads and writes through getWizardIndexConfig()
        // of the current screen config, and takes its default from WizardIndexDefaults.
        TypedBeanProperty<Boolean> partiallyDefinedProp = new TypedBeanProperty<Boolean>(PARTIALLY_DEFINED, Boolean.class) {
            @Override
            public Boolean getDefaultValue() {
                return WizardIndexDefaults.DEFAULT_PARTIALLY_DEFINED;
            }

            @Override
            public void setTypedValue(Boolean value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().setPartiallyDefined(value);
            }

            @Override
            public Boolean getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().isPartiallyDefined();
            }
        };
        partiallyDefinedProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.partiallyDefined.name", "Partially defined", new Object[0]));
        partiallyDefinedProp.setDescription(Messages2.text("screen.panel.wizardIndex.partiallyDefined.description",
                "If selected, the list of wizard index steps will be partially defined. This means that a \"...\" entry will be appended at the bottom."));
        partiallyDefinedProp.setVisibilityDiscriminator(NEW_STEP_VISIBILITY);

        wizardIndexBaseProp.addChild(partiallyDefinedProp);
    }

    private void addMaxWidthProperty(TypedBeanProperty<WizardIndexChangeType> wizardIndexBaseProp) {
        // The two width properties store Integer values and form a pair: this one caps the index
        // width, the next one sets its floor.
        TypedBeanProperty<Integer> maxWidthProp = new TypedBeanProperty<Integer>(MAX_WIDTH, Integer.class) {
            @Override
            public Integer getDefaultValue() {
                return WizardIndexDefaults.DEFAULT_MAX_WIDTH;
            }

            @Override
            public void setTypedValue(Integer value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().setMaxWidth(value);
            }

            @Override
            public Integer getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().getMaxWidth();
            }
        };
        maxWidthProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.maxWidth.name", "Maximum width", new Object[0]));
        maxWidthProp.setDescription(Messages2.text("screen.panel.wizardIndex.maxWidth.description",
                "The maximum width of the wizard index in pixels. The preferred with is determined by the longest step name, the maximum width is an upper bound for the actual width."));
        maxWidthProp.setVisibilityDiscriminator(NEW_STEP_VISIBILITY);

        wizardIndexBaseProp.addChild(maxWidthProp);
    }

    private void addMinWidthProperty(TypedBeanProperty<WizardIndexChangeType> wizardIndexBaseProp) {
        TypedBeanProperty<Integer> minWidthProp = new TypedBeanProperty<Integer>(MIN_WIDTH, Integer.class) {
            @Override
            public Integer getDefaultValue() {
                return WizardIndexDefaults.DEFAULT_MIN_WIDTH;
            }

            @Override
            public void setTypedValue(Integer value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().setMinWidth(value);
            }

            @Override
            public Integer getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().getMinWidth();
            }
        };
        minWidthProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.minWidth.name", "Minimum width", new Object[0]));
        minWidthProp.setDescription(Messages2.text("screen.panel.wizardIndex.minWidth.description",
                "The minimum width of the wizard index in pixels. The preferred with is determined by the longest step name, the minimum width is a lower bound for the actual width."));
        minWidthProp.setVisibilityDiscriminator(NEW_STEP_VISIBILITY);

        wizardIndexBaseProp.addChild(minWidthProp);
    }

    private void addNumberedProperty(TypedBeanProperty<WizardIndexChangeType> wizardIndexBaseProp) {
        // Boolean flag stored on the wizard index config; its default comes from
        // WizardIndexDefaults.DEFAULT_NUMBERED.
        TypedBeanProperty<Boolean> numberedButtonProp = new TypedBeanProperty<Boolean>(NUMBERED, Boolean.class) {
            @Override
            public Boolean getDefaultValue() {
                return WizardIndexDefaults.DEFAULT_NUMBERED;
            }

            @Override
            public void setTypedValue(Boolean value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().setNumbered(value);
            }

            @Override
            public Boolean getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().isNumbered();
            }
        };
        numberedButtonProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.numbered.name", "Numbered", new Object[0]));
        numberedButtonProp.setDescription(Messages2.text("screen.panel.wizardIndex.numbered.description",
                "If selected, the steps in the wizard index are numbered."));
        numberedButtonProp.setVisibilityDiscriminator(NEW_STEP_VISIBILITY);

        wizardIndexBaseProp.addChild(numberedButtonProp);
    }

    private void addBackgroundProperty(TypedBeanProperty<WizardIndexChangeType> wizardIndexBaseProp) {
        // Background and foreground colors follow the same pattern, each with its own default from
        // WizardIndexDefaults.
        TypedBeanProperty<Color> backgroundColorProp = new TypedBeanProperty<Color>(BACKGROUND, Color.class) {
            @Override
            public Color getDefaultValue() {
                return WizardIndexDefaults.DEFAULT_BACKGROUND;
            }

            @Override
            public void setTypedValue(Color value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().setBackground(value);
            }

            @Override
            public Color getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().getBackground();
            }
        };
        backgroundColorProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.background.name", "Background color", new Object[0]));
        backgroundColorProp.setDescription(Messages2.text("screen.panel.wizardIndex.background.description",
                "The background color for the index panel. Set to \"None\" to restore the default color."));
        backgroundColorProp.setVisibilityDiscriminator(NEW_STEP_VISIBILITY);

        wizardIndexBaseProp.addChild(backgroundColorProp);
    }

    private void addForegroundProperty(TypedBeanProperty<WizardIndexChangeType> wizardIndexBaseProp) {
        TypedBeanProperty<Color> foregroundColorProp = new TypedBeanProperty<Color>(FOREGROUND, Color.class) {
            @Override
            public Color getDefaultValue() {
                return WizardIndexDefaults.DEFAULT_FOREGROUND;
            }

            @Override
            public void setTypedValue(Color value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().setForeground(value);
            }

            @Override
            public Color getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().getForeground();
            }
        };
        foregroundColorProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.foreground.name", "Foreground color", new Object[0]));
        foregroundColorProp.setDescription(Messages2.text("screen.panel.wizardIndex.foreground.description",
                "The foreground color for the index panel. Set to \"None\" to restore the default color."));
        foregroundColorProp.setVisibilityDiscriminator(NEW_STEP_VISIBILITY);

        wizardIndexBaseProp.addChild(foregroundColorProp);
    }

    private FileProperty addBackgroundImageProperty(TypedBeanProperty<WizardIndexChangeType> wizardIndexBaseProp) {
        // The path comes through getPath, and the default is an empty path, which stands for "no
        // background image".
        FileProperty backgroundImageProp = new FileProperty(BACKGROUND_IMAGE) {
            @Override
            protected String getDefaultPath() {
                return "";
            }

            @Override
            protected String getPath() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().getBackgroundImage();
            }

            @Override
            protected void setPath(String file) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().setBackgroundImage(file);
            }
        };
        // The editor picks an external file with a chooser restricted to files (not directories)
        // and the all-files wildcard filter.
        backgroundImageProp.setEditorContext(new FileContentSpec(FileMode.EXTERNAL, FileSelectionMode.FILES_ONLY.getJFileChooserMode(), FileChooserField.allFilesLabel, FileChooserField.wildcardFilter, FileContentType.OTHER, true, ""));
        backgroundImageProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.backgroundImage.name", "Background image", new Object[0]));
        backgroundImageProp.setDescription(Messages2.text("screen.panel.wizardIndex.backgroundImage.description",
                "The image file for the background of the wizard index panel. Leave empty if no background image is required."));
        backgroundImageProp.setVisibilityDiscriminator(NEW_STEP_VISIBILITY);

        wizardIndexBaseProp.addChild(backgroundImageProp);
        return backgroundImageProp;
    }

    /**
     * Takes TypedBeanProperty<?> because its parent is the FileProperty built just before, not the
     * wizard index property.
     */
    private void addBackgroundImageAnchorProperty(TypedBeanProperty<?> backgroundImageProp) {
        // It is a child of the image property, so its discriminator tests the image path. An empty
        // path such as "" hides it, and any non-empty path shows it.
        TypedBeanProperty<Anchor> backgroundImageAnchorProp = new TypedBeanProperty<Anchor>(BACKGROUND_IMAGE_ANCHOR, Anchor.class) {
            @Override
            public Anchor getDefaultValue() {
                return WizardIndexDefaults.DEFAULT_BACKGROUND_IMAGE_ANCHOR;
            }

            @Override
            public void setTypedValue(Anchor value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().setBackgroundImageAnchor(value);
            }

            @Override
            public Anchor getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().getBackgroundImageAnchor();
            }
        };
        // Uses the editor context registered as "defaultEnumContext" for the Anchor choices.
        backgroundImageAnchorProp.setContext("defaultEnumContext");
        backgroundImageAnchorProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.imageAnchor.name", "Image anchor", new Object[0]));
        backgroundImageAnchorProp.setDescription(Messages2.text("screen.panel.wizardIndex.imageAnchor.description",
                "The anchor for the background image. The default value is \"North\"."));
        // only shown while a background image is set
        backgroundImageAnchorProp.setVisibilityDiscriminator((bean, property) -> property != null && !property.toString().isEmpty());

        // Attached to the image property, not to the wizard index property, so the image path is
        // the value its discriminator sees.
        backgroundImageProp.addChild(backgroundImageAnchorProp);
    }

    private void addInitialKeyProperty(TypedBeanProperty<WizardIndexChangeType> wizardIndexBaseProp) {
        // Empty by default; an empty key leaves the first step selected.
        TypedBeanProperty<String> initialKeyProp = new TypedBeanProperty<String>(INITIAL_KEY, String.class) {
            @Override
            public String getDefaultValue() {
                return "";
            }

            @Override
            public void setTypedValue(String value) {
                ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().setInitialKey(value);
            }

            @Override
            public String getTypedValue() {
                return ((ScreenConfig) ScreenPropertiesPanel.this.getBeanConfig()).getWizardIndexConfig().getInitialKey();
            }
        };
        initialKeyProp.setDisplayName(Messages2.message("screen.panel.wizardIndex.initialKey.name", "Initial key", new Object[0]));
        initialKeyProp.setDescription(Messages2.text("screen.panel.wizardIndex.initialKey.description",
                "The key of the step in the wizard index that should be initially selected. Leave empty to select the first step."));
        // Like the other new-index properties, it is visible only while the change type is NEW.
        initialKeyProp.setVisibilityDiscriminator(NEW_STEP_VISIBILITY);

        wizardIndexBaseProp.addChild(initialKeyProp);
    }

    /**
     * Walks the child configs depth first, descending into every BeanGroupConfig. A config that is
     * both a parameter and a group is handled both ways. A promoted parameter with an empty
     * category gets no group here. Each parameter gets its own SubcategoryProperty, so two parameters
     * with the same category produce two groups of the same name.
     */
    private void addPromotedProperties(List<Property> properties, List<BeanConfig> list) {
        for (BeanConfig config : list) {
            if (config instanceof ExternalParameter) {
                ExternalParameter parameter = (ExternalParameter) config;
                ExternalParametrization parametrization = parameter.getExternalParametrization();
                // Only promoted parameters produce a group; others are skipped but still searched
                // for nested groups below.
                if (parametrization.isPromoted()) {
                    String category = parametrization.getPromotedCategory();
                    if (!category.isEmpty()) {
                        SubcategoryProperty group = new SubcategoryProperty(category);
                        // Every promoted group goes into the same fixed category, so they are
                        // listed together apart from the regular categories.
                        group.setCategory("__i4j_promoted_subcategories");
                        // The group is filled before it is added to the list, so it enters the
                        // sheet with its subgroups already in place.
                        addSubcategoryProperties(parameter, group);
                        properties.add(group);
                    }
                }
            }
            if (config instanceof BeanGroupConfig) {
                // Recursion into the group's own configs runs whether or not the config was also a
                // promoted parameter.
                addPromotedProperties(properties, ((BeanGroupConfig) config).getBeanConfigs());
            }
        }
    }

    private void addSubcategoryProperties(ExternalParameter parameter, SubcategoryProperty group) {
        // Each override property of the parameter is matched by name to a descriptor of the
        // parameter's bean. Its subgroup is then chosen through groupFor and subgroupFor, and the
        // property is added there.
        List<Property> promotedProperties = collectOverrideProperties(parameter);
        PropertyDescriptor[] propertyDescriptors = parameter.getBeanConfig().getBeanInfo().getPropertyDescriptors();
        for (Property property : promotedProperties) {
            subgroupFor(group, groupFor(findDescriptor(property.getName(), propertyDescriptors), property)).addChild(property);
        }

        // a single subgroup is dissolved and its children are moved up into the group
        List<Property> children = group.getChildren();
        // Example: a group holding one subgroup with properties a and b becomes a group holding a
        // and b directly. With two or more subgroups, or none (children null or empty), the group
        // is left as it is.
        if (children != null && children.size() == 1) {
            Property first = children.getFirst();
            // The group is cleared before the move, so the emptied subgroup disappears. Its own
            // children are still reachable through first.
            group.removeAllChildren();
            List<Property> children2 = first.getChildren();
            if (children2 != null) {
                // The loop variable is typed Object because getChildren is iterated as a raw list;
                // each element is re-added to the group in its original order.
                for (Object p : children2) {
                    group.addChild(p);
                }
            }
        }
    }

    /**
     * Gives each BackButtonType constant its auto-translated message label. The switch covers all
     * three constants, so no default branch is needed, and a null value would throw
     * NullPointerException.
     */
    private static final ChoiceLabelProvider BACK_BUTTON_TYPE_CONVERTER = new ChoiceLabelProvider() {
        @Override
        public String decorateLabel(Object value, String converterTag) {
            return switch ((BackButtonType) value) {
                case BackButtonType.VISIBLE -> ScreenBeanMessages.autoTranslateEnumMessageRef(BackButtonType.class, BackButtonType.VISIBLE);
                case BackButtonType.SAFE -> ScreenBeanMessages.autoTranslateEnumMessageRef(BackButtonType.class, BackButtonType.SAFE);
                case BackButtonType.HIDDEN -> ScreenBeanMessages.autoTranslateEnumMessageRef(BackButtonType.class, BackButtonType.HIDDEN);
            };
        }

        @Override
        public boolean isMarkupEnabled() {
            // Labels are treated as plain text rather than markup.
            return false;
        }
    };

    /**
     * Identity comparison is enough because enum constants are singletons. The second argument is
     * the parent property's current value.
     */
    private static final VisibilityDiscriminator STEP_VISIBILITY =
            (bean, property) -> property == WizardIndexChangeType.STEP;
    private static final VisibilityDiscriminator NEW_STEP_VISIBILITY =
            (bean, property) -> property == WizardIndexChangeType.NEW;

    @Override
    protected BeanConfig2 resolveBean(BeanConfig2 beanConfig) {
        // The bean is resolved by the same cast as asScreenConfig, so non-screen configs fail here
        // too.
        return asScreenConfig(beanConfig);
    }

    @Override
    public BasePanel getScreen() {
        // Overrides the superclass getter to return the typed step. getScreenPanel calls
        // super.getScreen(), so this does not recurse.
        return getScreenPanel();
    }
}
