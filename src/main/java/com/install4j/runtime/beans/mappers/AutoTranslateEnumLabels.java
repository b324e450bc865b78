package com.install4j.runtime.beans.mappers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Creates enumeration mappers whose labels are looked up for each enumeration constant.
 */
public final class AutoTranslateEnumLabels {
  /**
   * The functional interface to retrieve labels for enumeration constants.
   */
  @FunctionalInterface
  public interface MessageRef<E extends Enum<E>> {
    /**
     * Returns the label for the specified enumeration constant.
     * @param enumerationClass the enumeration class
     * @param anEnum the enumeration constant for which to return the label
     */
    String get(Class<E> enumerationClass, E anEnum);
  }

  /**
   * Creates a mapper for all enumeration constants.
   * @param enumerationClass the enumeration class
   * @param messageRef the function to look up labels for each enumeration constant
   * @return an enumeration mapper
   */
  public static <E extends Enum<E>> DefaultEnumerationMapper enumerationMapper(Class<E> enumerationClass, MessageRef<E> messageRef) {
    // A null value set accepts every constant, and a null context becomes "defaultEnumContext".
    return createEnumerationMapper(enumerationClass, messageRef, null, null);
  }

  /**
   * Creates a mapper for selected enumeration constants.
   * @param enumerationClass the enumeration class
   * @param messageRef the function to look up labels for each enumeration constant
   * @param values enumeration constants to include in this mapper
   * @param context the context of the mapper, "defaultEnumContext" if null
   * @return an enumeration mapper
   */
  public static <E extends Enum<E>> DefaultEnumerationMapper enumerationMapper(Class<E> enumerationClass, Set<Object> values, String context, MessageRef<E> messageRef) {
    return createEnumerationMapper(enumerationClass, messageRef, values, context);
  }

  /**
   * Every constant gets a label, including ones left out by values; the mapper filters them later.
   * LinkedHashMap keeps declaration order for the labels.
   */
  private static <E extends Enum<E>> DefaultEnumerationMapper createEnumerationMapper(Class<E> enumerationClass, MessageRef<E> messageRef, Set<Object> values, String context) {
    Map<Object, String> labelMap = new LinkedHashMap<>();
    for (E anEnum : enumerationClass.getEnumConstants()) {
      labelMap.put(anEnum, messageRef.get(enumerationClass, anEnum));
    }
    // No icons are set, so every entry's icon is null.
    return new DefaultEnumerationMapper(enumerationClass, null, labelMap, values, context != null ? context : "defaultEnumContext");
  }

  /**
   * Only static factory methods; not instantiable.
   */
  private AutoTranslateEnumLabels() {
  }
}
