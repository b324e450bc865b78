/*
 * Describes the remove-keys action: the shared file, encoding and charset-name properties plus a
 * list of key names to delete. No validateBean override exists here, so only the base checks on
 * file and charset name apply.
 */
package com.install4j.runtime.beans.actions.properties;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class RemovePropertiesActionBeanInfo extends AbstractPropertiesFileActionBeanInfo {
    @NonLocalized
    private static final String KEYS_ENTRY_TYPE = ActionBeanMessages.message("remove.properties.action.keys.entry.type", "keys");

    public RemovePropertiesActionBeanInfo() {
        super(ActionBeanMessages.message("remove.properties.action.name", "Remove keys from properties file"),
              ActionBeanMessages.html("remove.properties.action.description", "Remove selected keys from a properties file. The line separator of the properties file is conserved."),
              RemovePropertiesAction.class);

        addFileProperty(ActionBeanMessages.message("remove.properties.action.file.label", "Properties file"),
                        ActionBeanMessages.html("remove.properties.action.file.description", "The properties file that will modified."));

        // keyNames is given as a literal and is not checked by validation. Its help text is the
        // plain description followed by the generic array-entry help built from KEYS_ENTRY_TYPE.
        addPropertyDescriptor(Install4JPropertyDescriptor.create("keyNames", getBeanClass(),
                                                                 ActionBeanMessages.message("remove.properties.action.key.names.label", "Remove keys"),
                                                                 ActionBeanMessages.html("remove.properties.action.key.names.description", "The names of the keys that should be removed.") + BeanInfoUtil.getStringArrayHelp(KEYS_ENTRY_TYPE)));
    }
}
