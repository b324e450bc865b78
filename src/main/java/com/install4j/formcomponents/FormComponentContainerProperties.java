/*
 * Property holder for a group of form components. It adds the external parametrization entries
 * after the inherited group properties. It casts its bean config to GroupConfig and its owner to
 * FormComponentsPanel, so both must be of those types.
 */
package com.install4j.formcomponents;

import com.install4j.config.application.BeanConfig2;
import com.install4j.config.application.GroupConfig;
import com.install4j.beancatalog.GroupBeanBase;

import java.util.List;

public class FormComponentContainerProperties extends GroupBeanBase {

    public FormComponentContainerProperties(FormComponentsPanel panel) {
        super(panel);
    }

    protected GroupConfig toContainerConfig(BeanConfig2 beanConfig2) {
        // The config must be a GroupConfig, or the cast throws ClassCastException.
        return (GroupConfig)beanConfig2;
    }

    @Override
    protected void addProperties(List properties) {
        super.addProperties(properties);
        // The parametrization object comes from the group config, and this holder is passed as the
        // BeanHolder that supplies the mode editor context.
        ExternalParametrizationProperties.addProperties(properties, ((GroupConfig)getBeanConfig()).getExternalParametrization(), getFormComponentsPanel(), this);
    }

    private FormComponentsPanel getFormComponentsPanel() {
        return (FormComponentsPanel)getOwner();
    }

    @Override
    protected BeanConfig2 resolveBean(BeanConfig2 beanConfig2) {
        return toContainerConfig(beanConfig2);
    }
}
