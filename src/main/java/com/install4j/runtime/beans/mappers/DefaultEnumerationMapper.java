package com.install4j.runtime.beans.mappers;

import com.install4j.api.beaninfo.EnumerationMapEntry;
import com.install4j.api.beaninfo.EnumerationMapper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

/**
 *  Standard implementation of the {@link com.install4j.api.beaninfo.EnumerationMapper} interface.
 */
public class DefaultEnumerationMapper implements EnumerationMapper {
  private Class enumerationClass;
  private Map<Object, Icon> icons;
  private Set<Object> values;
  private String context;
  private Map<Object, String> labels;

  /**
   * Without a label map, every label is the value's toString().
   */
  public DefaultEnumerationMapper(Class enumerationClass, Map<Object, Icon> icons) {
    this(enumerationClass, icons, null, "defaultEnumContext");
  }

  /**
   * Creates a new enumeration mapper
   * @param enumerationClass The class with the enumeration values
   * @param icons The icons for the enumeration values (may be null)
   * @param values The values to be included in the mapper (may be null)
   * @param context The context string
   */
  public DefaultEnumerationMapper(Class enumerationClass, Map<Object, Icon> icons, Set<Object> values, String context) {
    this(enumerationClass, icons, null, values, context);
  }

  /**
   * Creates a new enumeration mapper with specific labels
   * @param enumerationClass The class with the enumeration values
   * @param icons The icons for the enumeration values (may be null)
   * @param labels The label map for the enumeration values (may be null)
   */
  public DefaultEnumerationMapper(Class enumerationClass, Map<Object, Icon> icons, Map<Object, String> labels) {
    this(enumerationClass, icons, labels, null, "defaultEnumContext");
  }

  /**
   * Creates a new enumeration mapper
   * @param enumerationClass The class with the enumeration values
   * @param icons The icons for the enumeration values (may be null)
   * @param labels The label map for the enumeration values (may be null)
   * @param values The values to be included in the mapper (may be null)
   * @param context The context string
   */
  public DefaultEnumerationMapper(Class enumerationClass, Map<Object, Icon> icons, Map<Object, String> labels, Set<Object> values, String context) {
    this.enumerationClass = enumerationClass;
    this.icons = icons;
    this.labels = labels;
    this.values = values;
    this.context = context;
  }

  @Override
  public Class getEnumerationClass() {
    return enumerationClass;
  }

  @Override
  public EnumerationMapEntry[] getEnumerationMapEntries() {
    List list = new ArrayList();
    // Real enums are listed in declaration order from getEnumConstants().
    if (enumerationClass.isEnum()) {
      Object[] objects = enumerationClass.getEnumConstants();
      for (Object object : objects) {
        if (isValueAccepted(object))
          list.add(new EnumerationMapEntry(getLabel(object), object, getIcon(object)));
      }
    } else {
      // For non-enum classes, constants are the public fields with an all-uppercase name whose
      // value has exactly this class. Instances of subclasses fail the getClass() comparison and
      // are left out.
      Field[] fields = enumerationClass.getFields();
      for (Field field : fields) {
        // A field that cannot be read is skipped; the remaining fields are still listed.
        try {
          String name = field.getName();
          if (name.toUpperCase().equals(name)) {

            // The null receiver reads a static field; an instance field throws and is skipped.
            Object object = field.get(null);
            if (object != null && object.getClass() == enumerationClass) {
              if (isValueAccepted(object))
                list.add(new EnumerationMapEntry(getLabel(object), object, getIcon(object)));
            }
          }
        } catch (Exception ex) {
          // ignore
        }
      }
    }

    return (EnumerationMapEntry[])list.toArray(new EnumerationMapEntry[0]);
  }

  private Icon getIcon(Object object) {
    // A value without an icon, or a null icon map, gives a null icon.
    return icons != null ? icons.get(object) : null;
  }

  private String getLabel(Object value) {
    // A missing map or a missing entry falls back to toString(), so a label is never null for a
    // non-null value.
    if (labels == null) return value.toString();
    String label = labels.get(value);
    return label != null ? label : value.toString();
  }

  private boolean isValueAccepted(Object value) {
    // Null accepts every value; an empty set accepts none.
    return values == null || values.contains(value);
  }

  @Override
  public String getContext() {
    return context;
  }
}
