/*
 * Holds the editable settings of one form component bean: four insets, where -1 means the form's
 * default, a flag for re-running initialization, initialization and visibility scripts, and an
 * ExternalParametrization. Setters notify property listeners and then store the value.
 * saveToElement and loadFromElement let the superclass handle its part first, then map these
 * fields to attributes and child elements of the formComponent element and back. updateReferences
 * uses the bean's BeanInfo to rewrite component-id properties through an old-to-new id map.
 * setRoot and writeProperties pass the project root and the config writer on to the
 * parametrization.
 */
package com.install4j.config.application;

import com.welneria.xsdgen.api.XsdComplexType;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdElementName;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.config.ConfigMessages;
import com.install4j.launcher2.ProjectFile;

import java.awt.Insets;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * A form component on a form screen or in a screen style, with its insets on the form, its
 * initialization and visibility scripts and the properties it exports to the screen.
 */
@XsdComplexType
public class ReferenceConfig extends BeanConfig<FormComponent> implements ExternalParameter {
    @XsdElementName
    public static final String FORM_COMPONENT_ELEMENT = "formComponent";

    /**
     * The second argument is the English text given alongside the message key.
     */
    public static final String INIT_SCRIPT_DISPLAY_NAME = ConfigMessages.formatMessage("form.component.config.property.init.script", "Initialization script");
    public static final String VISIBILITY_SCRIPT_DISPLAY_NAME = ConfigMessages.formatMessage("form.component.config.property.visibility.script", "Visibility script");

    /**
     * An inset of this value is taken from the form's default.
     */
    public static final int DEFAULT_INSET = -1;

    @XsdDoc("Space above the form component in pixels; -1 uses the form's default.")
    private static final String INSET_TOP_KEY = "insetTop";
    @XsdDoc("Space left of the form component in pixels; -1 uses the form's default.")
    private static final String INSET_LEFT_KEY = "insetLeft";
    @XsdDoc("Space below the form component in pixels; -1 uses the form's default.")
    private static final String INSET_BOTTOM_KEY = "insetBottom";
    @XsdDoc("Space right of the form component in pixels; -1 uses the form's default.")
    private static final String INSET_RIGHT_KEY = "insetRight";
    @XsdDoc("Script that initializes the form component before it is shown.")
    private static final String INIT_SCRIPT_ELEMENT = "initScript";
    @XsdDoc("Boolean expression or script; the component is shown only when it returns true.")
    private static final String VISIBILITY_SCRIPT_ELEMENT = "visibilityScript";
    @XsdDoc("When true, the component is initialized again each time the user enters the screen in the forward direction.")
    private static final String RESET_INIT_ON_PREVIOUS_KEY = "resetInitOnPrevious";
    @XsdDoc("Properties of the component exported as properties of its screen.")
    private static final String EXTERNAL_PARAMETRIZATION_ELEMENT = "externalParametrization";

    /**
     * Each inset is a pixel count, or DEFAULT_INSET (-1) to take the form's default; reset sets
     * all four to -1.
     */
    private int insetTop;
    private int insetLeft;
    private int insetBottom;
    private int insetRight;
    private boolean resetInitOnPrevious;
    private String initScript;
    private String visibilityScript;
    /**
     * Created anew in reset, bound to the root current at that time, and given each new root by
     * setRoot.
     */
    private ExternalParametrization externalParametrization;

    public ReferenceConfig(ProjectFile root) {
        super(root, FORM_COMPONENT_ELEMENT);
    }

    public ReferenceConfig(ProjectFile root, FormComponent formComponent) {
        super(root, formComponent, FORM_COMPONENT_ELEMENT);
    }

    /**
     * Restores the state of a component with no stored settings: -1 insets, no re-initialization,
     * empty scripts and a fresh parametrization. loadFromElement reads over these values and keeps
     * each one whose attribute or element is absent.
     */
    @Override
    protected void reset() {
        super.reset();
        insetTop = DEFAULT_INSET;
        insetLeft = DEFAULT_INSET;
        insetBottom = DEFAULT_INSET;
        insetRight = DEFAULT_INSET;
        resetInitOnPrevious = false;
        initScript = "";
        visibilityScript = "";
        externalParametrization = new ExternalParametrization(getRoot());
    }

    /**
     * The parameters that the initialization and visibility scripts of the form component receive.
     */
    public com.install4j.api.beaninfo.ScriptParameter[] getScriptContext() {
        // A fresh array is built on each call. configurationObject is typed as Object, so scripts
        // get no narrower type for it.
        return new com.install4j.api.beaninfo.ScriptParameter[] {
                new com.install4j.api.beaninfo.ScriptParameter("context", com.install4j.api.context.Context.class),
                new com.install4j.api.beaninfo.ScriptParameter("formEnvironment", com.install4j.api.formcomponents.FormEnvironment.class),
                new com.install4j.api.beaninfo.ScriptParameter("configurationObject", Object.class)};
    }

    @Override
    public BeanType getConfigType() {
        return BeanType.FORM_COMPONENT;
    }

    public FormComponent getFormComponent() {
        return getOrInstantiateBean();
    }

    public int getInsetTop() {
        return insetTop;
    }

    public void setInsetTop(int insetTop) {
        // The event carries the old and new values and is fired before the field changes, so a
        // listener that calls getInsetTop still sees the old value. The other single-value setters
        // in this class follow the same order.
        firePropertyChange(INSET_TOP_KEY, this.insetTop, insetTop);
        this.insetTop = insetTop;
    }

    public int getInsetLeft() {
        return insetLeft;
    }

    public void setInsetLeft(int insetLeft) {
        firePropertyChange(INSET_LEFT_KEY, this.insetLeft, insetLeft);
        this.insetLeft = insetLeft;
    }

    public int getInsetBottom() {
        return insetBottom;
    }

    public void setInsetBottom(int insetBottom) {
        firePropertyChange(INSET_BOTTOM_KEY, this.insetBottom, insetBottom);
        this.insetBottom = insetBottom;
    }

    public int getInsetRight() {
        return insetRight;
    }

    public void setInsetRight(int insetRight) {
        firePropertyChange(INSET_RIGHT_KEY, this.insetRight, insetRight);
        this.insetRight = insetRight;
    }

    /**
     * The four insets; a value of DEFAULT_INSET uses the form's default.
     */
    public Insets getInsets() {
        return new Insets(insetTop, insetLeft, insetBottom, insetRight);
    }

    public void setInsets(Insets insets) {
        // The snapshot must be taken before the fields change, since getInsets builds a new Insets
        // from them. One "insets" event is fired after all four sides are stored, so listeners see
        // the new values, and no per-side events are sent. Example: going from (-1,-1,-1,-1) to
        // (5,0,5,0) fires once, with both Insets objects.
        Insets oldInsets = getInsets();
        insetTop = insets.top;
        insetLeft = insets.left;
        insetBottom = insets.bottom;
        insetRight = insets.right;
        firePropertyChange("insets", oldInsets, insets);
    }

    /**
     * All four sides are -1, the same values reset gives.
     */
    public Insets getDefaultInsets() {
        return new Insets(DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET, DEFAULT_INSET);
    }

    public boolean isResetInitOnPrevious() {
        return resetInitOnPrevious;
    }

    public void setResetInitOnPrevious(boolean resetInitOnPrevious) {
        firePropertyChange(RESET_INIT_ON_PREVIOUS_KEY, this.resetInitOnPrevious, resetInitOnPrevious);
        this.resetInitOnPrevious = resetInitOnPrevious;
    }

    public String getInitScript(boolean resolve) {
        return resolveValue(initScript, resolve);
    }

    public void setInitScript(String initScript) {
        firePropertyChange(INIT_SCRIPT_ELEMENT, this.initScript, initScript);
        this.initScript = initScript;
    }

    public String getVisibilityScript(boolean resolve) {
        return resolveValue(visibilityScript, resolve);
    }

    public void setVisibilityScript(String visibilityScript) {
        firePropertyChange(VISIBILITY_SCRIPT_ELEMENT, this.visibilityScript, visibilityScript);
        this.visibilityScript = visibilityScript;
    }

    @Override
    public BeanConfig2 getBeanConfig() {
        return this;
    }

    @Override
    public ExternalParametrization getExternalParametrization() {
        return externalParametrization;
    }

    /**
     * Points the properties that hold ids of other form components (named "...ComponentId" or
     * "...ComponentIds") at the ids the map gives for them; ids not in the map are kept.
     */
    @SuppressWarnings("unchecked")
    public void updateReferences(Map<String, String> idMap) {
        // Nothing can be rewritten without both the bean instance and its BeanInfo.
        FormComponent formComponent = getOrInstantiateBean();
        BeanInfo beanInfo = getBeanInfo();
        if (formComponent == null || beanInfo == null) {
            return;
        }
        for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
            String name = descriptor.getName();
            // Only properties with both a getter and a setter can be read and then written back.
            if (descriptor.getReadMethod() == null || descriptor.getWriteMethod() == null) {
                continue;
            }
            try {
                // In the single-id case the id is replaced only when the map has it, so a null or
                // unknown id is left alone.
                if (name.endsWith("ComponentId") && descriptor.getPropertyType() == String.class) {
                    String id = (String) descriptor.getReadMethod().invoke(formComponent);
                    if (id != null && idMap.containsKey(id)) {
                        descriptor.getWriteMethod().invoke(formComponent, idMap.get(id));
                    }
                } else if (name.endsWith("ComponentIds") && List.class.isAssignableFrom(descriptor.getPropertyType())) {
                    // In the list case a new list is built and written back instead of changing
                    // the bean's list in place, and ids missing from the map stay as they are.
                    // Example: the map {a to b} turns [a, c] into [b, c]. A null list is left
                    // untouched.
                    List<String> ids = (List<String>) descriptor.getReadMethod().invoke(formComponent);
                    if (ids != null) {
                        List<String> mapped = new ArrayList<>();
                        for (String id : ids) {
                            mapped.add(idMap.getOrDefault(id, id));
                        }
                        descriptor.getWriteMethod().invoke(formComponent, mapped);
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // A property that cannot be read or written keeps its value.
            }
        }
    }

    @Override
    protected void saveToElement(Element element) {
        super.saveToElement(element);
        // Each value is written with its default beside it, and loadFromElement reads it back with
        // the current field as fallback.
        writeAttribute(element, INSET_TOP_KEY, insetTop, DEFAULT_INSET);
        writeAttribute(element, INSET_LEFT_KEY, insetLeft, DEFAULT_INSET);
        writeAttribute(element, INSET_BOTTOM_KEY, insetBottom, DEFAULT_INSET);
        writeAttribute(element, INSET_RIGHT_KEY, insetRight, DEFAULT_INSET);
        writeAttribute(element, RESET_INIT_ON_PREVIOUS_KEY, resetInitOnPrevious, false);
        // Scripts go into child elements only when they are non-empty (see writeScript).
        writeScript(element, INIT_SCRIPT_ELEMENT, initScript);
        writeScript(element, VISIBILITY_SCRIPT_ELEMENT, visibilityScript);
        // The parametrization writes into a detached element. That element is attached only when
        // it ends up with an attribute or a child, so an empty parametrization adds nothing to the
        // output.
        Element parametrizationElement = new Element(EXTERNAL_PARAMETRIZATION_ELEMENT);
        externalParametrization.writeTo(parametrizationElement);
        if (!parametrizationElement.getAttributes().isEmpty() || !parametrizationElement.getChildren().isEmpty()) {
            addChild(parametrizationElement, element);
        }
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        // The current field value is the fallback, so an absent attribute keeps what reset or an
        // earlier load set.
        insetTop = readAttribute(element, INSET_TOP_KEY, insetTop);
        insetLeft = readAttribute(element, INSET_LEFT_KEY, insetLeft);
        insetBottom = readAttribute(element, INSET_BOTTOM_KEY, insetBottom);
        insetRight = readAttribute(element, INSET_RIGHT_KEY, insetRight);
        resetInitOnPrevious = readAttribute(element, RESET_INIT_ON_PREVIOUS_KEY, resetInitOnPrevious);
        Element initElement = element.getChild(INIT_SCRIPT_ELEMENT);
        if (initElement != null) {
            // The element's text content becomes the script; an absent element keeps the current
            // script.
            initScript = initElement.getText();
        }
        Element visibilityElement = element.getChild(VISIBILITY_SCRIPT_ELEMENT);
        if (visibilityElement != null) {
            visibilityScript = visibilityElement.getText();
        }
        Element parametrizationElement = element.getChild(EXTERNAL_PARAMETRIZATION_ELEMENT);
        // The parametrization is read only when its element is present; otherwise it keeps its
        // current state.
        if (parametrizationElement != null) {
            externalParametrization.readFrom(parametrizationElement);
        }
    }

    /**
     * An empty script produces no element, and loadFromElement then keeps the field's current
     * value.
     */
    private void writeScript(Element parent, String name, String script) {
        if (!script.isEmpty()) {
            Element scriptElement = new Element(name);
            scriptElement.setText(script);
            addChild(scriptElement, parent);
        }
    }

    @Override
    public void setRoot(ProjectFile root, boolean deep) {
        // The parametrization gets the same root and depth flag, so it follows the component to a
        // new project file.
        super.setRoot(root, deep);
        externalParametrization.setRoot(root, deep);
    }

    @Override
    public void writeProperties(ConfigWriter configWriter) {
        // After the superclass properties are written, the parametrization adds its own entry to
        // the writer.
        super.writeProperties(configWriter);
        externalParametrization.addParametrizationEntry(configWriter);
    }
}
