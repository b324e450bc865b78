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
public abstract class BeanConfig<T extends Bean> extends BeanConfig2<T> {
    @XsdDoc("Whether the entry runs in the elevated helper process: inherit, none or elevate.")
    private static final String ELEVATION_TYPE_KEY = "elevationType";

    private ElevationType elevationType;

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
    }

    @Override
    protected void loadFromElement(Element element) {
        super.loadFromElement(element);
        elevationType = readAttribute(element, ELEVATION_TYPE_KEY, elevationType);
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
