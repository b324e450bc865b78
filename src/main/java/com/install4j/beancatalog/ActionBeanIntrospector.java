/*
 * Introspects a bean class so that every property it creates is an ActionBeanProperty tied back to
 * this introspector. The introspector carries the BeanConfig2 those properties read defaults and
 * text overrides from, so swapping the config bean here changes it for every property made by this
 * introspector.
 */
package com.install4j.beancatalog;

import com.install4j.config.application.BeanConfig2;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.introspector.BeanProperty;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;

public class ActionBeanIntrospector extends BeanIntrospector {

    private BeanConfig2 configBean;

    public ActionBeanIntrospector(BeanConfig2 configBean, Class cls, BeanInfo beanInfo) {
        super(cls, beanInfo);
        this.configBean = configBean;
    }

    public BeanConfig2 getConfigBean() {
        return configBean;
    }

    public void setConfigBean(BeanConfig2 configBean) {
        this.configBean = configBean;
    }

    protected BeanProperty createBeanProperty(PropertyDescriptor pd) {
        return new ActionBeanProperty(pd, this);
    }

    protected BeanProperty createBeanProperty(String name, Class<?> type) {
        return new ActionBeanProperty(name, this, type);
    }

}
