package com.install4j.beancatalog;

import com.install4j.config.application.ConfigBean;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.introspector.BeanProperty;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

/**
 * Every property it creates shares this introspector, so setConfigBean here retargets all of them
 * at once.
 */
public class ActionBeanIntrospector extends BeanIntrospector {

    private ConfigBean configBean;

    public ActionBeanIntrospector(ConfigBean configBean, Class cls, BeanInfo beanInfo) {
        super(cls, beanInfo);
        this.configBean = configBean;
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(ConfigBean configBean) {
        this.configBean = configBean;
    }

    protected BeanProperty createBeanProperty(PropertyDescriptor pd) {
        return new ActionBeanProperty(pd, this);
    }

    protected BeanProperty createBeanProperty(String name, Class<?> type) {
        return new ActionBeanProperty(name, this, type);
    }

}
