package com.install4j.api.beaninfo;

import org.jetbrains.annotations.Nullable;

import java.beans.IntrospectionException;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;

/**
 * A property descriptor for beans. It works like {@link PropertyDescriptor}: the bean class must have a
 * getter ({@code get}/{@code is}) and a setter for the property. The additional settings are stored as named
 * attributes ({@link #getValue(String)}) under the name of the setter without its "set" prefix, which is where the
 * IDE reads them.
 * <p>
 * The setters return this descriptor, so calls can be chained after {@code create}.
 */
public class Install4JPropertyDescriptor extends PropertyDescriptor {

    public static final String ATTRIBUTE_PROPERTY_CATEGORY = "propertyCategory";
    public static final String ATTRIBUTE_PARENT_PROPERTY = "parentProperty";
    public static final String ATTRIBUTE_VISIBILITY_DISCRIMINATOR = "visibilityDiscriminator";
    public static final String ATTRIBUTE_VARIABLE_VALUE_CLASS = "variableValueClass";
    public static final String ATTRIBUTE_EMPTY_MESSAGE = "emptyMessage";
    public static final String ATTRIBUTE_CONTEXT = "context";
    public static final String ATTRIBUTE_SORT_KEY = "sortKey";
    public static final String ATTRIBUTE_SUGGESTED_VALUES = "suggestedValues";
    public static final String ATTRIBUTE_CODE_GALLERY_TAGS = "codeGalleryTags";
    public static final String ATTRIBUTE_ACTION_LIST_HIDDEN_KEYS = "actionListHiddenKeys";
    public static final String ATTRIBUTE_ACTION_LIST_SHOWN_KEYS = "actionListShownKeys";
    public static final String ATTRIBUTE_PROPERTY_CHANGE_LISTENER = "propertyChangeListener";
    public static final String ATTRIBUTE_NESTED = "nested";
    public static final String ATTRIBUTE_PROPERTY_FILTER = "propertyFilter";

    protected Install4JPropertyDescriptor(String propertyName, Class<?> beanClass) throws IntrospectionException {
        super(propertyName, beanClass);
    }

    protected Install4JPropertyDescriptor(String propertyName, Class<?> beanClass, String readMethodName, String writeMethodName) throws IntrospectionException {
        super(propertyName, beanClass, readMethodName, writeMethodName);
    }

    /**
     * Creates a descriptor for a property of the bean class.
     *
     * @param propertyName the name of the property, as in {@link PropertyDescriptor}
     * @param beanClass    the bean class with the getter and setter
     * @param displayName  the label in the property table
     * @param description  the help text, may contain HTML
     */
    public static Install4JPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String description) {
        return create(propertyName, beanClass, displayName, description, null);
    }

    /**
     * Like {@link #create(String, Class, String, String)}, with a context that selects a special editor for the
     * property value.
     */
    public static Install4JPropertyDescriptor create(String propertyName, Class beanClass, String displayName, String description, @Nullable String context) {
        try {
            return init(new Install4JPropertyDescriptor(propertyName, beanClass), displayName, description, context);
        } catch (IntrospectionException e) {
            throw propertyError(propertyName, beanClass, e);
        }
    }

    /**
     * Creates a descriptor for a property whose value is a bean with its own bean info. The IDE shows the
     * properties of the nested bean in place of the property.
     */
    public static Install4JPropertyDescriptor createNested(String propertyName, Class beanClass) {
        return createNested(propertyName, null, beanClass);
    }

    /**
     * Like {@link #createNested(String, Class)}, with the category under which the nested properties are shown.
     */
    public static Install4JPropertyDescriptor createNested(String propertyName, @Nullable String category, Class beanClass) {
        return createNested(propertyName, category, beanClass, null);
    }

    /**
     * Like {@link #createNested(String, String, Class)}, with a filter for the properties of the nested bean that are
     * shown.
     */
    public static Install4JPropertyDescriptor createNested(String propertyName, @Nullable String category, Class beanClass, @Nullable PropertyFilter filter) {
        Install4JPropertyDescriptor descriptor = create(propertyName, beanClass, "", "");
        descriptor.setAttribute(ATTRIBUTE_NESTED, Boolean.TRUE);
        if (category != null) {
            descriptor.setPropertyCategory(category);
        }
        if (filter != null) {
            descriptor.setAttribute(ATTRIBUTE_PROPERTY_FILTER, filter);
        }
        return descriptor;
    }

    static <T extends Install4JPropertyDescriptor> T init(T descriptor, String displayName, String description, @Nullable String context) {
        descriptor.setDisplayName(displayName);
        descriptor.setShortDescription(description);
        if (context != null) {
            descriptor.setContext(context);
        }
        return descriptor;
    }

    static IllegalArgumentException propertyError(String propertyName, Class beanClass, IntrospectionException e) {
        return new IllegalArgumentException("Property \"" + propertyName + "\" of " + (beanClass == null ? null : beanClass.getName()) + ": " + e.getMessage(), e);
    }

    /**
     * Stores a named attribute. Null values are not stored, so the attribute keeps its default.
     */
    protected void setAttribute(String name, @Nullable Object value) {
        if (value != null) {
            setValue(name, value);
        }
    }

    public boolean isNested() {
        return Boolean.TRUE.equals(getValue(ATTRIBUTE_NESTED));
    }

    @Nullable
    public PropertyFilter getPropertyFilter() {
        return (PropertyFilter) getValue(ATTRIBUTE_PROPERTY_FILTER);
    }

    /**
     * The category under which the property is shown. Without a category, the property is shown in the category
     * of its parent property or in the default category.
     */
    public Install4JPropertyDescriptor setPropertyCategory(String propertyCategory) {
        setAttribute(ATTRIBUTE_PROPERTY_CATEGORY, propertyCategory);
        return this;
    }

    @Nullable
    public String getPropertyCategory() {
        return (String) getValue(ATTRIBUTE_PROPERTY_CATEGORY);
    }

    /**
     * Shows the property as a child of another property of the same bean.
     */
    public Install4JPropertyDescriptor setParentProperty(String parentProperty) {
        setAttribute(ATTRIBUTE_PARENT_PROPERTY, parentProperty);
        return this;
    }

    @Nullable
    public String getParentProperty() {
        return (String) getValue(ATTRIBUTE_PARENT_PROPERTY);
    }

    /**
     * Decides from the value of the parent property whether this property is visible. Without a discriminator, a
     * child of a boolean property is visible when the parent is selected.
     */
    public Install4JPropertyDescriptor setVisibilityDiscriminator(VisibilityDiscriminator visibilityDiscriminator) {
        setAttribute(ATTRIBUTE_VISIBILITY_DISCRIMINATOR, visibilityDiscriminator);
        return this;
    }

    @Nullable
    public VisibilityDiscriminator getVisibilityDiscriminator() {
        return (VisibilityDiscriminator) getValue(ATTRIBUTE_VISIBILITY_DISCRIMINATOR);
    }

    /**
     * For properties that name an installer variable: the type of the value that the bean writes to it.
     */
    public Install4JPropertyDescriptor setVariableValueClass(Class<?> variableValueClass) {
        setAttribute(ATTRIBUTE_VARIABLE_VALUE_CLASS, variableValueClass);
        return this;
    }

    @Nullable
    public Class<?> getVariableValueClass() {
        return (Class<?>) getValue(ATTRIBUTE_VARIABLE_VALUE_CLASS);
    }

    /**
     * The text shown in the property table when the value is empty.
     */
    public Install4JPropertyDescriptor setEmptyMessage(String emptyMessage) {
        setAttribute(ATTRIBUTE_EMPTY_MESSAGE, emptyMessage);
        return this;
    }

    @Nullable
    public String getEmptyMessage() {
        return (String) getValue(ATTRIBUTE_EMPTY_MESSAGE);
    }

    /**
     * A string that selects a special editor for the property value.
     */
    public Install4JPropertyDescriptor setContext(String context) {
        setAttribute(ATTRIBUTE_CONTEXT, context);
        return this;
    }

    @Nullable
    public String getContext() {
        return (String) getValue(ATTRIBUTE_CONTEXT);
    }

    /**
     * Properties are sorted by this key within their category; properties without a key keep the order in
     * which they were added.
     */
    public Install4JPropertyDescriptor setSortKey(int sortKey) {
        setAttribute(ATTRIBUTE_SORT_KEY, sortKey);
        return this;
    }

    @Nullable
    public Integer getSortKey() {
        return (Integer) getValue(ATTRIBUTE_SORT_KEY);
    }

    /**
     * Values offered in the editor of a string property. Other values can still be entered.
     */
    public Install4JPropertyDescriptor setSuggestedValues(String[] suggestedValues) {
        setAttribute(ATTRIBUTE_SUGGESTED_VALUES, suggestedValues);
        return this;
    }

    @Nullable
    public String[] getSuggestedValues() {
        return (String[]) getValue(ATTRIBUTE_SUGGESTED_VALUES);
    }

    /**
     * Tags for the code gallery snippets that are offered in the script editor of this property.
     */
    public Install4JPropertyDescriptor setCodeGalleryTags(String... codeGalleryTags) {
        setAttribute(ATTRIBUTE_CODE_GALLERY_TAGS, codeGalleryTags);
        return this;
    }

    @Nullable
    public String[] getCodeGalleryTags() {
        return (String[]) getValue(ATTRIBUTE_CODE_GALLERY_TAGS);
    }

    /**
     * For actions in action lists: the property is hidden in action lists with one of these keys.
     */
    public Install4JPropertyDescriptor setActionListHiddenKeys(String[] actionListHiddenKeys) {
        setAttribute(ATTRIBUTE_ACTION_LIST_HIDDEN_KEYS, actionListHiddenKeys);
        return this;
    }

    @Nullable
    public String[] getActionListHiddenKeys() {
        return (String[]) getValue(ATTRIBUTE_ACTION_LIST_HIDDEN_KEYS);
    }

    /**
     * For actions in action lists: the property is only shown in action lists with one of these keys.
     */
    public Install4JPropertyDescriptor setActionListShownKeys(String[] actionListShownKeys) {
        setAttribute(ATTRIBUTE_ACTION_LIST_SHOWN_KEYS, actionListShownKeys);
        return this;
    }

    @Nullable
    public String[] getActionListShownKeys() {
        return (String[]) getValue(ATTRIBUTE_ACTION_LIST_SHOWN_KEYS);
    }

    /**
     * Notified when the user changes the property in the IDE. The event's old and new values are the property
     * values.
     */
    public Install4JPropertyDescriptor setPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
        setAttribute(ATTRIBUTE_PROPERTY_CHANGE_LISTENER, propertyChangeListener);
        return this;
    }

    @Nullable
    public PropertyChangeListener getPropertyChangeListener() {
        return (PropertyChangeListener) getValue(ATTRIBUTE_PROPERTY_CHANGE_LISTENER);
    }
}
