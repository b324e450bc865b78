/*
 * Enumerates the kinds of executable a launcher can be: GUI, console, service and installer. Each
 * constant pairs a localized display name with an XML token, an integer id and HTML help text. The
 * constructors build two help variants from a shared description and differing suffixes;
 * getHelpText and getAltHelpText return them. getDefaultModes offers a subset of the constants,
 * and getXMLEnums exposes all of them for the XMLEnum contract.
 */
package com.install4j.launcher2;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;

import static com.install4j.launcher.Messages2.html;
import static com.install4j.launcher.Messages2.message;

import org.jetbrains.annotations.Nls;

public enum ExecutableMode implements LegacyXmlIntIdEnum, XMLEnum {
  GUI(message("executable.mode.gui", "GUI application"), "gui", 1, html("executable.mode.gui.description",
      "A GUI application behaves like <tt>javaw(.exe)</tt>. There is no terminal window associated with a\n" +
      "GUI application. If stdout and stderr are not redirected, both streams are inaccessible for the user.")),

  CONSOLE(message("executable.mode.console", "Console application"), "console", 2, html("executable.mode.console.description",
      "A console application behaves like <tt>java(.exe)</tt>. If a console application is opened from the\n" +
      "Windows explorer, a new terminal window is opened. If stdout and stderr are not redirected,\n" +
      "both streams are printed on the terminal window.")),

  SERVICE(message("executable.mode.service", "Service"), "service", 3, html(
      "executable.mode.service.description",
      "A service runs independently of logged-on users and can be run even\n" +
      "if no user is logged on. A service cannot rely on the presence of a console,\n" +
      "nor can it open windows.<br/><br/>"),
      html("executable.mode.service.help.install4j", "For information on how to write a main class for a service and how services are installed or\n" +
                                                     "uninstalled, see the <a href=\"install4j.concepts.services\">help topic on services</a>."),
      html("executable.mode.service.help.exe4j", "For information on how to write a main class for a service and how services are installed or\n" +
                                                 "uninstalled, see the <a href=\"exe4j.service\">help topic on services</a>.")
  ),

  @XsdDoc(value = "Not used for exe4j", product = "exe4j")
  INSTALLER(message("executable.mode.installer", "Installer"), "installer", 5, null);

  /**
   * Returns GUI, CONSOLE and SERVICE only, leaving out INSTALLER. A new array is built on each
   * call, so the caller may change it freely.
   */
  public static ExecutableMode[] getDefaultModes() {
    return new ExecutableMode[]{GUI, CONSOLE, SERVICE};
  }

  private final String xmlValue;
  private final int intId;
  private final String displayName;
  private final @NonLocalized String helpText;
  private final @NonLocalized String helpTextAlt;

  /**
   * Used by constants with a single help text. Both suffixes are empty, so getHelpText and
   * getAltHelpText return the same string for GUI, CONSOLE and INSTALLER.
   */
  ExecutableMode(@Nls String displayName, String xmlValue, int intValue, @NonLocalized String helpText) {
    this(displayName, xmlValue, intValue, helpText, "", "");
  }

  /**
   * std becomes the suffix of helpText and altText the suffix of helpTextAlt. SERVICE passes
   * altText before std, so its alternative text is the description plus the second html snippet,
   * and its standard text is the description plus the third.
   */
  ExecutableMode(@Nls String displayName, String xmlValue, int intValue, @NonLocalized String helpText, @NonLocalized String altText, @NonLocalized String std) {
    this.xmlValue = xmlValue;
    this.intId = intValue;
    this.displayName = displayName;
    this.helpText = helpText + std;
    this.helpTextAlt = helpText + altText;
  }

  /**
   * The ids are 1, 2, 3 and 5; no constant uses 4.
   */
  @Override
  public int getIntId() {
    return intId;
  }

  public String getHelpText() {
    return helpText;
  }

  public String getAltHelpText() {
    return helpTextAlt;
  }

  @Override
  public String getXMLValue() {
    return xmlValue;
  }

  public ExecutableMode[] copyValues() {
    return values();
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
