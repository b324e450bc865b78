/*
 * Describes the configuration of the action that inserts an XML fragment at the XPath matches in
 * several files. Beyond the inherited files, parser options and XPath expression, it registers a
 * fragment source choice with two children: inline text and a file. Each child is visible only
 * while the source has the matching value. It also registers an insert mode. Both enum properties
 * get display mappers that translate their constants through ActionBeanMessages. validateBean
 * first runs the inherited checks and then requires only the child property that belongs to the
 * selected source.
 */
package com.install4j.runtime.beans.actions.xml;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.common.BeanInfoUtil;

@BeanInfo
public class InsertXmlFragmentActionBeanInfo extends AbstractModifyMultipleXmlFilesActionBeanInfo {
    private static final String PROPERTY_FRAGMENT_SOURCE = "fragmentSource";
    private static final String PROPERTY_FRAGMENT_TEXT = "fragmentText";
    private static final String PROPERTY_FRAGMENT_FILE = "fragmentFile";
    private static final String PROPERTY_FRAGMENT_INSERT_MODE = "fragmentInsertMode";

    public InsertXmlFragmentActionBeanInfo() {
        super(ActionBeanMessages.message("insert.xml.fragment.action.name", "Insert XML fragment into XML files"),
                ActionBeanMessages.html("insert.xml.fragment.action.description", "Insert an XML fragment into the position defined by an XPath expression. " +
                        "The fragment can replace an existing element node, or it can be inserted as a child or a sibling."), InsertXmlFragmentAction.class);
        // addXPathProperty is not called by the superclass, so this class supplies its own
        // description, which asks for element nodes as matches.
        addXPathProperty(ActionBeanMessages.html("insert.xml.fragment.action.xpath.expression.description", "The XPath expression to the DOM nodes " +
                "for which the insertion or replacement should be performed. The result of the XPath expression should consist of one or more element nodes and not of attribute or text nodes." +
                "<p> Example for selecting nodes by position: <tt>/levelOne[2]/levelTwo[4]</tt>." +
                "<br/>Example for selecting nodes by attribute: <tt>/myRootNode/myChildNode[@id='123']</tt>." +
                "</p><p>If no match can be found, the action will fail.</p>"));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FRAGMENT_SOURCE, getBeanClass(),
                ActionBeanMessages.message("insert.xml.fragment.action.fragment.source.label", "XML fragment source"),
                ActionBeanMessages.html("insert.xml.fragment.action.fragment.source.description", "The XML fragment that is inserted can either " +
                        "be entered directly in a text editor or be read from a file.")));
        // Attached to the fragment source through reparent, so this text property is shown only
        // while the source is DIRECT.
        addPropertyDescriptor(reparent(FragmentSource.DIRECT, Install4JPropertyDescriptor.create(PROPERTY_FRAGMENT_TEXT, getBeanClass(),
                ActionBeanMessages.message("insert.xml.fragment.action.fragment.text.label", "XML fragment text"),
                ActionBeanMessages.html("insert.xml.fragment.action.fragment.text.description", "The XML fragment that should be inserted. " +
                        "The fragment must not include an XML declaration and can contain multiple top-level elements." +
                        "<p>Example: <tt>&lt;insert&gt;1&lt;/insert&gt;&lt;insert&gt;2&lt;/insert&gt;</tt></p>"), "multiline")));
        // Shown only while the fragment source is FILE. With FILE selected, the text property
        // above is hidden.
        addPropertyDescriptor(reparent(FragmentSource.FILE, Install4JPropertyDescriptor.create(PROPERTY_FRAGMENT_FILE, getBeanClass(),
                ActionBeanMessages.message("insert.xml.fragment.action.fragment.file.label", "XML fragment file"),
                ActionBeanMessages.html("insert.xml.fragment.action.fragment.file.description", "The source file with the XML fragment that should be inserted. " +
                        "The file has to contain a well-formed XML file. The root element is discarded and the XML fragment is formed from its immediate children."), "externalOrInternal")));
        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_FRAGMENT_INSERT_MODE, getBeanClass(),
                ActionBeanMessages.message("insert.xml.fragment.action.fragment.insert.mode.label", "Insert mode"),
                getFragmentInsertModeDescription()));
        // Both enumerations use the same translation function, so the labels shown for their
        // constants come from ActionBeanMessages.
        BeanInfoUtil.addEnumerationMapper(FragmentSource.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);
        BeanInfoUtil.addEnumerationMapper(FragmentInsertMode.class, ActionBeanMessages::autoTranslateEnumMessageRef, this);

    }

    @NonLocalized
    private static String getFragmentInsertModeDescription() {
        // Looks up the translated label of BEFORE and fills it into {0}. The description then
        // names the insert mode choice in the same wording the choice list shows.
        String insertModeLabel = ActionBeanMessages.autoTranslateEnumMessageRef(FragmentInsertMode.class, FragmentInsertMode.BEFORE);
        return ActionBeanMessages.buildHtml("insert.xml.fragment.action.fragment.insert.mode.description",
                "For each result of the XPath expression, the selected action is performed. " +
                        "You can replace the matched element, insert the fragment as a sibling or as a child." +
                        "<p>To insert as the n-th child, enter a positional XPath expression like <tt>/root/nested[3]</tt>, and choose \"{0,comment:insert mode label}\".</p>").format(insertModeLabel);
    }

    /**
     * Nests the descriptor under the fragment source property and shows it only when the choice
     * value equals parentSource. The comparison uses ==, which is exact for enum constants.
     * Example: with the source set to FILE, the text descriptor's discriminator returns false and
     * only the file descriptor stays visible.
     */
    private Install4JPropertyDescriptor reparent(FragmentSource parentSource, Install4JPropertyDescriptor descriptor) {
        descriptor.setParentProperty(PROPERTY_FRAGMENT_SOURCE);
        descriptor.setVisibilityDiscriminator((bean, choice) -> choice == parentSource);
        return descriptor;
    }

    /**
     * The inherited files and XPath checks run first, so their errors come before any fragment
     * check.
     */
    @Override
    public void validateBean(Bean action) throws BeanValidationException {
        super.validateBean(action);
        FragmentSource fragmentSource = ((InsertXmlFragmentAction) action).getFragmentSource();
        // Only the property that belongs to the chosen source is required. An empty fragment text
        // is therefore accepted while FILE is selected, and an empty file while DIRECT is
        // selected.
        switch (fragmentSource) {
            case DIRECT:
                checkNotEmpty(PROPERTY_FRAGMENT_TEXT, action);
                break;
            case FILE:
                checkNotEmpty(PROPERTY_FRAGMENT_FILE, action);
                break;
            // Any other source value passes with no further check.
            default:
        }
    }
}
