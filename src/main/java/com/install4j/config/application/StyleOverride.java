package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.ProjectNode;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jetbrains.annotations.Nullable;

/**
 * The values that a screen or application gives to the parametrized properties of a form component
 * of its screen style. They are held in a copy of the form component's config, found by the name of
 * the parametrization.
 */
@XsdComplexType
public class StyleOverride extends ProjectNode {
    @XsdDoc("Overrides of the parametrized form components of the screen style.")
    public static final String STYLE_OVERRIDE_ELEMENT = "styleOverride";
    @XsdDoc("The name of the external parametrization that is overridden.")
    private static final String NAME_KEY = "name";
    @XsdDoc("Whether the override is used.")
    private static final String ENABLED_KEY = "enabled";

    private String name = "";
    private boolean enabled;
    @Nullable
    private BeanConfig2 beanConfig;

    public StyleOverride(ProjectFile root) {
        super(root);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The copy of the form component config that holds the overriding values, or null before a
     * parameter was applied.
     */
    @Nullable
    public BeanConfig2 getBeanConfig() {
        return beanConfig;
    }

    /**
     * Makes the override hold a copy of the parameter's form component, unless it holds one of the
     * same bean class already, whose values are kept.
     */
    public void applyParameter(ExternalParameter parameter) {
        BeanConfig2 source = parameter.getBeanConfig();
        if (beanConfig == null || !beanConfig.getBeanClassName().equals(source.getBeanClassName())) {
            List<BeanConfig2> copies = ConfigListUtil.copyConfigs(List.of(source), getRoot());
            beanConfig = copies.isEmpty() ? null : copies.getFirst();
        }
    }

    @Override
    public void setRoot(ProjectFile root, boolean deep) {
        super.setRoot(root, deep);
        if (beanConfig != null) {
            beanConfig.setRoot(root, deep);
        }
    }

    @Override
    public void writeTo(Element parent) {
        Element element = new Element(STYLE_OVERRIDE_ELEMENT);
        element.setAttribute(NAME_KEY, name);
        element.setAttribute(ENABLED_KEY, String.valueOf(enabled));
        if (beanConfig != null) {
            BeanGroupConfig.writeConfigs(element, "beans", List.of(beanConfig));
        }
        parent.addContent(element);
    }

    @Override
    public void readFrom(Element element) {
        name = element.getAttributeValue(NAME_KEY, "");
        enabled = Boolean.parseBoolean(element.getAttributeValue(ENABLED_KEY, "false"));
        List<BeanConfig2> configs = new ArrayList<>();
        BeanGroupConfig.readConfigs(element, "beans", configs, getRoot());
        beanConfig = configs.isEmpty() ? null : configs.getFirst();
    }
}
