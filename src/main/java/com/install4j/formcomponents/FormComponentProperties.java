/*
 * Property holder for a single form component on a screen. addProperties adds several entries
 * after the inherited ones: insets, an initialization script, the reset-on-previous flag, an
 * optional visibility script and the external parametrization entries. Each of them reads and
 * writes the current ReferenceConfig directly. refreshElementChoices rebuilds two sets of choices:
 * references to the other form components on the same screen, and widget styles, including an
 * entry that names the inherited style. The owner is cast both to BasePanel and to
 * FormComponentsPanel, and the bean config is cast to ReferenceConfig.
 */
package com.install4j.formcomponents;

import com.welneria.internal.util.DescriptorUtil;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.ReferenceConfig;
import com.install4j.config.application.ScreenStyle;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.BeanListCollector;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.TypedBeanProperty;
import com.install4j.gui.project.beans.beancatalog.EditorContexts;
import com.install4j.beancatalog.ScriptBeanProperty;
import com.install4j.bean.property.editor.ScriptEditorContext;
import com.install4j.runtime.beans.formcomponents.FormComponentUtil;
import com.install4j.runtime.beans.groups.FormComponentGroupBeanInfo;

import java.awt.Insets;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class FormComponentProperties extends BeanHolder {
	public static final String CUSTOM_WIDGET_STYLE_TEXT = Messages2.message("formComponents.panel.customWidgetStyle.text", "[Define a custom widget style]");
	public static final String INHERIT_SCREEN_STYLE_TEXT = Messages2.message("formComponents.panel.inheritScreenStyle.text", "Inherit from screen style");

	/**
	 * The categories are taken from the group bean info, so component and group properties share
	 * the same category names.
	 */
	private final static String LAYOUT_CATEGORY = FormComponentGroupBeanInfo.CATEGORY_LAYOUT;
	private final static String INITIALIZATION_CATEGORY = FormComponentGroupBeanInfo.CATEGORY_INITIALIZATION;

	/**
	 * Despite its name, this key is bound to the config's resetInitOnPrevious flag.
	 */
	public static final String INIT_ONCE_ONLY_PROPERTY = "__install4j$initOnceOnly";
	public static final String INSETS_PROPERTY = "__install4j$insets";

	/**
	 * These values order the initialization category: init script 10, reset flag 20, visibility
	 * script 30.
	 */
	private static final Integer INIT_SCRIPT_ORDER = 10;
	private static final Integer INIT_ONCE_ORDER = 20;
	private static final Integer VISIBILITY_SCRIPT_ORDER = 30;

	private static final Integer INSETS_ORDER = 10;

	public FormComponentProperties(FormComponentsPanel beanPanel) {
		super(beanPanel);
	}

	@Override
	protected boolean isResizable() {
		return false;
	}

    @Override
    public BeanType getBeanType() {
        return BeanType.FORM_COMPONENT;
    }

    protected ReferenceConfig toFormComponentConfig(BeanConfig2 beanConfig2) {
    	return (ReferenceConfig) beanConfig2;
    }

    @Override
    protected boolean isHiddenProperty(PropertyDescriptor descriptor) {
        String name = descriptor.getName();
        return super.isHiddenProperty(descriptor) || name.equals("context") || name.equals("formEnvironment")
                || name.equals("enabled") || name.equals("visible");
    }

    @Override
    protected void addProperties(List properties) {
    	super.addProperties(properties);
		addInsetsProperty(properties);
    	addInitScriptProperty(properties);
    	addInitOnceProperty(properties);
		// The bean descriptor attribute hideVisibilityScript defaults to false when it is absent,
		// so the visibility script is added unless the bean type explicitly sets it to true.
		if (!DescriptorUtil.getAttribute(((ReferenceConfig) getBeanConfig()).getBeanInfo().getBeanDescriptor(), "hideVisibilityScript", Boolean.FALSE,
				Boolean.class)) {
			addVisibilityScriptProperty(properties);
		}
		// External parametrization entries come last, using the config's parametrization object
		// and this holder as the BeanHolder.
		ExternalParametrizationProperties.addProperties(properties, ((ReferenceConfig)getBeanConfig()).getExternalParametrization(), getFormComponentsPanel(), this);
	}

	@Override
	protected void refreshElementChoices() {
		super.refreshElementChoices();

        BasePanel screen = getOwner();
        // All beans on the owning screen, including groups, are searched for form components other
        // than this one.
        List screenElements = screen.getBeanList();
        List<ReferenceConfig> formComponents = new ArrayList<ReferenceConfig>();
        collectFormComponents(screenElements, formComponents);
        registerStyleChoices("formComponent", formComponents, Messages2.message("formComponents.panel.selectFormComponent.text", "[Select a form component]"));

        // Widget style choices are rebuilt on every refresh because the name of the inherited
        // style depends on the current dialog holder.
        addWidgetStyleProperties();
	}

	private void addWidgetStyleProperties() {
		// Collects the widget styles defined in the installer GUI of the project config.
		List widgetStyles = BeanListCollector.collect(this,
				(Function<Install4JConfig, List<? extends BeanConfig2>>) config -> config.getInstallerGui().getWidgetStyles());

		// the name of the inherited style is appended in gray
		String inheritDescription = INHERIT_SCREEN_STYLE_TEXT + " " + "{[" + getInheritedWidgetStyleName() + "]:f:(128,128,128)}";

		// Both the combined id-or-custom property and the plain style id property get the same
		// style list and the same inherit text; only the first also offers the custom entry.
		setChoicesWithCustom("widgetStyleIdOrCustom", widgetStyles, inheritDescription, CUSTOM_WIDGET_STYLE_TEXT);
		registerStyleChoices("widgetStyleId", widgetStyles, inheritDescription);
	}

	private String getInheritedWidgetStyleName() {
		String inheritedStyleId = resolveInheritedStyleId();
		// Null when there is no dialog; otherwise it is the display name of the inherited style
		// id.
		return inheritedStyleId != null ? getBeanDisplayName(inheritedStyleId) : null;
	}

	private String resolveInheritedStyleId() {
		FormComponentsDialog formComponentsDialog = getFormComponentsPanel().getDialog();
		if (formComponentsDialog != null)
			return formComponentsDialog.getHolder().getInheritedWidgetStyleId();
		return null;
	}

	@Override
    protected ScreenStyle getParentWidgetStyle() {
		FormComponentsDialog formComponentsDialog = getFormComponentsPanel().getDialog();
		if (formComponentsDialog != null) {
			BeanConfig2<?> container = formComponentsDialog.getHolder().getBean();
			if (container instanceof ScreenStyle)
				return (ScreenStyle) container;
		}
		return null;
	}

	/**
	 * Recurses into groups and skips the current bean, so a component is never offered as a
	 * reference to itself. A ReferenceConfig is added and not searched further, and beans of any
	 * other type are ignored.
	 */
	private void collectFormComponents(List<BeanConfig2> beans, List<ReferenceConfig> result) {
		for (BeanConfig2 beanConfig : beans) {
            if (beanConfig instanceof ReferenceConfig && beanConfig != getBeanConfig()) {
            	result.add((ReferenceConfig) beanConfig);
            } else if (beanConfig instanceof BeanGroupConfig) {
                collectFormComponents(((BeanGroupConfig) beanConfig).getBeanConfigs(), result);
            }
        }
    }

    private void addInitScriptProperty(List properties) {
    	// getPath always returns an empty string. The script text is read through getDefaultPath
    	// and written through setPath, both on the current ReferenceConfig.
    	ScriptBeanProperty property = new ScriptBeanProperty("__install4j$initScript", INIT_SCRIPT_ORDER) {
			@Override
			protected String getPath() {
				return "";
			}

			@Override
			protected String getDefaultPath() {
				return ((ReferenceConfig) FormComponentProperties.this.getBeanConfig()).getInitScript(false);
			}

			@Override
			protected void setPath(String path) {
				((ReferenceConfig) FormComponentProperties.this.getBeanConfig()).setInitScript(path);
			}
		};
		property.setCategory(INITIALIZATION_CATEGORY);
		property.setDisplayName(ReferenceConfig.INIT_SCRIPT_DISPLAY_NAME);
    	// The init script is given a void result type, unlike the boolean result of the visibility
    	// script.
    	property.setEditorContext(new ScriptEditorContext(void.class, ((ReferenceConfig) getBeanConfig()).getScriptContext()));
    	property.setDescription(Messages2.text("formComponents.panel.initScript.description", "A script that initializes the form component. To configure the contained principal component, such as a JCheckBox, use the configurationObject parameter (if available). This script will run after the internal initialization of the form component, just before the component appears on the screen. It will not be invoked in console mode."));
        properties.add(property);
    }

	private void addVisibilityScriptProperty(List properties) {
		ScriptBeanProperty property = new ScriptBeanProperty("__install4j$visibilityScript", VISIBILITY_SCRIPT_ORDER) {
			@Override
			protected String getPath() {
				return "";
			}

			@Override
			protected String getDefaultPath() {
				return ((ReferenceConfig) FormComponentProperties.this.getBeanConfig()).getVisibilityScript(false);
			}

			@Override
			protected void setPath(String path) {
				((ReferenceConfig) FormComponentProperties.this.getBeanConfig()).setVisibilityScript(path);
			}
		};
		property.setCategory(INITIALIZATION_CATEGORY);
		property.setDisplayName(ReferenceConfig.VISIBILITY_SCRIPT_DISPLAY_NAME);
		property.setEditorContext(new ScriptEditorContext(boolean.class, ((ReferenceConfig) getBeanConfig()).getScriptContext()));
		property.setDescription(Messages2.text("formComponents.panel.visibilityScript.description", "A script that determines whether the form component will be visible or not. This works for both GUI and console modes. In GUI mode, the script will be invoked each time just before the form component is initialized."));
		properties.add(property);
	}

    private void addInitOnceProperty(List properties) {
    	TypedBeanProperty<Boolean> property = new TypedBeanProperty<Boolean>(INIT_ONCE_ONLY_PROPERTY, Boolean.class, INIT_ONCE_ORDER) {
			public Boolean getDefaultValue() {
				return false;
			}

			// The value is unboxed and stored as the resetInitOnPrevious flag of the current
			// config.
			public void setTypedValue(Boolean initOnceOnly) {
				((ReferenceConfig) FormComponentProperties.this.getBeanConfig()).setResetInitOnPrevious(initOnceOnly.booleanValue());
			}

			public Boolean getTypedValue() {
				return ((ReferenceConfig) FormComponentProperties.this.getBeanConfig()).isResetInitOnPrevious();
			}

		};
		property.setCategory(INITIALIZATION_CATEGORY);
		property.setDisplayName(Messages2.message("formComponents.panel.resetInitOnPrevious.name", "Reset initialization on previous"));
		property.setDescription(Messages2.text("formComponents.panel.resetInitOnPrevious.description", "If set, the component will be initialized each time the user enters in the forward direction. Otherwise, the initialization will be performed only once. This setting affects both the internal initialization and the initialization script."));
        properties.add(property);
    }

    private void addInsetsProperty(List properties) {
        TypedBeanProperty<Insets> insetsProperty = new TypedBeanProperty<Insets>(INSETS_PROPERTY, Insets.class, INSETS_ORDER) {
            public Insets getDefaultValue() {
                // The default insets come from the config itself, so they can differ between form
                // component types.
                return ((ReferenceConfig) FormComponentProperties.this.getBeanConfig()).getDefaultInsets();
            }

            public void setTypedValue(Insets insets) {
                ((ReferenceConfig) FormComponentProperties.this.getBeanConfig()).setInsets(insets);
            }

            public Insets getTypedValue() {
                return ((ReferenceConfig) FormComponentProperties.this.getBeanConfig()).getInsets();
            }

        };
        insetsProperty.setCategory(LAYOUT_CATEGORY);
        insetsProperty.setDisplayName(Messages2.message("formComponents.panel.insets.name", "Insets"));
        // The shared insets notice text is appended to the localized description.
        insetsProperty.setDescription(Messages2.text("formComponents.panel.insets.description", "This insets around the form component.") + FormComponentUtil.INSETS_NOTICE);
        insetsProperty.setEditorContext(EditorContexts.INSETS);
        properties.add(insetsProperty);
    }

    private FormComponentsPanel getFormComponentsPanel() {
        return (FormComponentsPanel) getOwner();
    }

    @Override
    protected BeanConfig2 resolveBean(BeanConfig2 beanConfig2) {
    	return toFormComponentConfig(beanConfig2);
    }
}
