/*
 * Keeps the settings of one wizard screen bean. These are the pre-activation, post-activation and
 * validation scripts, the finish-screen and back-button options, and the wizard index change type
 * and key along with a WizardIndexConfig. It also holds two live lists: the actions run when the
 * user leaves the screen, and the form components. A screen created from a bean is seeded from
 * factories named in its BeanInfo. findConfig, makeAllPathsRelative and setRoot first handle the
 * screen through the superclass and then walk the actions list, followed by the form component
 * list.
 */
package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.api.screens.Screen;
import com.install4j.config.ConfigMessages;
import com.install4j.config.Install4JConfig;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.beans.screens.BackButtonType;

import java.beans.BeanInfo;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A screen of an installer application with its activation scripts, its wizard index settings,
 * the actions that run when the user leaves it and the form components shown on it.
 */
@XsdComplexType
public class ScreenConfig extends RollbackBarrierAction<Screen> implements ChildrenConfig, VisualContainerConfig {
    @XsdElementName
    public static final String SCREEN_ELEMENT = "screen";

    public static final String PRE_ACTIVATION_DISPLAY_NAME = ConfigMessages.formatMessage("screen.config.property.pre.activation", "Pre-activation script");
    public static final String POST_ACTIVATION_DISPLAY_NAME = ConfigMessages.formatMessage("screen.config.property.post.activation", "Post-activation script");
    public static final String VALIDATION_DISPLAY_NAME = ConfigMessages.formatMessage("screen.config.property.validation", "Validation expression");

    /**
     * These defaults set the initial field values and are also passed as the default values when
     * the attributes are written.
     */
    public static final BackButtonType DEFAULT_BACK_BUTTON_TYPE = BackButtonType.VISIBLE;
    public static final WizardIndexChangeType DEFAULT_WIZARD_INDEX_CHANGE_TYPE = WizardIndexChangeType.NONE;

    @XsdDoc("Script run before the screen is shown.")
    private static final String PRE_ACTIVATION_ELEMENT = "preActivation";
    @XsdDoc("Script run after the screen is shown.")
    private static final String POST_ACTIVATION_ELEMENT = "postActivation";
    @XsdDoc("Expression or script run when the user clicks Next; false keeps the screen.")
    private static final String VALIDATION_ELEMENT = "validation";
    @XsdDoc("When true, the screen is the last screen of the wizard.")
    private static final String FINISH_SCREEN_KEY = "finishScreen";
    @XsdDoc("Whether the back button is shown on this screen.")
    private static final String BACK_BUTTON_KEY = "backButton";
    @XsdDoc("How the screen changes the wizard index.")
    private static final String WIZARD_INDEX_CHANGE_TYPE_KEY = "wizardIndexChangeType";
    @XsdDoc("Key of the wizard index step or of the new wizard index.")
    private static final String WIZARD_INDEX_KEY = "wizardIndexKey";
    @XsdDoc("Actions run when the user leaves the screen with Next.")
    private static final String ACTIONS_ELEMENT = "actions";
    @XsdDoc("Form components of the screen, in form order.")
    private static final String FORM_COMPONENTS_ELEMENT = "formComponents";

    /**
     * Scripts start empty, and an empty script is not written (see writeText).
     */
    private String preActivationScript = "";
    private String postActivationScript = "";
    private String validationScript = "";
    private boolean finishScreen;
    private BackButtonType backButtonType = DEFAULT_BACK_BUTTON_TYPE;
    private WizardIndexChangeType wizardIndexChangeType = DEFAULT_WIZARD_INDEX_CHANGE_TYPE;
    private String wizardIndexKey = "";
    /**
     * Setters and initChildren replace both lists whole, and the getters hand out the live
     * objects, so callers edit them in place.
     */
    private List<BeanConfig2> actionConfigs = new ArrayList<>();
    private List<BeanConfig2> formComponentConfigs = new ArrayList<>();
    /**
     * Final, and built in each constructor with that constructor's root. It is written onto and
     * read from the screen element itself rather than a child element.
     */
    private final WizardIndexConfig wizardIndexConfig;

    public ScreenConfig(ProjectFile root) {
        super(root, SCREEN_ELEMENT);
        wizardIndexConfig = new WizardIndexConfig(root);
    }

    /**
     * A new screen gets the actions and form components that its BeanInfo provides.
     */
    public ScreenConfig(ProjectFile root, Screen screen) {
        super(root, screen, SCREEN_ELEMENT);
        wizardIndexConfig = new WizardIndexConfig(root);
        // Only this constructor seeds children, so a screen built with the other constructor
        // starts with empty lists.
        initChildren(root);
    }

    private void initChildren(ProjectFile root) {
        BeanInfo beanInfo = getBeanInfo();
        // Without a bean descriptor, or when the root is not an Install4JConfig, no seeding
        // happens and both lists stay empty.
        if (beanInfo == null || beanInfo.getBeanDescriptor() == null || !(root instanceof Install4JConfig config)) {
            return;
        }
        // The descriptor value is used only if it is a FormComponentFactory. The factory gets the
        // config and a new empty list, and its result is copied into a new ArrayList so that the
        // screen owns a mutable list. Actions follow the same pattern with an ActionsProvider.
        if (beanInfo.getBeanDescriptor().getValue("formComponentsInitializer") instanceof FormComponentFactory factory) {
            formComponentConfigs = new ArrayList<>(factory.createFormComponentConfigs(config, new ArrayList<>()));
        }
        if (beanInfo.getBeanDescriptor().getValue("actionsInitializer") instanceof ActionsProvider provider) {
            actionConfigs = new ArrayList<>(provider.createActionConfigs(config, new ArrayList<>()));
        }
    }

    /**
     * The parameters that the activation and validation scripts of the screen receive.
     */
    public com.install4j.api.beaninfo.ScriptParameter[] getScriptContext() {
        // A fresh one-element array is built on each call.
        return new com.install4j.api.beaninfo.ScriptParameter[] {
                new com.install4j.api.beaninfo.ScriptParameter("context", com.install4j.api.context.Context.class)};
    }

    @Override
    public BeanType getConfigType() {
        return BeanType.SCREEN;
    }

    @Override
    public BeanType getChildType() {
        // Reports ACTION for the screen's nested entries; the form components are reached through
        // getChildren.
        return BeanType.ACTION;
    }

    /**
     * A screen chooses its own screen style.
     */
    @Override
    public boolean isStyleContainer() {
        return true;
    }

    public String getPreActivationScript(boolean resolve) {
        return resolveValue(preActivationScript, resolve);
    }

    public void setPreActivationScript(String preActivationScript) {
        // The event is fired before the field changes, so listeners reading the getter still see
        // the old script; the other setters here do the same.
        firePropertyChange(PRE_ACTIVATION_ELEMENT, this.preActivationScript, preActivationScript);
        this.preActivationScript = preActivationScript;
    }

    public String getPostActivationScript(boolean resolve) {
        return resolveValue(postActivationScript, resolve);
    }

    public void setPostActivationScript(String postActivationScript) {
        firePropertyChange(POST_ACTIVATION_ELEMENT, this.postActivationScript, postActivationScript);
        this.postActivationScript = postActivationScript;
    }

    public String getValidationScript(boolean resolve) {
        return resolveValue(validationScript, resolve);
    }

    public void setValidationScript(String validationScript) {
        firePropertyChange(VALIDATION_ELEMENT, this.validationScript, validationScript);
        this.validationScript = validationScript;
    }

    public boolean isFinishScreen() {
        return finishScreen;
    }

    public void setFinishScreen(boolean finishScreen) {
        firePropertyChange(FINISH_SCREEN_KEY, this.finishScreen, finishScreen);
        this.finishScreen = finishScreen;
    }

    public BackButtonType getBackButtonType() {
        return backButtonType;
    }

    public void setBackButtonType(BackButtonType backButtonType) {
        firePropertyChange(BACK_BUTTON_KEY, this.backButtonType, backButtonType);
        this.backButtonType = backButtonType;
    }

    public WizardIndexChangeType getWizardIndexChangeType() {
        return wizardIndexChangeType;
    }

    public void setWizardIndexChangeType(WizardIndexChangeType wizardIndexChangeType) {
        firePropertyChange(WIZARD_INDEX_CHANGE_TYPE_KEY, this.wizardIndexChangeType, wizardIndexChangeType);
        this.wizardIndexChangeType = wizardIndexChangeType;
    }

    public String getWizardIndexKey() {
        return wizardIndexKey;
    }

    public void setWizardIndexKey(String wizardIndexKey) {
        firePropertyChange(WIZARD_INDEX_KEY, this.wizardIndexKey, wizardIndexKey);
        this.wizardIndexKey = wizardIndexKey;
    }

    /**
     * The live list of the actions, links and action groups of the screen.
     */
    public List<BeanConfig2> getActionConfigs() {
        return actionConfigs;
    }

    public void setActionConfigs(List<BeanConfig2> actionConfigs) {
        // Replaces the list reference; the event carries the old and new list objects, not their
        // contents.
        firePropertyChange(ACTIONS_ELEMENT, this.actionConfigs, actionConfigs);
        this.actionConfigs = actionConfigs;
    }

    /**
     * The settings of the wizard index this screen starts.
     */
    public WizardIndexConfig getWizardIndexConfig() {
        return wizardIndexConfig;
    }

    /**
     * The form components of the screen that are bean configurations, as a new list.
     */
    public List<BeanConfig> getChildBeanConfigs() {
        // Entries that are not BeanConfig instances are skipped, so the result can be shorter than
        // the live list, and changes to it do not reach the screen.
        List<BeanConfig> result = new ArrayList<>();
        for (BeanConfig2 config : formComponentConfigs) {
            if (config instanceof BeanConfig beanConfig) {
                result.add(beanConfig);
            }
        }
        return result;
    }

    /**
     * The live list of the form components of the screen.
     */
    public List<BeanConfig2> getFormComponentConfigs() {
        return formComponentConfigs;
    }

    @Override
    public List<BeanConfig2> getChildren() {
        // This is the same list object that getFormComponentConfigs returns.
        return formComponentConfigs;
    }

    @Override
    public void setChildren(List<BeanConfig2> children) {
        // The event is keyed by the formComponents element name.
        firePropertyChange(FORM_COMPONENTS_ELEMENT, this.formComponentConfigs, children);
        this.formComponentConfigs = children;
    }

    @Override
    public BeanConfig2 findConfig(ConfigVisitor configVisitor) {
        // A visitor that declines the screen also skips its actions and form components.
        if (!configVisitor.shouldVisit(this)) {
            return null;
        }
        // The search order is the screen through the superclass, then the actions, then the form
        // components; the first non-null match ends the search.
        BeanConfig2 found = super.findConfig(configVisitor);
        if (found == null) {
            found = findConfig(configVisitor, actionConfigs);
        }
        if (found == null) {
            found = findConfig(configVisitor, formComponentConfigs);
        }
        return found;
    }

    @Override
    public boolean makeAllPathsRelative(File absoluteBase, File relativeBase) {
        // Using |= rather than || makes every child run even after one has reported a change. The
        // result is true if any part changed a path.
        boolean result = super.makeAllPathsRelative(absoluteBase, relativeBase);
        for (BeanConfig2 config : actionConfigs) {
            result |= config.makeAllPathsRelative(absoluteBase, relativeBase);
        }
        for (BeanConfig2 config : formComponentConfigs) {
            result |= config.makeAllPathsRelative(absoluteBase, relativeBase);
        }
        return result;
    }

    @Override
    public void setRoot(ProjectFile root, boolean deep) {
        super.setRoot(root, deep);
        // Children get the same root and depth flag as the screen.
        for (BeanConfig2 config : actionConfigs) {
            config.setRoot(root, deep);
        }
        for (BeanConfig2 config : formComponentConfigs) {
            config.setRoot(root, deep);
        }
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        // The attributes come first, then the wizard index settings written onto the screen
        // element itself, then the script elements, then the nested lists under actions and
        // formComponents.
        writeAttribute(element, FINISH_SCREEN_KEY, finishScreen, false);
        writeAttribute(element, BACK_BUTTON_KEY, backButtonType, DEFAULT_BACK_BUTTON_TYPE);
        writeAttribute(element, WIZARD_INDEX_CHANGE_TYPE_KEY, wizardIndexChangeType, DEFAULT_WIZARD_INDEX_CHANGE_TYPE);
        writeAttribute(element, WIZARD_INDEX_KEY, wizardIndexKey, "");
        wizardIndexConfig.writeTo(element);
        writeText(element, PRE_ACTIVATION_ELEMENT, preActivationScript);
        writeText(element, POST_ACTIVATION_ELEMENT, postActivationScript);
        writeText(element, VALIDATION_ELEMENT, validationScript);
        BeanGroupConfig.writeConfigs(element, ACTIONS_ELEMENT, actionConfigs);
        BeanGroupConfig.writeConfigs(element, FORM_COMPONENTS_ELEMENT, formComponentConfigs);
    }

    @Override
    public void loadFromElement(Element element) {
        super.loadFromElement(element);
        // Each attribute falls back to the current field, so an absent attribute keeps the value
        // already set.
        finishScreen = readAttribute(element, FINISH_SCREEN_KEY, finishScreen);
        backButtonType = readAttribute(element, BACK_BUTTON_KEY, backButtonType);
        wizardIndexChangeType = readAttribute(element, WIZARD_INDEX_CHANGE_TYPE_KEY, wizardIndexChangeType);
        wizardIndexKey = readAttribute(element, WIZARD_INDEX_KEY, wizardIndexKey);
        wizardIndexConfig.readFrom(element);
        preActivationScript = readText(element, PRE_ACTIVATION_ELEMENT, preActivationScript);
        postActivationScript = readText(element, POST_ACTIVATION_ELEMENT, postActivationScript);
        validationScript = readText(element, VALIDATION_ELEMENT, validationScript);
        // The live lists and the screen's root are handed to BeanGroupConfig.readConfigs, in the
        // same order in which they were written.
        BeanGroupConfig.readConfigs(element, ACTIONS_ELEMENT, actionConfigs, getRoot());
        BeanGroupConfig.readConfigs(element, FORM_COMPONENTS_ELEMENT, formComponentConfigs, getRoot());
    }

    /**
     * Empty text writes no element, and on load the field then keeps its current value through
     * readText's fallback.
     */
    private void writeText(Element parent, String name, String text) {
        if (!text.isEmpty()) {
            Element element = new Element(name);
            element.setText(text);
            addChild(element, parent);
        }
    }

    private static String readText(Element parent, String name, String fallback) {
        // A missing child yields the fallback, while a present but empty child yields an empty
        // string from getText.
        Element element = parent.getChild(name);
        return element != null ? element.getText() : fallback;
    }
}
