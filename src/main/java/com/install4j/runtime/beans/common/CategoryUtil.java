/*
 * Localized names for the property categories that group bean properties, plus helpers that set
 * one of them on a descriptor and return that descriptor for use inside addPropertyDescriptor
 * calls. SORT_ORDER lists seven of the categories in display order; the others, such as Error
 * Handling or Handlers, are not in it.
 */
package com.install4j.runtime.beans.common;

import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.runtime.beans.BeanMessages;

import java.util.Arrays;
import java.util.List;

public class CategoryUtil {

  /**
   * Each name is resolved once through BeanMessages with an English default, so descriptors carry
   * the localized text rather than a key.
   */
  public static final String CATEGORY_GENERAL = BeanMessages.message("category.general", "General");
  public static final String CATEGORY_WINDOWS = BeanMessages.message("category.windows", "Windows");
  public static final String CATEGORY_MACOS = BeanMessages.message("category.macos", "macOS");
  public static final String CATEGORY_UNIX = BeanMessages.message("category.unix", "Unix");
  public static final String CATEGORY_LINUX = BeanMessages.message("category.linux", "Linux");
  public static final String CATEGORY_MESSAGES = BeanMessages.message("category.messages", "Messages");
  public static final String CATEGORY_UNINSTALLATION = BeanMessages.message("category.uninstallation", "Uninstallation");
  public static final String CATEGORY_BUTTON = BeanMessages.message("category.button", "Button");

  /**
   * These categories have no helper in this class; BeanInfoUtil.categoryErrorHandling and
   * DescriptionUtil set the first two.
   */
  public static final String CATEGORY_ERROR_HANDLING = BeanMessages.message("category.error.handling", "Error Handling");
  public static final String CATEGORY_DESCRIPTION = BeanMessages.message("category.description", "Description");
  public static final String CATEGORY_CHOOSER_DIALOG = BeanMessages.message("category.chooser.dialog", "Chooser Dialog");
  public static final String CATEGORY_HANDLERS = BeanMessages.message("category.handlers", "Handlers");

  /**
   * Linux comes before Unix here although it is declared after it. Arrays.asList gives a
   * fixed-size list, so adding or removing entries throws UnsupportedOperationException. Because
   * the list holds the localized strings, membership checks must use the same localized names.
   */
  public static final List<String> SORT_ORDER = Arrays.asList(CATEGORY_GENERAL, CATEGORY_WINDOWS, CATEGORY_MACOS, CATEGORY_LINUX, CATEGORY_UNIX, CATEGORY_MESSAGES, CATEGORY_UNINSTALLATION);

  /**
   * Changes the passed descriptor and returns it, as every helper below does.
   */
  public static Install4JPropertyDescriptor categoryGeneral(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory(CATEGORY_GENERAL);
    return descriptor;
  }

  public static Install4JPropertyDescriptor categoryWindows(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory(CATEGORY_WINDOWS);
    return descriptor;
  }

  public static Install4JPropertyDescriptor categoryMacos(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory(CATEGORY_MACOS);
    return descriptor;
  }

  public static Install4JPropertyDescriptor categoryLinux(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory(CATEGORY_LINUX);
    return descriptor;
  }

  public static Install4JPropertyDescriptor categoryUnix(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory(CATEGORY_UNIX);
    return descriptor;
  }

  public static Install4JPropertyDescriptor categoryMessages(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory(CATEGORY_MESSAGES);
    return descriptor;
  }

  public static Install4JPropertyDescriptor categoryUninstallation(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory(CATEGORY_UNINSTALLATION);
    return descriptor;
  }

  public static Install4JPropertyDescriptor categoryButton(Install4JPropertyDescriptor descriptor) {
    descriptor.setPropertyCategory(CATEGORY_BUTTON);
    return descriptor;
  }
}
