package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;
import org.jetbrains.annotations.Nullable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Base class of the bean infos of all beans. The bean descriptor carries the settings of the bean
 * type as named attributes ({@link BeanDescriptor#getValue(String)}); each setter stores its value under the
 * setter's name without the "set" prefix, which is where the IDE reads it.
 * <p>
 * Bean infos are found by the JavaBeans naming rule: the bean info of {@code a.b.Foo} is {@code a.b.FooBeanInfo}.
 */
public class Install4JBeanInfo extends SimpleBeanInfo {

    public static final String ATTRIBUTE_BEAN_CATEGORY = "beanCategory";
    public static final String ATTRIBUTE_MULTIPLE_INSTANCES_SUPPORTED = "multipleInstancesSupported";
    public static final String ATTRIBUTE_INSTALLED_FILES_REQUIRED = "installedFilesRequired";
    public static final String ATTRIBUTE_SORT_KEY = "sortKey";
    public static final String ATTRIBUTE_SEQUENCE_VALIDATOR = "sequenceValidator";
    public static final String ATTRIBUTE_ACTION_LIST_INITIALIZER = "actionListInitializer";
    public static final String ATTRIBUTE_ENUMERATION_MAPPER = "enumerationMapper";
    public static final String ATTRIBUTE_PROPERTY_CONVERTERS = "propertyConverters";
    public static final String ATTRIBUTE_CUSTOMIZER_PLACEMENT = "customizerPlacement";
    public static final String ATTRIBUTE_MINIMUM_JAVA_VERSION = "minimumJavaVersion";
    public static final String ATTRIBUTE_REQUIRED_JPMS_MODULES = "requiredJpmsModules";
    public static final String ATTRIBUTE_CATEGORY_SORT_ORDER = "categorySortOrder";
    public static final String ATTRIBUTE_CATEGORY_SORT_ORDER_OTHER_AT_BOTTOM = "categorySortOrderOtherAtBottom";
    public static final String ATTRIBUTE_DEFAULT_CONDITION_EXPRESSION = "defaultConditionExpression";
    public static final String ATTRIBUTE_DEFAULT_ROLLBACK_BARRIER = "defaultRollbackBarrier";
    public static final String ATTRIBUTE_SMALL_ICON = "smallIcon";
    public static final String ATTRIBUTE_LARGE_ICON = "largeIcon";

    private final BeanDescriptor beanDescriptor;
    private final List<PropertyDescriptor> propertyDescriptors = new ArrayList<>();

    /**
     * @param displayName                the name of the bean type in the IDE
     * @param shortDescription           the help text, may contain HTML
     * @param category                   the category in the registry of the bean type, or null
     * @param multipleInstancesSupported whether more than one bean of this type can be added to a sequence
     * @param installedFilesRequired     whether the bean only works after the installation of the files
     * @param sortKey                    the position in the registry, or null to sort by name
     * @param beanClass                  the bean class
     */
    public Install4JBeanInfo(String displayName, String shortDescription, @Nullable String category, boolean multipleInstancesSupported,
                             boolean installedFilesRequired, @Nullable Integer sortKey, Class beanClass) {
        this(displayName, shortDescription, category, multipleInstancesSupported, installedFilesRequired, sortKey, beanClass, null);
    }

    /**
     * Like {@link #Install4JBeanInfo(String, String, String, boolean, boolean, Integer, Class)}, with a
     * {@link java.beans.Customizer} class that edits the bean in addition to the property table.
     */
    public Install4JBeanInfo(String displayName, String shortDescription, @Nullable String category, boolean multipleInstancesSupported,
                             boolean installedFilesRequired, @Nullable Integer sortKey, Class beanClass, @Nullable Class customizerClass) {
        beanDescriptor = new BeanDescriptor(beanClass, customizerClass);
        beanDescriptor.setDisplayName(displayName);
        beanDescriptor.setShortDescription(shortDescription);
        if (category != null) {
            setAttribute(ATTRIBUTE_BEAN_CATEGORY, category);
        }
        setAttribute(ATTRIBUTE_MULTIPLE_INSTANCES_SUPPORTED, multipleInstancesSupported);
        setAttribute(ATTRIBUTE_INSTALLED_FILES_REQUIRED, installedFilesRequired);
        if (sortKey != null) {
            setAttribute(ATTRIBUTE_SORT_KEY, sortKey);
        }
        if (this instanceof SequenceValidator) {
            setAttribute(ATTRIBUTE_SEQUENCE_VALIDATOR, this);
        }
        if (this instanceof ActionListInitializer) {
            setAttribute(ATTRIBUTE_ACTION_LIST_INITIALIZER, this);
        }
    }

    /**
     * Stores a value in the bean descriptor. Null values are not stored, so the attribute keeps its default.
     */
    protected void setAttribute(String name, @Nullable Object value) {
        if (value != null) {
            beanDescriptor.setValue(name, value);
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        return beanDescriptor;
    }

    @SuppressWarnings("unchecked")
    public Class<? extends Bean> getBeanClass() {
        return (Class<? extends Bean>) beanDescriptor.getBeanClass();
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return propertyDescriptors.toArray(new PropertyDescriptor[0]);
    }

    /**
     * Adds a property. A property with the same name that was added before, for example by a base class, is
     * replaced in its position.
     */
    public void addPropertyDescriptor(PropertyDescriptor propertyDescriptor) {
        for (int i = 0; i < propertyDescriptors.size(); i++) {
            if (propertyDescriptors.get(i).getName().equals(propertyDescriptor.getName())) {
                propertyDescriptors.set(i, propertyDescriptor);
                return;
            }
        }
        propertyDescriptors.add(propertyDescriptor);
    }

    /**
     * Returns the property with the given name, or null.
     */
    @Nullable
    public Install4JPropertyDescriptor findPropertyDescriptor(String propertyName) {
        for (PropertyDescriptor descriptor : propertyDescriptors) {
            if (descriptor.getName().equals(propertyName)) {
                return descriptor instanceof Install4JPropertyDescriptor ? (Install4JPropertyDescriptor) descriptor : null;
            }
        }
        return null;
    }

    /**
     * Reads a property of the bean through the getter of its descriptor.
     *
     * @throws IllegalArgumentException if the bean info has no such property
     */
    public Object getPropertyValue(String propertyName, Bean bean) {
        PropertyDescriptor descriptor = null;
        for (PropertyDescriptor candidate : propertyDescriptors) {
            if (candidate.getName().equals(propertyName)) {
                descriptor = candidate;
                break;
            }
        }
        if (descriptor == null) {
            throw new IllegalArgumentException("No property \"" + propertyName + "\" in " + getClass().getName());
        }
        return getPropertyValue(descriptor, bean);
    }

    /**
     * Reads a property of the bean through the getter of the descriptor.
     */
    public Object getPropertyValue(PropertyDescriptor propertyDescriptor, Bean bean) {
        Method readMethod = propertyDescriptor.getReadMethod();
        if (readMethod == null) {
            throw new IllegalArgumentException("Property \"" + propertyDescriptor.getName() + "\" has no getter");
        }
        try {
            return readMethod.invoke(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    /**
     * Returns whether the property value is empty: null, a blank string, a file with an empty path, or an empty
     * array, collection or map.
     */
    public boolean isEmpty(String propertyName, Bean bean) {
        return isEmptyValue(getPropertyValue(propertyName, bean));
    }

    private static boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        } else if (value instanceof String) {
            return ((String) value).trim().isEmpty();
        } else if (value instanceof File) {
            return ((File) value).getPath().trim().isEmpty();
        } else if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        } else if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        } else if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        } else {
            return value.toString().trim().isEmpty();
        }
    }

    /**
     * Throws a {@link BeanValidationException} for the property if its value is empty (see
     * {@link #isEmpty(String, Bean)}).
     */
    public void checkNotEmpty(String propertyName, Bean bean) throws BeanValidationException {
        if (isEmpty(propertyName, bean)) {
            Install4JPropertyDescriptor descriptor = findPropertyDescriptor(propertyName);
            String displayName = descriptor != null ? descriptor.getDisplayName() : propertyName;
            if (displayName == null || displayName.isEmpty()) {
                displayName = propertyName;
            }
            throw new BeanValidationException("The property \"" + displayName + "\" must not be empty.", propertyName);
        }
    }

    /**
     * Sets the icons shown for the bean in the IDE.
     */
    public void setIcons(@Nullable Icon smallIcon, @Nullable Icon largeIcon) {
        setAttribute(ATTRIBUTE_SMALL_ICON, smallIcon);
        setAttribute(ATTRIBUTE_LARGE_ICON, largeIcon);
    }

    @Nullable
    public Icon getIcon(boolean large) {
        return (Icon) beanDescriptor.getValue(large ? ATTRIBUTE_LARGE_ICON : ATTRIBUTE_SMALL_ICON);
    }

    @Override
    public Image getIcon(int iconKind) {
        boolean large = iconKind == ICON_COLOR_32x32 || iconKind == ICON_MONO_32x32;
        Icon icon = getIcon(large);
        if (icon == null) {
            return null;
        } else if (icon instanceof ImageIcon) {
            return ((ImageIcon) icon).getImage();
        } else {
            BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = image.createGraphics();
            try {
                icon.paintIcon(null, g, 0, 0);
            } finally {
                g.dispose();
            }
            return image;
        }
    }

    /**
     * Mappers for the labels of enumeration values of the properties.
     */
    public void setEnumerationMappers(EnumerationMapper[] enumerationMappers) {
        setAttribute(ATTRIBUTE_ENUMERATION_MAPPER, enumerationMappers);
    }

    public EnumerationMapper[] getEnumerationMappers() {
        EnumerationMapper[] mappers = (EnumerationMapper[]) beanDescriptor.getValue(ATTRIBUTE_ENUMERATION_MAPPER);
        return mappers == null ? new EnumerationMapper[0] : mappers;
    }

    /**
     * Returns the mapper for an enumeration class and a property context (null for properties without a
     * context), or null. The most recently registered matching mapper wins.
     */
    @Nullable
    public EnumerationMapper getEnumerationMapper(Class<?> enumerationClass, @Nullable String context) {
        String effectiveContext = context == null ? EnumerationMapper.DEFAULT_CONTEXT : context;
        for (EnumerationMapper mapper : getEnumerationMappers()) {
            if (mapper.getEnumerationClass() == enumerationClass && effectiveContext.equals(mapper.getContext())) {
                return mapper;
            }
        }
        return null;
    }

    /**
     * Converters for property values that have no built-in editor.
     */
    public void setPropertyConverters(PropertyConverter[] propertyConverters) {
        setAttribute(ATTRIBUTE_PROPERTY_CONVERTERS, propertyConverters);
    }

    public PropertyConverter[] getPropertyConverters() {
        PropertyConverter[] converters = (PropertyConverter[]) beanDescriptor.getValue(ATTRIBUTE_PROPERTY_CONVERTERS);
        return converters == null ? new PropertyConverter[0] : converters;
    }

    /**
     * Where the customizer is shown relative to the property table.
     */
    public void setCustomizerPlacement(CustomizerPlacement customizerPlacement) {
        setAttribute(ATTRIBUTE_CUSTOMIZER_PLACEMENT, customizerPlacement);
    }

    public CustomizerPlacement getCustomizerPlacement() {
        CustomizerPlacement placement = (CustomizerPlacement) beanDescriptor.getValue(ATTRIBUTE_CUSTOMIZER_PLACEMENT);
        return placement == null ? CustomizerPlacement.AFTER_PROPERTIES : placement;
    }

    /**
     * The minimum Java version that the bean needs at runtime, such as "11".
     */
    public void setMinimumJavaVersion(String minimumJavaVersion) {
        setAttribute(ATTRIBUTE_MINIMUM_JAVA_VERSION, minimumJavaVersion);
    }

    /**
     * The JPMS modules that the bean needs at runtime.
     */
    public void setRequiredJpmsModules(String[] requiredJpmsModules) {
        setAttribute(ATTRIBUTE_REQUIRED_JPMS_MODULES, requiredJpmsModules);
    }

    /**
     * The order of the property categories; categories not listed follow in the order of their properties.
     */
    public void setCategorySortOrder(String[] categorySortOrder) {
        setAttribute(ATTRIBUTE_CATEGORY_SORT_ORDER, categorySortOrder);
    }

    /**
     * Whether the properties without a category are shown after the categories.
     */
    public void setCategorySortOrderOtherAtBottom(boolean otherAtBottom) {
        setAttribute(ATTRIBUTE_CATEGORY_SORT_ORDER_OTHER_AT_BOTTOM, otherAtBottom);
    }

    /**
     * The condition expression of newly created beans.
     */
    public void setDefaultConditionExpression(String defaultConditionExpression) {
        setAttribute(ATTRIBUTE_DEFAULT_CONDITION_EXPRESSION, defaultConditionExpression);
    }

    /**
     * Whether newly created beans are rollback barriers.
     */
    public void setDefaultRollbackBarrier(boolean defaultRollbackBarrier) {
        setAttribute(ATTRIBUTE_DEFAULT_ROLLBACK_BARRIER, defaultRollbackBarrier);
    }
}
