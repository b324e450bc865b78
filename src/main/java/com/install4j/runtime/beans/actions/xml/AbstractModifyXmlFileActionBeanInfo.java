/*
 * Sets up what every XML-modifying action has in common. It files the action under the XML files
 * category and makes elevated execution the default. It also registers two parser options: whether
 * external entities are downloaded and whether the document is validated. Both options pass
 * through categoryXmlParsing, which gives them the same category label so they are grouped
 * together. Subclasses add their own properties after this constructor has run.
 */
package com.install4j.runtime.beans.actions.xml;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.ActionElevationType;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.actions.SystemActionBeanInfo;

public abstract class AbstractModifyXmlFileActionBeanInfo extends SystemActionBeanInfo {
    private static final String PROPERTY_DOWNLOAD_EXTERNAL_ENTITIES = "downloadExternalEntities";
    private static final String PROPERTY_VALIDATING = "validating";

    protected AbstractModifyXmlFileActionBeanInfo(String name, @NonLocalized String description, Class<? extends AbstractModifyXmlFileAction> actionClass) {
        super(name, description, ActionCategories.XML_FILES, true, true, null, actionClass);
        // Replaces the superclass default, so these actions run with elevated rights unless
        // configured otherwise.
        setDefaultActionElevationType(ActionElevationType.ELEVATE);
        addPropertyDescriptor(categoryXmlParsing(Install4JPropertyDescriptor.create(PROPERTY_DOWNLOAD_EXTERNAL_ENTITIES, getBeanClass(),
                ActionBeanMessages.message("abstract.modify.xml.file.action.download.external.entities.label", "Download external entities"),
                ActionBeanMessages.html("abstract.modify.xml.file.action.download.external.entities.description", "If selected, a DTD referenced with an HTTP system ID will be downloaded as the document is parsed. " +
                        "The success of the action requires a direct internet connection in that case."))));
        addPropertyDescriptor(categoryXmlParsing(Install4JPropertyDescriptor.create(PROPERTY_VALIDATING, getBeanClass(),
                ActionBeanMessages.message("abstract.modify.xml.file.action.validating.label", "Validate XML file"),
                ActionBeanMessages.html("abstract.modify.xml.file.action.validating.description",
                        "If selected, the XML parser will validate the document according to an associated DTD or XML schema. If the validation is unsuccessful, the action will fail.")
        )));
    }

    /**
     * Sets the category on the descriptor and returns that same descriptor, so it can be wrapped
     * inline inside addPropertyDescriptor. The label is looked up on each call, so both parser
     * properties get the same text.
     */
    private Install4JPropertyDescriptor categoryXmlParsing(Install4JPropertyDescriptor descriptor) {
        descriptor.setPropertyCategory(ActionBeanMessages.message("abstract.modify.xml.file.action.category.xml.parsing", "XML parser"));
        return descriptor;
    }
}
