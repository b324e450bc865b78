/*
 * Group bean panel that expects the selected bean to be a BeanGroupConfig; resolveBean casts it
 * and returns the same object.
 */
package com.install4j.beancatalog;

import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanConfig2;

public class TypedBeanPanel extends GroupBeanBase {
    public TypedBeanPanel(BasePanel owner) {
        super(owner);
    }

    protected BeanGroupConfig toGroupConfig(BeanConfig2 bean) {
        return (BeanGroupConfig) bean;
    }

    @Override
    protected BeanConfig2 resolveBean(BeanConfig2 group) {
        return toGroupConfig(group);
    }
}
