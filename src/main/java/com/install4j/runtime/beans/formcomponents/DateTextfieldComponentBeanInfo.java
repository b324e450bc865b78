/*
 * Describes the date text field on top of the formatted text field bean info. It adds four
 * format-category properties: which date parts are editable, the date style, the time style and
 * the initial date. It also registers two enumeration mappers that give the editor readable
 * choices. The two style properties carry the context "defaultEnumContext", the same string the
 * anonymous int mapper returns, so those int properties are offered as Short, Medium, Long and
 * Full. The date type property is mapped separately through the DateType enum, and the two
 * overrides at the end adapt the parent to a Date value.
 */
package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanInfo;
import com.install4j.runtime.beans.common.BeanInfoUtil;

import java.text.DateFormat;
import java.util.Date;

@BeanInfo
public class DateTextfieldComponentBeanInfo extends FormattedTextfieldComponentBeanInfo {
    private static final Class<DateTextfieldComponent> BEAN_CLASS = DateTextfieldComponent.class;

    /**
     * Its values come from DateType, whose mapper is registered at the end of the constructor.
     */
    private static final String PROPERTY_DATE_TYPE = "dateType";
    private static final String PROPERTY_DATE_STYLE = "dateStyle";
    private static final String PROPERTY_TIME_STYLE = "timeStyle";
    private static final String PROPERTY_INITIAL_VALUE = "initialValue";

    public DateTextfieldComponentBeanInfo() {
        // This parent constructor takes no category argument, unlike the spinner and chooser bean
        // infos.
        super(FormComponentBeanMessages.message("date.textfield.component.name", "Text field with date format"), FormComponentBeanMessages.html("date.textfield.component.description", "A text field with an optional leading label and a date format. The user input (a <tt>java.util.Date</tt>) is saved to a variable."),
                null, BEAN_CLASS);

        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_DATE_TYPE, getBeanClass(),
                FormComponentBeanMessages.message("date.textfield.component.date.type.label", "Date format"),
                FormComponentBeanMessages.html("date.textfield.component.date.type.description", "The date format specifies the components of the date that should be editable. The available options are date, time or date and time."
                ))));

        // The trailing "defaultEnumContext" links this int property to the mapper registered below
        // under the same context; changing one string without the other breaks that link.
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_DATE_STYLE, getBeanClass(),
                FormComponentBeanMessages.message("date.textfield.component.date.style.label", "Date display style"),
                FormComponentBeanMessages.html("date.textfield.component.date.style.description", "The date display style specifies the verbosity of the date component."), "defaultEnumContext"
        )));

        // Same context as the date style, so both style properties share one set of choices.
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_TIME_STYLE, getBeanClass(),
                FormComponentBeanMessages.message("date.textfield.component.time.style.label", "Time display style"),
                FormComponentBeanMessages.html("date.textfield.component.time.style.description", "The time display style specifies the verbosity of the time component."), "defaultEnumContext"
        )));

        // "dateTime" is the same context string the date spinner uses for its initial value.
        addPropertyDescriptor(categoryFormat(Install4JPropertyDescriptor.create(PROPERTY_INITIAL_VALUE, getBeanClass(),
                FormComponentBeanMessages.message("date.textfield.component.initial.value.label", "Initial value"),
                FormComponentBeanMessages.html("date.textfield.component.initial.value.description", "The initial date in the text field."), "dateTime"
        )));

        // The mapper is registered after the descriptors and bound to this bean info through the
        // last argument; it covers int.class in general, so the context string is what ties it to
        // the two style properties.
        BeanInfoUtil.addEnumerationMapper(new EnumerationMapper() {
            @Override
            public Class getEnumerationClass() {
                return int.class;
            }

            @Override
            public EnumerationMapEntry[] getEnumerationMapEntries() {
                // The values are the java.text.DateFormat style constants, so a stored style can
                // be given directly to DateFormat factory methods; for example, choosing "Medium"
                // stores DateFormat.MEDIUM.
                return new EnumerationMapEntry[]{
                    new EnumerationMapEntry(FormComponentBeanMessages.message("date.textfield.component.short.label", "Short"), DateFormat.SHORT),
                    new EnumerationMapEntry(FormComponentBeanMessages.message("date.textfield.component.medium.label", "Medium"), DateFormat.MEDIUM),
                    new EnumerationMapEntry(FormComponentBeanMessages.message("date.textfield.component.long.label", "Long"), DateFormat.LONG),
                    new EnumerationMapEntry(FormComponentBeanMessages.message("date.textfield.component.full.label", "Full"), DateFormat.FULL)
                };
            }

            @Override
            public String getContext() {
                return "defaultEnumContext";
            }
        }, this);
        // Labels for the DateType constants are produced by autoTranslateEnumMessageRef instead of
        // a hand-written entry list.
        BeanInfoUtil.addEnumerationMapper(DateType.class, FormComponentBeanMessages::autoTranslateEnumMessageRef, this);
    }

    /**
     * Overridden to return false, because the starting content comes from the date-typed
     * initialValue property above.
     */
    @Override
    protected boolean hasInitialText() {
        return false;
    }

    /**
     * Matches the description: the bound variable receives a java.util.Date.
     */
    @Override
    protected Class getVariableValueClass() {
        return Date.class;
    }
}
