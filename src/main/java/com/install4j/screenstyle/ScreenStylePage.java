/*
 * A property page for one screen style, which also hosts that style's form-component customizer.
 * When properties are built, the inherited ones come first, then a widget-style selector, and
 * finally the customizer. The selector's choices are the widget styles collected from the configs,
 * and its value is read and written directly on the ScreenStyle bound to the page. Initialization
 * and navigation go both to the base holder and to the FormComponentHost defaults. The bound
 * config must be a ScreenStyle, or the casts throw.
 */
package com.install4j.screenstyle;

import com.install4j.build.Messages2;
import com.install4j.beancatalog.BeanHolder;
import com.install4j.beancatalog.BeanListCollector;
import com.install4j.defaultbeans.gui.BeanGroupEditor;
import com.install4j.formcomponents.ExternalParametrizationType;
import com.install4j.formcomponents.FormComponentHost;
import com.install4j.formcomponents.FormComponentsCustomizerPanel;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.InstallerMode;
import com.install4j.config.application.ScreenStyle;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.Property;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class ScreenStylePage extends com.install4j.beancatalog.BeanHolder implements FormComponentHost {
    /**
     * One shared context serves two purposes: its name is used when the style choices are
     * registered, and the same object is set on the property, which ties the selector to those
     * choices.
     */
    private static final EditorContext editorContext = new EditorContext("widgetStyleId");
    /**
     * This public key identifies the widget-style property created in createWidgetStyleProperty.
     */
    public static final String WIDGET_STYLE_ID_KEY = "__install4j$widgetStyleId";
    /**
     * The value is passed as the third constructor argument of TypedBeanProperty.
     */
    private static final Integer maxLength = 10;
    /**
     * Each page holds one customizer, created with the page as its host, and getFormPanel always
     * returns that same instance.
     */
    private ScreenStyleComponent styleComponent = new ScreenStyleComponent(this);

    public ScreenStylePage(BeanGroupEditor beanGroupEditor) {
        super(beanGroupEditor);
    }

    @Override
    public FormComponentsCustomizerPanel getFormPanel() {
        return styleComponent;
    }

    @Override
    public ExternalParametrizationType getExternalParametrizationType() {
        return ExternalParametrizationType.STYLE;
    }

    @Override
    public InstallerMode getInstallerMode() {
        return InstallerMode.INSTALL;
    }

    @Override
    public BeanType getBeanType() {
        return BeanType.STYLE;
    }

    protected ScreenStyle asStyle(BeanConfig2 beanConfig) {
        return (ScreenStyle)beanConfig;
    }

    @Override
    public void initBean(BeanConfig2 beanConfig) {
        // Both initializations run, the base holder first and then the FormComponentHost default.
        super.initBean(beanConfig);
        FormComponentHost.super.initBean(beanConfig);
    }

    @Override
    protected ScreenStyle getScreenStyle() {
        return (ScreenStyle)getBeanConfig();
    }

    @Override
    public boolean navigateTo(List list) {
        // The interface default is consulted only when the base holder returns false.
        return super.navigateTo(list) || FormComponentHost.super.navigateTo(list);
    }

    @Override
    protected void addProperties(List list) {
        // The order fixes the layout: inherited properties come first, then the widget-style
        // selector, and then the form-component customizer.
        super.addProperties(list);
        addStyleProperties(list);
        addFormComponentCustomizer();
    }

    private void addStyleProperties(List<Property> list) {
        // The cast gives the lambda its functional type; the widget styles are gathered from each
        // config that BeanListCollector visits.
        List allStyles = BeanListCollector.collect(this, (Function<Install4JConfig, List<? extends BeanConfig2>>) config -> config.getInstallerGui().getAllWidgetStyles());
        // The default widget style id is read so its display name can appear in the choice label.
        String defaultWidgetStyle = this.getConfig().getInstallerGui().getDefaultWidgetStyleId();
        // the label shows the current default widget style in gray
        this.registerStyleChoices(editorContext.getName(), allStyles, Messages2.message("screenStyles.defaultWidgetStyle.label", "Default widget style") + " {[" + this.getBeanDisplayName(defaultWidgetStyle) + "]:f:(128,128,128)}");
        list.add(this.createWidgetStyleProperty());
    }

    @NotNull
    private Property createWidgetStyleProperty() {
        Property widgetStyleIdProperty = new com.install4j.beancatalog.TypedBeanProperty(WIDGET_STYLE_ID_KEY, String.class, maxLength) {

            // Through getDefaultValue this becomes the property's default.
            public String blankValue() {
                return "";
            }

            public void setWidgetStyleId(String widgetStyleId) {
                ((ScreenStyle)ScreenStylePage.this.getBeanConfig()).setWidgetStyleId(widgetStyleId);
            }

            public String getWidgetStyleId() {
                // The config is fetched again on every call, so the property follows whichever
                // style is currently bound to the page.
                return ((ScreenStyle)ScreenStylePage.this.getBeanConfig()).getWidgetStyleId();
            }

            @Override
            public void setTypedValue(Object value) {
                // Any non-String value makes the cast throw ClassCastException.
                this.setWidgetStyleId((String)value);
            }

            @Override
            public Object getTypedValue() {
                return this.getWidgetStyleId();
            }

            @Override
            public Object getDefaultValue() {
                return this.blankValue();
            }
        };
        // Setting the shared context here links the property to the choices registered in
        // addStyleProperties.
        widgetStyleIdProperty.setEditorContext(editorContext);
        widgetStyleIdProperty.setDisplayName(Messages2.message("screenStyles.widgetStyle.name", "Widget Style"));
        widgetStyleIdProperty.setCategory(BeanHolder.DEFAULT_CATEGORY);
        widgetStyleIdProperty.setDescription(Messages2.text("screenStyles.widgetStyle.description", "The widget style for this screen style. The corresponding form components can override the widget style selection or define an inline widget style for the related properties."));
        return widgetStyleIdProperty;
    }

    @Override
    protected BeanConfig2 resolveBean(BeanConfig2 beanConfig) {
        // The cast throws if the config is not a ScreenStyle.
        return this.asStyle(beanConfig);
    }
}
