/*
 * Holds a screen style in the project: its style bean, the id of a widget style, and a list of
 * form-component configs that serves both as the style's children and as its visual form. Each
 * operation on the style is passed down that list: root changes, path rewriting, lookup, bean
 * creation and release, and reading and writing of the XML element. getExternalParameters walks
 * the list and its nested groups to find the components whose properties can be overridden
 * elsewhere. apply and activate control when the bean instances of the style and its components
 * exist.
 */
package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.api.styles.Style;
import com.install4j.launcher2.ProjectFile;
import com.install4j.runtime.installer.config.StyleProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * A screen style: the style bean, the widget style it uses and the form components that make up
 * the style's frame around the screens.
 */
@XsdComplexType
public class ScreenStyle extends BeanConfig<Style> implements StyleProvider, ChildrenConfig, VisualContainerConfig {
    @XsdElementName
    public static final String STYLE_ELEMENT = "style";

    @XsdDoc("Id of the widget style of this screen style; empty uses the project's default widget style.")
    private static final String WIDGET_STYLE_ID_KEY = "widgetStyleId";
    @XsdDoc("Form components of the style, in form order.")
    private static final String FORM_COMPONENTS_ELEMENT = "formComponents";

    /**
     * The empty string is the starting value and also the default passed to writeAttribute when
     * saving.
     */
    private String widgetStyleId = "";
    private List<BeanConfig2> formComponentConfigs = new ArrayList<>();

    public ScreenStyle(ProjectFile root) {
        super(root, STYLE_ELEMENT);
    }

    public ScreenStyle(ProjectFile root, Style style) {
        super(root, style, STYLE_ELEMENT);
    }

    @Override
    public BeanType getConfigType() {
        return BeanType.STYLE;
    }

    @Override
    public BeanType getChildType() {
        return BeanType.FORM_COMPONENT;
    }

    public String getWidgetStyleId() {
        return widgetStyleId;
    }

    public void setWidgetStyleId(String widgetStyleId) {
        // The change is fired before the assignment, so the field still holds the old value while
        // listeners are notified.
        firePropertyChange(WIDGET_STYLE_ID_KEY, this.widgetStyleId, widgetStyleId);
        this.widgetStyleId = widgetStyleId;
    }

    @Override
    public List<BeanConfig2> getComponentConfigs() {
        // Returns the same live list as getChildren, so edits through either one change the
        // style's form directly and fire no property change.
        return formComponentConfigs;
    }

    @Override
    public List<BeanConfig2> getChildren() {
        return formComponentConfigs;
    }

    @Override
    public void setChildren(List<BeanConfig2> children) {
        // Replaces the list object itself, so references taken earlier from getChildren or
        // getComponentConfigs keep pointing at the old list.
        firePropertyChange(FORM_COMPONENTS_ELEMENT, this.formComponentConfigs, children);
        this.formComponentConfigs = children;
    }

    /**
     * The form components of the style, also in groups, whose properties screens and applications
     * can override.
     */
    public List<ExternalParameter> getExternalParameters() {
        List<ExternalParameter> parameters = new java.util.ArrayList<>();
        collectExternalParameters(formComponentConfigs, parameters);
        return parameters;
    }

    private static void collectExternalParameters(List<BeanConfig2> configs, List<ExternalParameter> parameters) {
        for (BeanConfig2 config : configs) {
            // Walks depth first in list order and checks each config before descending into it, so
            // a group that is itself a parameter is added and then searched too. Example: for [A,
            // G[B, C]] where A and C use external parametrization, the result is [A, C].
            if (config instanceof ExternalParameter parameter && parameter.getExternalParametrization().isUseExternalParametrization()) {
                parameters.add(parameter);
            }
            if (config instanceof BeanGroupConfig<?> group) {
                collectExternalParameters(group.getBeanConfigs(), parameters);
            }
        }
    }

    /**
     * Creates the style bean again from its stored properties, together with the beans of its
     * form components, so that edited properties take effect.
     */
    public void apply() {
        // Releases the style bean first and then each top-level component bean, so the activate
        // call below creates all of them again from the stored properties.
        releaseBeanInstance(true);
        for (BeanConfig2 config : formComponentConfigs) {
            config.releaseBeanInstance(true);
        }
        activate();
    }

    /**
     * Creates the style bean and the beans of its form components if they do not exist yet.
     */
    public void activate() {
        getOrInstantiateBean();
        for (BeanConfig2 config : formComponentConfigs) {
            config.getOrInstantiateBean();
        }
    }

    @Override
    public BeanConfig2 findConfig(ConfigVisitor configVisitor) {
        // A visitor that rejects the style also skips all its form components.
        if (!configVisitor.shouldVisit(this)) {
            return null;
        }
        BeanConfig2 found = super.findConfig(configVisitor);
        // The style's own result wins; the form components are searched only when it finds
        // nothing.
        return found != null ? found : findConfig(configVisitor, formComponentConfigs);
    }

    @Override
    public boolean makeAllPathsRelative(File absoluteBase, File relativeBase) {
        boolean result = super.makeAllPathsRelative(absoluteBase, relativeBase);
        for (BeanConfig2 config : formComponentConfigs) {
            // The non-short-circuit |= lets every component rewrite its paths even after an
            // earlier one has already reported a change.
            result |= config.makeAllPathsRelative(absoluteBase, relativeBase);
        }
        return result;
    }

    @Override
    public void setRoot(ProjectFile root, boolean deep) {
        super.setRoot(root, deep);
        for (BeanConfig2 config : formComponentConfigs) {
            config.setRoot(root, deep);
        }
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        writeAttribute(element, WIDGET_STYLE_ID_KEY, widgetStyleId, "");
        BeanGroupConfig.writeConfigs(element, FORM_COMPONENTS_ELEMENT, formComponentConfigs);
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        widgetStyleId = readAttribute(element, WIDGET_STYLE_ID_KEY, widgetStyleId);
        // The current widgetStyleId is passed to readAttribute as its fallback, and the components
        // are read into the existing list object without a property change being fired.
        BeanGroupConfig.readConfigs(element, FORM_COMPONENTS_ELEMENT, formComponentConfigs, getRoot());
    }
}
