/*
 * Base bean info for action components such as buttons. Its constructor registers nothing.
 * Subclasses call addActionProperties, which adds an action type selector in the category chosen
 * by mainCategory. The script and action list properties are nested under that selector, and each
 * is visible only for its matching type. validateBean requires a script only when the type is
 * SCRIPT.
 */
package com.install4j.runtime.beans.formcomponents;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionListPropertyDescriptor;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.ConfigurableActionType;
import com.install4j.runtime.beans.common.BeanInfoUtil;

/**
 * The base bean info for action components, like buttons.
 */
@BeanInfo
public abstract class ActionComponentBeanInfo extends LeadingLabelComponentBeanInfo implements BeanValidator {
  /**
   * @install4j.beaninfo.property.displayNameKey action.component.configurable.action.type.label
   * @install4j.beaninfo.property.description.html action.component.configurable.action.type.description
   */
  private static final String PROPERTY_CONFIGURABLE_ACTION_TYPE = "configurableActionType";
  /**
   * @install4j.beaninfo.property.displayNameKey action.component.action.script.label
   * @install4j.beaninfo.property.description.html action.component.action.script.description
   */
  private static final String PROPERTY_ACTION_SCRIPT = "actionScript";
  /**
   * @install4j.beaninfo.property.displayNameKey action.component.action.list.label
   * @install4j.beaninfo.property.description.html action.component.action.list.description
   */
  private static final String PROPERTY_ACTION_LIST = "actionList";

  public ActionComponentBeanInfo(String name, @NonLocalized String description, String category, Integer preferredWidthInDialogUnits, 
                                 Class<? extends ActionComponent> beanClass) {
    super(name, description, category, preferredWidthInDialogUnits, beanClass);
  }

  protected void addActionProperties() {
    // The type selector goes first because the next two descriptors are reparented under it by
    // name.
    addPropertyDescriptor(mainCategory(Install4JPropertyDescriptor.create(PROPERTY_CONFIGURABLE_ACTION_TYPE, getBeanClass(), FormComponentBeanMessages.message("action.component.configurable.action.type.label", "Action type"),
        FormComponentBeanMessages.html("action.component.configurable.action.type.description", "The type of the action that should be executed by the button is clicked. You can either choose to configure a single script or an entire list of actions."))));
    // Nested under the action type. The discriminator shows this property only when the type value
    // is SCRIPT, and enum identity makes == correct. The script returns void, receives the form
    // environment and is tagged "action" for the code gallery.
    addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_CONFIGURABLE_ACTION_TYPE, ScriptPropertyDescriptor.create(PROPERTY_ACTION_SCRIPT, getBeanClass(), FormComponentBeanMessages.message("action.component.action.script.label", "Action script"),
        FormComponentBeanMessages.html("action.component.action.script.description", "The script that is executed when the button is clicked by the user. The return type is <tt>void</tt>."), void.class, new ScriptParameter[]{
            new ScriptParameter("formEnvironment", FormEnvironment.class)})
        .setCodeGalleryTags("action")
        .setVisibilityDiscriminator((bean, val) -> val==ConfigurableActionType.SCRIPT)
    ));
    // Also nested under the action type, and visible only for ACTION_LIST. It carries the action
    // key "noRollback" and adds formEnvironment as an extra script parameter.
    addPropertyDescriptor(BeanInfoUtil.reparent(PROPERTY_CONFIGURABLE_ACTION_TYPE, ActionListPropertyDescriptor.create(PROPERTY_ACTION_LIST, getBeanClass(), FormComponentBeanMessages.message("action.component.action.list.label", "Action list"),
        FormComponentBeanMessages.html("action.component.action.list.description", "A list of actions that is executed when the button is clicked by the user."))
        .setActionKeys("noRollback")
        .setExtraScriptParameters(new ScriptParameter[] {new ScriptParameter("formEnvironment", FormEnvironment.class)})
        .setVisibilityDiscriminator((bean, val) -> val==ConfigurableActionType.ACTION_LIST)
    ));

    // Maps ConfigurableActionType constants to translated names so the editor shows readable
    // choices.
    BeanInfoUtil.addEnumerationMapper(ConfigurableActionType.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
  }
  
  @Override
  public void validateBean(Bean bean) throws BeanValidationException {
    super.validateBean(bean);
    // The cast requires the bean to be an ActionComponent. With ACTION_LIST or a null type,
    // nothing is checked, so an empty action list passes.
    if (((ActionComponent)bean).getConfigurableActionType()==ConfigurableActionType.SCRIPT) {
      checkNotEmpty(PROPERTY_ACTION_SCRIPT, bean);
    }
  }

  /**
   * Supplies the category for the action type property; the button implementation puts it in the
   * button category.
   */
  protected abstract Install4JPropertyDescriptor mainCategory(Install4JPropertyDescriptor propertyDescriptor);
}
