/*
 * Extends a bean's property table with a Privileges category holding the action elevation type.
 * For beans that are style containers it also adds a screen style choice with style override
 * switches nested under it. Every external parameter of every style adds an on/off switch, both in
 * this project and in merged projects that merge styles. A switch is visible only while its style
 * is chosen, and its children edit the parametrized properties of the parameter's bean. Turning a
 * switch on creates or reuses the named StyleOverride, applies the parameter and rebinds the
 * children to the override's bean config. isIncluded rejects any property that has the style
 * choice as an ancestor.
 */
package com.install4j.beancatalog;

import com.welneria.internal.util.DescriptorUtil;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.ElevationType;
import com.install4j.config.application.ExternalParameter;
import com.install4j.config.application.ScreenStyle;
import com.install4j.config.application.StyleOverride;
import com.install4j.config.jre.MergedProject;
import com.install4j.build.Messages2;
import com.install4j.ide.gui.beans.editors.ChoiceLabelProvider;
import com.install4j.runtime.beans.applications.ApplicationWithPathBeanInfo;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Property;

import java.beans.BeanDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public abstract class StylePropertyPanel<T extends BeanConfig> extends BeanHolder<T> {

    public static final String PRIVILEGES_CATEGORY_NAME = Messages2.message("bean.panel.category.privileges", "Privileges", new Object[0]);
    public static final String DEFAULT_STYLE_NAME = Messages2.message("bean.panel.defaultStyle.name", "Default style", new Object[0]);
    public static final String ACTION_ELEVATION_TYPE_KEY = "__install4j$actionElevationType";
    public static final String STYLE_ID_KEY = "__install4j$styleId";
    /**
     * Completed as prefix + parameter name + '#' + override id, so one parameter name used in
     * different styles gets distinct keys.
     */
    public static final String EXTERNAL_PARAMETRIZATION_PREFIX = "__install4j$externalParametrizationEnabled#";
    public final static String ACTION_ELEVATION_TYPE_NAME = Messages2.message("bean.panel.actionElevationType.name", "Action elevation type", new Object[0]);

    /**
     * Both orders are 10, but the two properties are placed in different categories.
     */
    private static final Integer ELEVATION_ORDER = 10;
    private static final Integer STYLE_ID_ORDER = 10;

    protected StylePropertyPanel(BasePanel owner) {
        super(owner);
    }

    @Override
    protected boolean isIncluded(Property property) {
        return super.isIncluded(property) && !hasStyleIdAncestor(property);
    }

    /**
     * Walks up parent links while they are Property instances; reaching a non-Property or null
     * ends the walk with false.
     */
    private boolean hasStyleIdAncestor(Property property) {
        Expandable expandable = property.getParent();
        while(expandable instanceof Property) {
            if (Objects.equals(((Property)expandable).getName(), STYLE_ID_KEY)) {
                return true;
            }
            expandable = expandable.getParent();
        }
        return false;
    }

    @Override
    protected void addProperties(List<Property> properties) {
        super.addProperties(properties);
        // A hook that subclasses may override to drop the elevation row; by default the row is
        // always added.
        if (shouldAddElevationProperty()) {
            addElevationProperty(properties);
        }
        if (getBean().isStyleContainer()) {
            addStyleProperties(properties);
        }
    }

    protected boolean shouldAddElevationProperty() {
        return true;
    }

    private void addElevationProperty(List<Property> properties) {
        Object[] elevationTypes = getAllowedElevationTypes();
        // Only the allowed elevation types are offered. The INHERIT label gets the inherited type
        // appended in grey markup: label L becomes L + ' {[' + inherited + ']:f:(128,128,128)}'.
        // With no inherited type the label is unchanged.
        EditorContext elevationEditorContext = this.createEnumEditorContext(ElevationType.class, elevationTypes, new ChoiceLabelProvider(){
            @Override
            public String decorateLabel(Object value, String string) {
                if (value == ElevationType.INHERIT) {
                    ElevationType parentElevationType = StylePropertyPanel.this.getOwner().getSelector().getInheritedElevationType();
                    if (parentElevationType != null) {
                        return string + " {[" + parentElevationType + "]:f:(128,128,128)}";
                    }
                }
                return string;
            }

            @Override
            public boolean isMarkupEnabled() {
                return true;
            }
        });
        // Reads and writes the bean's action elevation type; the default comes from the bean's own
        // default elevation type.
        Property elevationProperty = new AccessorProperty(ACTION_ELEVATION_TYPE_KEY, ElevationType.class, ELEVATION_ORDER) {
            public ElevationType getDefault() {
                return StylePropertyPanel.this.getBean().getDefaultActionElevationType();
            }

            public void setTypedValue(ElevationType newValue) {
                StylePropertyPanel.this.getBean().setActionElevationType(newValue);
            }

            public ElevationType getCurrent() {
                return StylePropertyPanel.this.getBean().getActionElevationType();
            }

            @Override
            public void setTypedValue(Object value) {
                setTypedValue((ElevationType)value);
            }

            @Override
            public Object getTypedValue() {
                return getCurrent();
            }

            @Override
            public Object getDefaultValue() {
                return getDefault();
            }
        };
        elevationProperty.setCategory(PRIVILEGES_CATEGORY_NAME);
        elevationProperty.setDisplayName(ACTION_ELEVATION_TYPE_NAME);
        String description;
        // Actions get a sentence about themselves, phrased as a fact when only one type is
        // allowed. Other beans learn that contained actions set to INHERIT follow this value. The
        // helper process note is appended in both cases.
        if (getBeanType() == BeanType.ACTION) {
            description =  elevationTypes.length == 1 ? Messages2.html("bean.panel.elevation.description.fixed", "If the action runs in the elevated helper process.") :
                    Messages2.html("bean.panel.elevation.description","If the action should run in the elevated helper process.");
        } else {
            description = Messages2.buildHtml("bean.panel.elevation.description.contained", "If any contained actions should run in the elevated helper process, if their \"Action elevation type\" property is set to \"{0,comment:inherit elevation value}\".").
                format(ElevationType.INHERIT);
        }
        description += Messages2.html("bean.panel.elevation.description.helperProcess", "An elevated helper process is available on Windows and macOS if the process has been started without admin privileges and the \"Request privileges\" action has been configured to require full privileges.");
        // One allowed type for an action means the choice is fixed, so a note is added and the row
        // becomes read-only.
        if (getBeanType() == BeanType.ACTION && elevationTypes.length == 1) {
            description += Messages2.html("bean.panel.elevation.description.note", "<br/><br/>Note: For this action, the elevation type is fixed.");
            elevationProperty.setEditable(false);
        }
        elevationProperty.setDescription(description);
        elevationProperty.setEditorContext(elevationEditorContext);
        properties.add(elevationProperty);
    }

    /**
     * Returns a single type only when the bean descriptor sets restrictActionElevationType. That
     * type is ELEVATE if fullPrivilegesRequired is set, otherwise the ElevationType whose id
     * matches defaultActionElevationType. If the restriction is off, or that id maps to no
     * ElevationType, every ElevationType constant is allowed.
     */
    protected Object[] getAllowedElevationTypes() {
        BeanDescriptor beanDescriptor = getBean().getBeanInfo().getBeanDescriptor();
        if (DescriptorUtil.getAttribute(beanDescriptor, "restrictActionElevationType", Boolean.FALSE, Boolean.class)) {
            if (DescriptorUtil.getAttribute(beanDescriptor, "fullPrivilegesRequired", Boolean.FALSE, Boolean.class)) {
                return new Object[]{ElevationType.ELEVATE};
            } else {
                ElevationType elevationType = ElevationType.fromId(DescriptorUtil.getAttribute(beanDescriptor, "defaultActionElevationType", ActionElevationType.INHERIT, ActionElevationType.class).getId());
                if (elevationType != null) {
                    return new Object[]{elevationType};
                }
            }
        }
        return ElevationType.class.getEnumConstants();
    }

    private void addStyleProperties(List<Property> properties) {
        // Styles are gathered from the installer GUI config through BeanListCollector and
        // registered as choices under the style editor context's name, together with an
        // inherit-from-parent entry.
        List styles = BeanListCollector.collect(this, (Function<Install4JConfig, List<? extends BeanConfig2>>) config -> config.getInstallerGui().getStyles());

        Install4JConfig config = getConfig();
        registerStyleChoices(styleEditorContext.getName(), styles, getInheritFromParentLabel());
        Property styleIdProperty = createStyleIdProperty();
        properties.add(styleIdProperty);

        // This project's styles come first, with the bare style id as override id; merged projects
        // follow, with ids prefixed by the merged project id.
        addStyleOverrides(config, styleIdProperty, null);

        // Only enabled merged projects that merge styles contribute. One whose config throws
        // IOException is printed and skipped, and the loop goes on.
        for (MergedProject mergedProject : config.getGeneralConfig().getMergedProjects().getEntries()) {
            if (mergedProject.isEnabled() && mergedProject.isMergeStyles()) {
                try {
                    addStyleOverrides(config.getMergedProject(mergedProject), styleIdProperty, mergedProject.getId());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @NotNull
    private Property createStyleIdProperty() {
        // The default is the empty string. getCurrent and setTypedValue go straight to the bean's
        // style id, and that value is what the override switches compare with their override id.
        Property styleIdProperty = new AccessorProperty(STYLE_ID_KEY, String.class, STYLE_ID_ORDER) {
            public String getDefault() {
                return "";
            }

            public void setTypedValue(String newValue) {
                StylePropertyPanel.this.getBean().setStyleId(newValue);
            }

            public String getCurrent() {
                return StylePropertyPanel.this.getBean().getStyleId();
            }

            @Override
            public void setTypedValue(Object value) {
                setTypedValue((String)value);
            }

            @Override
            public Object getTypedValue() {
                return getCurrent();
            }

            @Override
            public Object getDefaultValue() {
                return getDefault();
            }
        };
        styleIdProperty.setEditorContext(styleEditorContext);
        styleIdProperty.setCategory(ApplicationWithPathBeanInfo.CATEGORY_GUI_OPTIONS);
        styleIdProperty.setDisplayName(Messages2.message("bean.panel.screenStyle.name", "Screen Style", new Object[0]));
        styleIdProperty.setDescription(Messages2.text("bean.panel.screenStyle.description", "The default screen style for this installer application. Screens and screen groups can override this style."));
        return styleIdProperty;
    }

    private void addStyleOverrides(Install4JConfig config, Property styleIdProperty, String mergedProjectId) {
        // Read-only panels get no override switches at all.
        if (isReadOnly()) {
            return;
        }
        for (ScreenStyle style : config.getInstallerGui().getAllStyles()) {
            List<ExternalParameter> externalParams = style.getExternalParameters();
            // Within one style, a repeated parametrization name is reported on standard error and
            // removed through the iterator, so the first parameter with a name wins. For names A,
            // B, A the second A is dropped and two switches remain.
            Set<String> uniqueNames = new HashSet<>();
            Iterator<ExternalParameter> paramIterator = externalParams.iterator();
            while (paramIterator.hasNext()) {
                ExternalParameter externalParameter = paramIterator.next();
                String externalParameterName = externalParameter.getExternalParametrization().getExternalParametrizationName();
                if (uniqueNames.contains(externalParameterName)) {
                    System.err.println(Messages2.message("styleOverride.duplicate.overrideName.warning", "Duplicate override name {0,comment:external parametrization name}", new Object[]{externalParameterName}));
                    paramIterator.remove();
                }
                uniqueNames.add(externalParameterName);
            }
            // For example, style s1 in merged project m2 gives override id m2:s1, while in this
            // project it stays s1.
            String overrideId = mergedProjectId != null ? mergedProjectId + ":" + style.getId() : style.getId();
            for (ExternalParameter externalParameter : externalParams) {
                addExternalParametrizationProperty(externalParameter, overrideId, styleIdProperty);
            }
        }
    }

    private void addExternalParametrizationProperty(ExternalParameter externalParameter, String overrideId, Property visDiscriminated) {
        String name = externalParameter.getExternalParametrization().getExternalParametrizationName();
        List<Property> overrideProperties = collectOverrideProperties(externalParameter);
        // The switch is true only when the bean already has an enabled override with this name.
        // Turning it on creates the override if needed, enables it and applies the parameter;
        // turning it off only disables the override and keeps it.
        AccessorProperty styleEnabledProperty = new AccessorProperty(EXTERNAL_PARAMETRIZATION_PREFIX + name + "#" + overrideId, Boolean.class) {
            public Boolean getDefault() {
                return false;
            }

            public void setTypedValue(Boolean newValue) {
                StyleOverride styleOverride = StylePropertyPanel.this.getOrCreateStyle(name);
                styleOverride.setEnabled(newValue);
                if (newValue) {
                    StylePropertyPanel.this.applyStyleOverride(styleOverride, externalParameter, overrideProperties);
                }
            }

            public Boolean getCurrent() {
                StyleOverride styleOverride = StylePropertyPanel.this.getBean().getStyleOverride(name);
                return styleOverride != null && styleOverride.isEnabled();
            }

            @Override
            public void setTypedValue(Object value) {
                setTypedValue((Boolean)value);
            }

            @Override
            public Object getTypedValue() {
                return getCurrent();
            }

            @Override
            public Object getDefaultValue() {
                return getDefault();
            }
        };
        styleEnabledProperty.setDisplayName(name);
        styleEnabledProperty.setDescription(Messages2.text("bean.panel.externalParametrization.description", "A form component in the selected screen style is configured to allow customization of selected properties."));
        // Shown only while the style choice's value equals this switch's override id, so each
        // style reveals only its own switches.
        styleEnabledProperty.setVisibilityDiscriminator((bean, value) -> value.equals(overrideId));
        visDiscriminated.addChild(styleEnabledProperty);
        for (Property overrideProperty : overrideProperties) {
            styleEnabledProperty.addChild(overrideProperty);
        }
        // A switch that is already on is applied at once, so its child properties are bound to the
        // override's bean config from the start.
        Boolean styleValue = (Boolean) styleEnabledProperty.getValue();
        if (styleValue) {
            applyStyleOverride(getOrCreateStyle(name), externalParameter, overrideProperties);
        }
    }

    /**
     * Looks up the override by name on the edited bean. If there is none, it creates one for the
     * current config, names it and adds it to the bean, so repeated calls with one name share a
     * single override.
     */
    public StyleOverride getOrCreateStyle(String name) {
        StyleOverride styleOverride = getBean().getStyleOverride(name);
        if (styleOverride == null) {
            styleOverride = new StyleOverride(getConfig());
            styleOverride.setName(name);
            getBean().addStyleOverride(styleOverride);
        }
        return styleOverride;
    }

    public void applyStyleOverride(StyleOverride styleOverride, ExternalParameter externalParameter, List<Property> overrideProperties) {
        styleOverride.applyParameter(externalParameter);
        setBeanInstances(overrideProperties, styleOverride.getBeanConfig());
    }

    /**
     * Recursively points every ActionBeanProperty in the list, and its children, at the given bean
     * config's instance and at that config. Other property types are skipped along with their
     * children. Because setConfigBean goes through the shared introspector, every property from
     * that introspector follows as well.
     */
    public void setBeanInstances(@NotNull List<?> overrideProperties, BeanConfig2 bean) {
        for (Object object : overrideProperties) {
            if (object instanceof ActionBeanProperty) {
                ActionBeanProperty beanProperty = (ActionBeanProperty) object;
                beanProperty.setInstance(bean.getOrInstantiateBean());
                beanProperty.setConfigBean(bean);
                List<?> nestedProps = beanProperty.getChildren();
                if (nestedProps != null) {
                    setBeanInstances(nestedProps, bean);
                }
            }
        }
    }

    @NotNull
    protected List<Property> collectOverrideProperties(ExternalParameter externalParameter) {
        BeanConfig2 bac = externalParameter.getBeanConfig();
        List<String> paramNames = externalParameter.getExternalParametrization().getParametrizedProperties(bac, false).stream().map(java.beans.PropertyDescriptor::getName).toList();
        ArrayList<Property> overrideProperties = new ArrayList<>();
        addBeanProperties(bac, overrideProperties, new HashMap<>(), paramNames::contains);
        return overrideProperties;
    }

    protected String getInheritFromParentLabel() {
        ScreenStyle parentStyle = getOwner().getSelector().getStyleForSelection();
        // With no style for the current selection the label names the default style; the style
        // name follows the inherit text in grey markup.
        String styleName = parentStyle != null ? getStyleLabel(parentStyle, false) : DEFAULT_STYLE_NAME;
        return Messages2.message("bean.panel.style.inheritFromParent", "Inherit from parent", new Object[0]) + " {[" + styleName + "]:f:(128,128,128)}";
    }
}
