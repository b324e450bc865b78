/*
 * Builds the editor metadata for the action that changes a launcher's classpath: a display name,
 * an HTML description, two property descriptors and a mapper for the modification type. The
 * constructor registers the entries and type properties. The "modificationType" context key ties
 * the type property to the enumeration mapper added last, which offers only SET, APPEND and
 * PREPEND. validateBean runs the superclass checks before its own. The launcher description is
 * supplied to the superclass through an overridden hook.
 */
package com.install4j.runtime.beans.actions.misc;

import com.welneria.internal.annotations.NonLocalized;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.BeanValidator;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.actions.ActionBeanMessages;
import com.install4j.runtime.beans.actions.ActionCategories;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.util.LinkedHashSet;
import java.util.Set;

@BeanInfo
public class ModifyClasspathActionBeanInfo extends AbstractModifyVmOptionsActionBeanInfo implements BeanValidator {
    private static final String PROPERTY_ENTRIES = "entries";
    private static final String PROPERTY_TYPE = "type";
    /**
     * Shared key between the type descriptor and the enumeration mapper; both must use the same
     * string, or the property loses its list of choices.
     */
    private static final String CONTEXT_MODIFICATION_TYPE = "modificationType";

    @NonLocalized
    private static final String ENTRIES_ENTRY_TYPE = ActionBeanMessages.message("modify.classpath.action.entries.entry.type", "entries");

    public ModifyClasspathActionBeanInfo() {
        super(ActionBeanMessages.message("modify.classpath.action.name", "Modify classpath"),
                getBeanDescription(),
                ActionCategories.MISC,
                true, true, null,
                ModifyClasspathAction.class);

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_ENTRIES, getBeanClass(),
                ActionBeanMessages.message("modify.classpath.action.entries.label", "Classpath entries"),
                ActionBeanMessages.html("modify.classpath.action.entries.description", "The classpath entries.") + BeanInfoUtil.getStringArrayHelp(ENTRIES_ENTRY_TYPE), "entry"));

        addPropertyDescriptor(Install4JPropertyDescriptor.create(PROPERTY_TYPE, getBeanClass(),
                ActionBeanMessages.message("modify.classpath.action.type.label", "Modification type"),
                ActionBeanMessages.html("modify.classpath.action.type.description", "Modification type"), CONTEXT_MODIFICATION_TYPE));

        // LinkedHashSet keeps insertion order, so the choices appear as SET, APPEND, PREPEND, and
        // REMOVE is never offered for a classpath.
        Set enums = new LinkedHashSet<>();
        enums.add(ModifyStringType.SET);
        enums.add(ModifyStringType.APPEND);
        enums.add(ModifyStringType.PREPEND);
        BeanInfoUtil.addEnumerationMapper(ModifyStringType.class, enums, CONTEXT_MODIFICATION_TYPE, ActionBeanMessages::autoTranslateEnumMessageRef, this);
    }

    @Override
    public void validateBean(Bean bean) throws BeanValidationException {
        // Superclass validation comes first; an empty entries property is then rejected.
        super.validateBean(bean);
        checkNotEmpty(PROPERTY_ENTRIES, bean);
    }

    @Override
    protected String getLauncherDescription() {
        return ActionBeanMessages.html("modify.classpath.action.launcher.description", "The launcher that the classpath should be changed for.");
    }

    @NonLocalized
    private static String getBeanDescription() {
        // The {0} placeholder becomes ".vmoptions", and the auto-uninstall note is appended after
        // formatting so it is not parsed as part of the pattern.
        return ActionBeanMessages.buildHtml("modify.classpath.action.description", "Changes the classpath of a launcher by modifying or creating a <tt>{0,comment:VM options file suffix}</tt> file or by changing the Info.plist file.").format(".vmoptions") + BeanInfoUtil.AUTO_UNINSTALL_DESCRIPTION;
    }
}
