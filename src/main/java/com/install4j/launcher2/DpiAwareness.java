/*
 * Enumerates the three DPI-awareness choices for a launcher. Each constant carries a localized
 * display name, a fixed XML token and an HTML description. fromXmlValue maps a stored token back
 * to its constant, and getXMLValue returns the token for the XMLEnum contract. toString yields the
 * display name, and getKey yields the description.
 */
package com.install4j.launcher2;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.KeyProvider;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdDocs;

import static com.install4j.launcher.Messages2.html;
import static com.install4j.launcher.Messages2.message;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public enum DpiAwareness implements XMLEnum, KeyProvider {

  ALWAYS(message("dpi.awareness.always", "Always"),
      "true",
      html("dpi.awareness.always.description",
          "The GUI displayed by the launcher is DPI aware and scales itself correctly.")),

  NEVER(message("dpi.awareness.never", "Never"),
      "false",
      html("dpi.awareness.never.description",
          "The GUI displayed by the launcher is not DPI aware and needs to be scaled by Windows.")),

  @XsdDocs({
      @XsdDoc(value = "DPI-aware only when the project's minimum Java version is 9+ (AWT/Swing handle DPI natively from Java 9 onwards).", product = "exe4j"),
      @XsdDoc(value = "DPI-aware only when the project's minimum Java version is 9+; older JREs run as DPI-unaware.",                   product = "install4j"),
  })
  JAVA9_PLUS(message("dpi.awareness.java9.plus", "Java 9+"),
      "java9+",
      html("dpi.awareness.java9.plus.description",
          "For Java 9 or higher, the basic high-DPI handling in AWT/Swing is acceptable for most applications, so\n" +
          "this option activates it if the minimum Java version of the project is at least Java 9.")),

  ;

  private final String xmlValue;
  private final String displayName;
  private final @NonLocalized String description;

  /**
   * Linear scan comparing each constant's XML token with str by equals. For example "java9+"
   * returns JAVA9_PLUS. An unknown token, a differently cased one such as "TRUE", or a null str
   * matches nothing and yields null, so callers must handle that case.
   */
  @Nullable
  public static DpiAwareness fromXmlValue(String str) {
    for (DpiAwareness awareness : values()) {
      if (awareness.getXMLValue().equals(str)) {
        return awareness;
      }
    }
    return null;
  }

  /**
   * The parameter order differs from the field order: the display name comes first and the XML
   * token second, as every constant above passes them.
   */
  DpiAwareness(@Nls String displayName, String xmlValue, @NonLocalized String description) {
    this.xmlValue = xmlValue;
    this.displayName = displayName;
    this.description = description;
  }

  @Override
  public String getXMLValue() {
    return xmlValue;
  }

  /**
   * values() builds a new array on each call, so a caller can modify the result without affecting
   * anyone else; getXMLEnums relies on this.
   */
  public DpiAwareness[] copyValues() {
    return values();
  }

  /**
   * The key is the description text, not the display name or the XML token.
   */
  @Override
  public String getKey() {
    return description;
  }

  @Override
  public String toString() {
    return displayName;
  }

  @Override
  public Enum[] getXMLEnums() {
    return copyValues();
  }
}
