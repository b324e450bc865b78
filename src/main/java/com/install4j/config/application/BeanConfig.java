package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.api.beans.Bean;
import com.install4j.launcher2.ProjectFile;

import org.jdom2.Element;

/**
 * A bean config that owns a bean of its own: applications, screens, actions, form components,
 * groups and styles. Links are the bean configs without one.
 */
@XsdComplexType
public abstract class BeanConfig<T extends Bean> extends BeanConfig2<T> implements StyledConfig {
    @XsdDoc("Whether the entry runs in the elevated helper process: inherit, none or elevate.")
    private static final String ELEVATION_TYPE_KEY = "elevationType";

    @XsdDoc("The id of the screen style of the entry; empty inherits it.")
    private static final String STYLE_ID_KEY = "styleId";
    @XsdDoc("Values for the parametrized form components of the screen style.")
    private static final String STYLE_OVERRIDES_ELEMENT = "styleOverrides";

    private ElevationType elevationType;
    private String styleId;
    private java.util.List<StyleOverride> styleOverrides;

    protected BeanConfig(ProjectFile root, String elementName) {
        super(root, elementName);
    }

    protected BeanConfig(ProjectFile root, T bean, String elementName) {
        super(root, bean, elementName);
    }

    protected BeanConfig(ProjectFile root, T bean, String elementName, String id) {
        super(root, bean, elementName, id);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T toBean(Object o) {
        return (T) o;
    }

    @Override
    protected void reset() {
        super.reset();
        elevationType = ElevationType.INHERIT;
        styleId = "";
        styleOverrides = new java.util.ArrayList<>();
    }

    @Override
    public String getStyleId() {
        return styleId;
    }

    @Override
    public void setStyleId(String styleId) {
        firePropertyChange(STYLE_ID_KEY, this.styleId, styleId);
        this.styleId = styleId;
    }

    /**
     * The override for the parametrization of that name, or null.
     */
    @org.jetbrains.annotations.Nullable
    public StyleOverride getStyleOverride(String name) {
        for (StyleOverride styleOverride : styleOverrides) {
            if (styleOverride.getName().equals(name)) {
                return styleOverride;
            }
        }
        return null;
    }

    /**
     * The form component configs that the enabled style overrides of this entry put in place of
     * the parametrized form components of the screen styles, by the id of the form component.
     *
     * @param logger told about overrides whose parametrization no screen style has, or null
     */
    public java.util.Map<String, BeanConfig2> getReplacedBeans(@org.jetbrains.annotations.Nullable com.install4j.launcher.BuildLogger logger) {
        java.util.Map<String, BeanConfig2> replacedBeans = new java.util.LinkedHashMap<>();
        if (!(getRoot() instanceof com.install4j.config.Install4JConfig config)) {
            return replacedBeans;
        }
        for (StyleOverride styleOverride : styleOverrides) {
            if (!styleOverride.isEnabled() || styleOverride.getBeanConfig() == null) {
                continue;
            }
            boolean found = false;
            for (ScreenStyle style : config.getInstallerGui().getAllStyles()) {
                for (ExternalParameter parameter : style.getExternalParameters()) {
                    if (parameter.getExternalParametrization().getExternalParametrizationName().equals(styleOverride.getName())) {
                        replacedBeans.put(parameter.getBeanConfig().getId(), styleOverride.getBeanConfig());
                        found = true;
                    }
                }
            }
            if (!found && logger != null) {
                logger.warning("No screen style has the parametrization \"" + styleOverride.getName() + "\"", null);
            }
        }
        return replacedBeans;
    }

    public void addStyleOverride(StyleOverride styleOverride) {
        styleOverrides.add(styleOverride);
    }

    /**
     * The elevation this entry asks for; INHERIT takes it from the enclosing entry.
     */
    public ElevationType getActionElevationType() {
        return elevationType;
    }

    /**
     * The elevation the bean's BeanInfo declares as default, or INHERIT.
     */
    public ElevationType getDefaultActionElevationType() {
        java.beans.BeanInfo beanInfo = getBeanInfo();
        if (beanInfo != null && beanInfo.getBeanDescriptor() != null
                && beanInfo.getBeanDescriptor().getValue(com.install4j.api.beaninfo.ActionBeanInfo.ATTRIBUTE_DEFAULT_ACTION_ELEVATION_TYPE) instanceof com.install4j.api.beaninfo.ActionElevationType type) {
            return ElevationType.fromId(type.getId());
        }
        return ElevationType.INHERIT;
    }

    public void setActionElevationType(ElevationType elevationType) {
        firePropertyChange(ELEVATION_TYPE_KEY, this.elevationType, elevationType);
        this.elevationType = elevationType;
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, ELEVATION_TYPE_KEY, elevationType, ElevationType.INHERIT);
        writeAttribute(element, STYLE_ID_KEY, styleId, "");
        if (!styleOverrides.isEmpty()) {
            Element overridesElement = new Element(STYLE_OVERRIDES_ELEMENT);
            for (StyleOverride styleOverride : styleOverrides) {
                styleOverride.writeTo(overridesElement);
            }
            element.addContent(overridesElement);
        }
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        elevationType = readAttribute(element, ELEVATION_TYPE_KEY, elevationType);
        styleId = readAttribute(element, STYLE_ID_KEY, styleId);
        Element overridesElement = element.getChild(STYLE_OVERRIDES_ELEMENT);
        if (overridesElement != null) {
            styleOverrides.clear();
            for (Element overrideElement : overridesElement.getChildren(StyleOverride.STYLE_OVERRIDE_ELEMENT)) {
                StyleOverride styleOverride = new StyleOverride(getRoot());
                styleOverride.readFrom(overrideElement);
                styleOverrides.add(styleOverride);
            }
        }
    }

    /**
     * Drops the bean instance; its properties are kept and it is created again on next use.
     */
    public void release() {
        releaseBeanInstance(true);
    }

    /**
     * Tells the listeners that the bean may have changed, so views show it again.
     */
    public void refresh() {
        firePropertyChange("bean", null, getBean());
    }
}
