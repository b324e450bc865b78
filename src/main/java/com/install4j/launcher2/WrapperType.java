/*
 * Enumerates the two wrapper modes of an executable: regular, and JAR bundled inside the
 * executable. Each constant carries a localized display name, an XML token and an integer id.
 * toString returns the display name, getXMLValue the token, and getXMLEnums a fresh array of both
 * constants for the XMLEnum contract.
 */
package com.install4j.launcher2;

import com.welneria.internal.util.LegacyXmlIntIdEnum;
import com.welneria.internal.util.XMLEnum;
import com.welneria.xsdgen.api.XsdDoc;
import com.welneria.xsdgen.api.XsdDocs;

import static com.install4j.launcher.Messages2.message;

import org.jetbrains.annotations.Nls;

public enum WrapperType implements LegacyXmlIntIdEnum, XMLEnum {
  NONE(message("executable.wrapper.type.none", "Regular mode"), "none", 1),
  @XsdDocs({
      @XsdDoc(value = "JAR-in-EXE mode: classpath jars are bundled inside the executable and extracted to a temp dir at runtime. → doc/wizard.md (Project types)", product = "exe4j"),
      @XsdDoc(value = "JAR-in-EXE mode: This is an exe4j feature nd does not apply to install4j.", product = "install4j"),
  })
  EMBED(message("executable.wrapper.type.embed", "\"JAR in EXE\" mode"), "embed", 2);

  private final String displayName;
  private final String xmlValue;
  private final int intId;

  /**
   * NONE has id 1 and token "none"; EMBED has id 2 and token "embed".
   */
  WrapperType(@Nls String displayName, String xmlValue, int intId) {
    this.displayName = displayName;
    this.xmlValue = xmlValue;
    this.intId = intId;
  }

  @Override
  public int getIntId() {
    return intId;
  }

  @Override
  public String getXMLValue() {
    return xmlValue;
  }

  public WrapperType[] copyValues() {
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
