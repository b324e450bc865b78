/*
 * Lists the three ways icons can be shown, each with a short label returned by toString, a title
 * from getTitle and a fixed string for XML from getXMLValue. The labels come from UtilMessages
 * with English fallbacks, while the XML string does not depend on language; getXMLEnums hands back
 * all constants in declaration order.
 */
package com.welneria.internal.util;

import com.welneria.internal.i18n.UtilMessages;
import org.jetbrains.annotations.Nls;

public enum IconMode implements XMLEnum {
	LARGE_WITH_TEXT(UtilMessages.get("icon.mode.large.icons.with.text.radio", "Large icons with text"),
			UtilMessages.get("icon.mode.large.icons.with.text.title.radio", "Show Large Icons With Text"),
			"largeWithText"),
	LARGE(UtilMessages.get("icon.mode.large.icons.radio", "Large icons"),
			UtilMessages.get("icon.mode.large.icons.title.radio", "Show Large Icons"),
			"large"),
	SMALL(UtilMessages.get("icon.mode.small.icons.radio", "Small icons"),
			UtilMessages.get("icon.mode.small.icons.title.radio", "Show Small Icons"),
			"small");

	private final String label;
	private final String titleLabel;
	private final String xmlValue;

	IconMode(@Nls String label, @Nls String titleLabel, String xmlValue) {
		this.label = label;
		this.titleLabel = titleLabel;
		this.xmlValue = xmlValue;
	}

	@Nls
	public String getTitle() {
		return titleLabel;
	}

	@Override
	public String getXMLValue() {
		return xmlValue;
	}

	public IconMode[] getValues() {
		return values();
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public Enum[] getXMLEnums() {
		return getValues();
	}
}
