/*
 * Static helpers that build localized help text and attach shared property descriptors,
 * enumeration mappers, property converters and validation checks to an Install4JBeanInfo while
 * bean-info classes are set up. The help strings are built once in static initializers, and
 * several are made from others declared above them, so their declaration order matters. The add*
 * methods create descriptors and register them on the passed bean info. The reparent and category
 * helpers change and return the same descriptor, so they can be nested inside
 * addPropertyDescriptor calls. The check* and validate* methods read a property value from a bean
 * and throw BeanValidationException when it is unacceptable.
 */
package com.install4j.runtime.beans.common;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.DescriptorUtil;
import com.welneria.internal.util.TextUtils;
import com.install4j.api.beaninfo.BeanValidationException;
import com.install4j.api.beaninfo.EnumerationMapper;
import com.install4j.api.beaninfo.Install4JBeanInfo;
import com.install4j.api.beaninfo.Install4JPropertyDescriptor;
import com.install4j.api.beaninfo.PropertyConverter;
import com.install4j.api.beaninfo.PropertyFilter;
import com.install4j.api.beaninfo.ScriptParameter;
import com.install4j.api.beaninfo.ScriptPropertyDescriptor;
import com.install4j.api.beans.Bean;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.config.application.RollbackBarrierAction;
import com.install4j.runtime.beans.BeanMessages;
import com.install4j.runtime.beans.mappers.AutoTranslateEnumLabels;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class BeanInfoUtil {

  /**
   * Context names handed to property descriptors; CONTEXT_WIDGET_STYLE_ID_OR_CUSTOM is the context
   * given to the style id property in addWidgetStyleProperties.
   */
  public static final String CONTEXT_WIDGET_STYLE_ID_OR_CUSTOM = "widgetStyleIdOrCustom";
  public static final String CONTEXT_WIDGET_STYLE = "widgetStyle";
  public static final String CONTEXT_RUNTIME_ENVIRONMENT_VARIABLES = "environmentVariable";
  /**
   * Suffixes are written without a leading dot and are paired with the filter name on the next
   * line.
   */
  public static final String[] IMAGE_SUFFIXES = {"png", "gif"};
  public static final String IMAGE_FILES_FILTER_NAME = BeanMessages.message("image.files.filter.name", "Image files");

  public static final String[] ICO_SUFFIXES = {"ico"};
  /**
   * Refers to the same message key as IMAGE_FILES_FILTER_NAME instead of declaring a second
   * default text.
   */
  public static final String ICO_FILES_FILTER_NAME = BeanMessages.messageRef("image.files.filter.name");

  /**
   * Must stay declared before the two AUTO_UNINSTALL descriptions. Static fields initialize in
   * textual order, and this value comes from a method call, so it is not a compile-time constant;
   * declared later, it would still be null when those descriptions are formatted.
   */
  @NonLocalized
  public static final String UNINSTALL_FILES_ACTION_NAME = BeanMessages.message("uninstall.files.action.name", "Uninstall files");

  @NonLocalized
  public static final String AUTO_UNINSTALL_DESCRIPTION = BeanMessages.buildHtml("auto.uninstall.description", " This action will be automatically reverted by the ''{0,comment:uninstall files action name}'' action.")
          .format(UNINSTALL_FILES_ACTION_NAME);

  @NonLocalized
  public static final String AUTO_UNINSTALL_DESCRIPTION_OPTIONAL = BeanMessages.buildHtml("auto.uninstall.optional.description", " This action can be automatically reverted by the ''{0,comment:uninstall files action name}'' action.")
          .format(UNINSTALL_FILES_ACTION_NAME);

  @NonLocalized
  public static String getUnelevationDescription() {
    return BeanMessages.html("unelevation.description", "<p>If the main installation process has been elevated by the \"Request privileges\" action, " +
            "this action is pushed to the original process with limited rights. Please see the help topic on \"Elevation Of Privileges\" for more information.</p>");
  }

  @NonLocalized
  public static final String UNDEFINED_NOTICE = BeanMessages.html("undefined.value.notice", " The variable value takes precedence, so this value will only be used if the variable value is undefined." +
          " Can be empty.");

  @NonLocalized
  public static final String ELEVATION_DESCRIPTION = BeanMessages.html("elevation.description", "<p>If a helper process with elevated privileges has been created by " +
          "the \"Request privileges\" action, this action is pushed to the helper process. Please see the help topic on \"Elevation Of Privileges\" for more information.</p>");

  @NonLocalized
  public static final String RETINA_NOTICE = BeanMessages.html("image.retina.notice", "To add a high-resolution image, create a file with double the resolution and an additional <tt>@2x</tt> after the name (e.g. <tt>image.png</tt> and <tt>image@2x.png</tt>) next to the selected image.");

  @NonLocalized
  public static final String DARK_MODE_IMAGE_NOTICE = BeanMessages.html("image.dark.mode.notice", "To use different images in dark mode, add files with an additional <tt>_dark</tt> suffix (e.g. <tt>image_dark.png</tt> and <tt>image@2x_dark.png</tt>)");

  private static final String IMAGE_ICON_FILES_NOTICE = BeanMessages.html("image.icon.files.notice", "<p>The install4j runtime JAR file <tt>i4jruntime.jar</tt> contains a number of image files that you can reference here by prefixing the icon file name with \"icon:\". For example, " +
          "<tt>icon:lock_open_32.png</tt> loads a 32x32 icon showing an open lock.</p>");

  @NonLocalized
  public static final String IMAGE_NOTICE = "<p>" + RETINA_NOTICE + " " + DARK_MODE_IMAGE_NOTICE + "</p>" + IMAGE_ICON_FILES_NOTICE;

  @NonLocalized
  public static final String ENCODING_DESCRIPTION = BeanMessages.html("encoding.description", "The encoding of the file. If you leave this empty, the system default will be used. " +
          "Common encodings are UTF-8, UTF-16, ISO-8859-1.");

  @NonLocalized
  public static final String ARGUMENTS_NOTICE = BeanMessages.html("arguments.notice", " Please note that in the edit dialog, <b>each argument starts on a new line</b>.") +
          getArrayExpansionHelp("arguments");

  @NonLocalized
  public static final String CHARSET_DESCRIPTION = BeanMessages.html("charset.description", "The character set name as recognized by <tt>java.nio.Charset.forName(...)</tt>. " +
          "Values supported by all JREs include \"US-ASCII\" \"ISO-8859-1\", \"UTF-8\" and \"UTF-16\".");

  @NonLocalized
  public static final String STANDALONE_CHARSET_DESCRIPTION = CHARSET_DESCRIPTION +
          BeanMessages.html("charset.empty.native.notice", " If empty, the native encoding of the runtime platform will be used.");

  /**
   * Computed once by reflection when the class loads and used as the suggested values of encoding
   * properties.
   */
  public static final String[] DEFAULT_CHARSETS = createDefaultCharsets();

  public static final String EMPTY_MESSAGE_DEFAULT = BeanMessages.message("empty.message.default", "[Default]");

  // Collects the names of all charsets declared as constants in StandardCharsets
  private static String[] createDefaultCharsets() {
    List<String> charsets = new ArrayList<>();
    // getFields returns the public fields, which in StandardCharsets are the static Charset
    // constants. Reflection does not guarantee their order, so the order of the array is not
    // fixed.
    for (Field field : StandardCharsets.class.getFields()) {
      try {
        // A null receiver works because the fields are static, and the instanceof check skips any
        // public field that is not a Charset.
        Object val = field.get(null);
        if (val instanceof Charset) {
          // name() gives the canonical charset name, such as "UTF-8".
          charsets.add(((Charset) val).name());
        }
      } catch (IllegalAccessException e) {
        // An inaccessible field is reported and skipped, so the result only lacks that charset
        // instead of failing class initialization.
        e.printStackTrace();
      }
    }
    return charsets.toArray(new String[0]);
  }

  public static void addExtraHelp(Install4JBeanInfo beanInfo, @NonLocalized String extraHelp) {
    // Stores the text under the "extraHelp" attribute of the bean descriptor.
    beanInfo.getBeanDescriptor().setValue("extraHelp", extraHelp);
  }

  @NonLocalized
  public static String getStringArrayHelp(@NonLocalized String entryType) {
    // Example: for entryType "files", the one-per-line hint is followed by the expansion help
    // about files.
    return BeanMessages.html("array.edit.dialog.notice", " In the edit dialog, you have to enter one item per line.") + getArrayExpansionHelp(entryType);
  }

  @NonLocalized
  public static String getArrayExpansionHelp(@NonLocalized String entryType) {
    // The entry type fills all three placeholders, the first with a capitalized first letter. For
    // example, "arguments" yields a sentence starting with "Arguments that are installer
    // variables" that later speaks of separate arguments. The pattern starts with a space so the
    // text can follow another sentence.
    return BeanMessages.buildHtml("array.expansion.help", " {0,comment:entry type in plural form with a capitalized first letter} that are installer variables with array or collection values " +
            "(e.g. String[],  Object[] or List&lt;File&gt;) are expanded as separate {1,comment:entry type in plural form}, this allows you to build a " +
            "variable length list of {2,comment:entry type in plural form} at runtime.")
            .format(TextUtils.capitalize(entryType), entryType, entryType);
  }

  @NonLocalized
  public static String getMultipleFilesHelp(@NonLocalized String fileType, @NonLocalized String relativeClause) {
    // fileType fills {0} and relativeClause fills {1}, and the expansion help for fileType is
    // appended. For example, ("files", "that should be deleted") gives "The files that should be
    // deleted." followed by the edit-dialog hint.
    return BeanMessages.buildHtml("multiple.files.help", "The {0,comment:file type in plural form} {1,comment:relative clause}. In the edit dialog you can choose files from the distribution tree or enter them manually.")
            .format(fileType, relativeClause) + getArrayExpansionHelp(fileType);
  }

  @NonLocalized
  public static String getMultipleFilesEditHelp(@NonLocalized String fileType) {
    // Like getMultipleFilesHelp but without the leading sentence, for descriptions that already
    // name the files.
    return BeanMessages.html("multiple.files.edit.help", " In the edit dialog you can choose files from the distribution tree or enter them manually.") +
            getArrayExpansionHelp(fileType);
  }

  public static void addEnumerationMapper(EnumerationMapper enumerationMapper, Install4JBeanInfo beanInfo) {
    // The new mapper is added first, so it comes before any mappers already stored on the
    // descriptor.
    List<EnumerationMapper> newMappers = new ArrayList<>();
    newMappers.add(enumerationMapper);
    addToEnumerationMappers(beanInfo, newMappers);
  }

  public static <E extends Enum<E>> void addEnumerationMapper(Class<E> enumClass, AutoTranslateEnumLabels.MessageRef<E> messageRef, Install4JBeanInfo beanInfo) {
    // Builds the mapper from the enum class and its message references, then registers it like any
    // other mapper.
    addEnumerationMapper(AutoTranslateEnumLabels.enumerationMapper(enumClass, messageRef), beanInfo);
  }

  public static <E extends Enum<E>> void addEnumerationMapper(Class<E> enumClass, Set<Object> choices, String context, AutoTranslateEnumLabels.MessageRef<E> messageRef, Install4JBeanInfo beanInfo) {
    // This variant also passes a set of allowed choices and a context name to the mapper factory.
    addEnumerationMapper(AutoTranslateEnumLabels.enumerationMapper(enumClass, choices, context, messageRef), beanInfo);
  }

  private static void addToEnumerationMappers(Install4JBeanInfo beanInfo, List<EnumerationMapper> newMappers) {
    // Reads the array currently stored under the "enumerationMapper" descriptor attribute; the
    // null default means none is stored yet.
    EnumerationMapper[] customEnumerationMapper = DescriptorUtil.getAttribute(beanInfo.getBeanDescriptor(), "enumerationMapper", null, EnumerationMapper[].class);
    if (customEnumerationMapper != null) {
      // Existing mappers are appended after the new ones. For example, with stored [A, B] and new
      // [C], the result is [C, A, B].
      newMappers.addAll(Arrays.asList(customEnumerationMapper));
    }
    // The whole array is replaced, so the merged list must contain every mapper that should
    // remain.
    beanInfo.setEnumerationMappers(newMappers.toArray(new EnumerationMapper[0]));
  }

  public static void addPropertyConverters(PropertyConverter converter, Install4JBeanInfo beanInfo) {
    List<PropertyConverter> converters = new ArrayList<>();
    converters.add(converter);
    addToPropertyConverters(beanInfo, converters);
  }


  private static void addToPropertyConverters(Install4JBeanInfo beanInfo, List<PropertyConverter> converters) {
    // Same merge as for enumeration mappers, but using the "propertyConverters" attribute, so the
    // new converter comes ahead of the existing ones.
    PropertyConverter[] currentConverter = DescriptorUtil.getAttribute(beanInfo.getBeanDescriptor(), "propertyConverters", null, PropertyConverter[].class);
    if (currentConverter != null) {
      converters.addAll(Arrays.asList(currentConverter));
    }
    beanInfo.setPropertyConverters(converters.toArray(new PropertyConverter[0]));
  }

  public static void checkUrl(String propertyName, Install4JBeanInfo beanInfo, Bean bean) throws BeanValidationException {
    // The property is expected to hold a String; the cast fails for any other type.
    String url = (String) beanInfo.getPropertyValue(propertyName, bean);
    // Blank values, and values containing "${" anywhere, are accepted without parsing.
    if (!url.trim().isEmpty() && !url.contains("${")) {
      try {
        // Parsing as a URI and then converting to a URL rejects both syntax errors and URLs whose
        // protocol has no handler. The resulting URL itself is discarded.
        new URI(url).toURL();
      } catch (MalformedURLException | URISyntaxException e) {
        // Unlike in checkPort, this exception carries the property name.
        throw new BeanValidationException(BeanMessages.message("url.not.valid.message", "The url is not valid."), propertyName);
      }
    }
  }

  public static void checkPort(String propertyName, Install4JBeanInfo beanInfo, Bean bean) throws BeanValidationException {
    String port = (String) beanInfo.getPropertyValue(propertyName, bean);
    // Here a value counts as a variable only if it starts with "${", whereas checkUrl accepts "${"
    // anywhere in the text.
    if (!port.startsWith("${")) {
      try {
        // Example: "8080" passes, and "0" and "70000" fail the range test. "abc" or an empty
        // string throws NumberFormatException and gets the not-numeric message.
        int portInt = Integer.parseInt(port);
        if (portInt <= 0 || portInt > 65535) {
          // This exception is not a NumberFormatException, so it passes through the catch below
          // unchanged.
          throw new BeanValidationException(BeanMessages.message("port.not.valid.message", "The port is not valid. It must be in the range 1-65535."));
        }
      } catch (NumberFormatException e) {
        throw new BeanValidationException(BeanMessages.message("port.not.numeric.message", "The port must be numeric or a variable."));
      }
    }
  }

  public static Install4JPropertyDescriptor categoryErrorHandling(Install4JPropertyDescriptor descriptor) {
    // Returns the same descriptor, so the call can wrap a descriptor inside addPropertyDescriptor.
    descriptor.setPropertyCategory(CategoryUtil.CATEGORY_ERROR_HANDLING);
    return descriptor;
  }

  public static Install4JPropertyDescriptor reparent(String property, Install4JPropertyDescriptor descriptor) {
    // A null property leaves the current parent untouched, so callers can pass an optional parent
    // name.
    if (property != null) {
      descriptor.setParentProperty(property);
    }
    return descriptor;
  }

  // The descriptor is only visible when the parent value is one of the given enum constants
  public static <E extends Enum<E>> Install4JPropertyDescriptor reparent(String property, Install4JPropertyDescriptor descriptor, E ... enums) {
    reparent(property, descriptor);
    // With no enums given, only the parent is set and no visibility discriminator is installed.
    if (enums.length > 0) {
      // Unlike getClass, getDeclaringClass gives the enum type itself even for constants that have
      // their own class body, so the cast below accepts every constant of the enum.
      Class<E> enumClass = enums[0].getDeclaringClass();
      descriptor.setVisibilityDiscriminator((bean, value) -> {
        // A null value casts to null and matches no constant, so the descriptor is hidden. A value
        // of another type makes cast throw ClassCastException.
        E castedValue = enumClass.cast(value);
        for (E anEnum : enums) {
          // Identity comparison is enough because each enum constant exists only once.
          if (castedValue == anEnum) {
            return true;
          }
        }
        return false;
      });
    }
    return descriptor;
  }

  public static void onlyIfStreamlined(RollbackBarrierAction rollbackBarrier) {
    // The condition is a script expression string that reads the boolean installer variable
    // sys.streamlinedInstallation from the context.
    rollbackBarrier.setConditionExpression("context.getBooleanVariable(\"sys.streamlinedInstallation\")");
  }

  public static void validateServiceLauncherId(String serviceLauncherIdProperty, String createStartupApplication, String createDesktopApplication, Bean bean, Install4JBeanInfo beanInfo) throws BeanValidationException {
    // This call looks up the descriptor first, whereas the checkNotEmpty calls below take property
    // names.
    String serviceLauncherId = (String) beanInfo.getPropertyValue(beanInfo.findPropertyDescriptor(serviceLauncherIdProperty), bean);
    // Without a service launcher id, both application properties must be filled in; with an id,
    // only the id property itself is checked.
    if (serviceLauncherId == null) {
      beanInfo.checkNotEmpty(createStartupApplication, bean);
      beanInfo.checkNotEmpty(createDesktopApplication, bean);
    } else {
      beanInfo.checkNotEmpty(serviceLauncherIdProperty, bean);
    }
  }

  public static void addEncodingProperty(Install4JBeanInfo beanInfo, String propertyName, String category, String displayName) {
    // The empty message labels an empty value as the platform encoding, which matches
    // STANDALONE_CHARSET_DESCRIPTION, and DEFAULT_CHARSETS supplies the suggestions.
    beanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(propertyName, beanInfo.getBeanClass(), displayName, STANDALONE_CHARSET_DESCRIPTION)
            .setEmptyMessage(BeanMessages.message("platform.encoding.empty.message", "[Platform encoding]"))
            .setSuggestedValues(DEFAULT_CHARSETS)
            .setPropertyCategory(category));
  }

  /**
   * Default property names used by the shorter addWidgetStyleProperties overloads.
   */
  public static final String PROPERTY_WIDGET_STYLE_ID = "widgetStyleId";
  public static final String PROPERTY_WIDGET_STYLE = "widgetStyle";
  /**
   * Names of the two properties that addSelectionScriptProperties registers.
   */
  private static final String PROPERTY_SELECTION_SCRIPT = "selectionScript";
  private static final String PROPERTY_EXECUTE_SELECTION_SCRIPT_WHEN_ACTIVATED = "executeSelectionScriptWhenActivated";

  public static void addSelectionScriptProperties(Install4JBeanInfo beanInfo, String category, ScriptParameter lastParameter) {
    Class beanClass =  beanInfo.getBeanClass();
    // The script returns void and receives the form environment first and the caller's
    // lastParameter second.
    beanInfo.addPropertyDescriptor(ScriptPropertyDescriptor.create(PROPERTY_SELECTION_SCRIPT, beanClass, BeanMessages.message("selection.script.label", "Selection script"),
            BeanMessages.html("selection.script.description", "The script that is executed when the selection state of the component is changed by the user. The return type is <tt>void</tt>."),
            void.class, new ScriptParameter("formEnvironment", FormEnvironment.class), lastParameter).setPropertyCategory(category));
    // The activation flag is reparented under the script property, so it is placed as that
    // property's child.
    beanInfo.addPropertyDescriptor(reparent(PROPERTY_SELECTION_SCRIPT, Install4JPropertyDescriptor.create(PROPERTY_EXECUTE_SELECTION_SCRIPT_WHEN_ACTIVATED, beanClass,
            BeanMessages.message("selection.script.when.activated.label", "Also execute when screen is activated"),
            BeanMessages.html("selection.script.when.activated.description", "By default, the selection script is only executed when the selection state is changed by the user. If you select this property, " +
                    "the selection script is also executed each time the screen is activated. This is useful if the script manages the visibility or enablement of other form components"))));
  }

  public static void setIcons(BeanIconHolder iconHolder, Install4JBeanInfo beanInfo) {
    // Copies the holder's small and large icons onto the bean info.
    beanInfo.setIcons(iconHolder.small(), iconHolder.large());
  }

  public static void addWidgetStyleProperties(Install4JBeanInfo beanInfo, String idLabel, String category) {
    // Accepts every style value by passing a filter that always returns true.
    addWidgetStyleProperties(beanInfo, idLabel, category, value -> true);
  }

  public static void addWidgetStyleProperties(Install4JBeanInfo beanInfo, String idLabel, String category, PropertyFilter styleFilter) {
    // Uses the default property names widgetStyleId and widgetStyle.
    addWidgetStyleProperties(beanInfo, idLabel, category, styleFilter, PROPERTY_WIDGET_STYLE_ID, PROPERTY_WIDGET_STYLE);
  }

  public static void addWidgetStyleProperties(Install4JBeanInfo beanInfo, String idLabel, String category, PropertyFilter styleFilter, String styleIdPropertyName, String widgetStylePropertyName) {
    Class beanClass = beanInfo.getBeanClass();
    // Registers the style id property first, with the id-or-custom context, in the given category.
    beanInfo.addPropertyDescriptor(Install4JPropertyDescriptor.create(styleIdPropertyName, beanClass, idLabel,
            BeanMessages.html("widget.style.description", "If no explicit widget style is set, the widget style from the active screen style is used." +
                    "<p>You can also set an explicit custom style for this widget.</p>"), CONTEXT_WIDGET_STYLE_ID_OR_CUSTOM).setPropertyCategory(category));

    // The nested style property is placed under the id property. Its discriminator shows it only
    // when the parent value it receives is null, that is, when no style id is set.
    beanInfo.addPropertyDescriptor(reparent(styleIdPropertyName, Install4JPropertyDescriptor.createNested(widgetStylePropertyName, null, beanClass, styleFilter)
    ).setVisibilityDiscriminator((bean, value) -> value == null));

  }
}
