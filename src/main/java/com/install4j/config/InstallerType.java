/*
 * Defines the two installer kinds, regular and add-on, each with a localized display name, an XML
 * value, a legacy integer ID and optional HTML help text. getXMLValue and getIntId expose the
 * stored forms, toString gives the display name that the installer GUI report prints, and
 * getXMLEnums returns every constant.
 */
package com.install4j.config;

import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;
import com.welneria.internal.util.KeyProvider;
import com.welneria.xsdgen.api.XsdDoc;

import org.jetbrains.annotations.Nls;

public enum InstallerType implements LegacyXmlIntIdEnum, XMLEnum, KeyProvider {
  /**
   * REGULAR passes null as help text, so its getKey returns null; only ADD_ON carries help text.
   */
  REGULAR(ConfigMessages.formatMessage("installer.type.regular", "Regular installer", new Object[0]), "regular", 1, null),
  @XsdDoc("Add-on installer; only installs over an existing installation, no uninstaller. " + "\u2192 doc/concepts/addOns.xml")
  ADD_ON(ConfigMessages.formatMessage("installer.type.add.on", "Add-on installer", new Object[0]), "addon", 2, ConfigMessages.htmlMessage(
      "installer.type.add.on.help",
      "This generates an installer that can <b>only</b> be installed on top of an installation of a certain installation. An add-on installer does not have a separate uninstaller. This is useful to distribute additional files that do not change the version number of the installation."
  ));

  private final String displayName;
  private final String xmlValue;
  private final int intId;
  @NonLocalized
  private final String helpText;

  InstallerType(@Nls String displayName, String xmlValue, int intId, @NonLocalized String helpText) {
    this.displayName = displayName;
    this.xmlValue = xmlValue;
    this.intId = intId;
    this.helpText = helpText;
  }

  @Override
  public String getKey() {
    return this.helpText;
  }

  @Override
  public int getIntId() {
    return this.intId;
  }

  @Override
  public String getXMLValue() {
    return this.xmlValue;
  }

  /**
   * Returns all constants in declaration order, REGULAR first, as a new array on each call.
   */
  public InstallerType[] getValues() {
    return values();
  }

  @Override
  public String toString() {
    return displayName;
  }

  @Override
  public Enum[] getXMLEnums() {
    return getValues();
  }
}
