/*
 * Base panel for group bean configurations, which reports the GROUP bean type for every subclass.
 */
package com.install4j.beancatalog;

import com.install4j.applications.linking.ScreensAndActionsStep;
import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.BeanGroupConfig;
import com.install4j.config.application.BeanType;

public abstract class GroupBeanBase<T extends BeanGroupConfig> extends StylePropertyPanel<T> {
    protected GroupBeanBase(BasePanel parent) {
        super(parent);
    }

    @Override
    public BeanType getBeanType() {
        return BeanType.GROUP;
    }

    @Override
    public void initBean(BeanConfig2 compilerConfig) {
        super.initBean(compilerConfig);
    }

    @Override
    protected boolean shouldAddElevationProperty() {
        // The elevation property is offered only when the owning step is a ScreensAndActionsStep.
        return getOwner() instanceof ScreensAndActionsStep;
    }
}
