package com.welneria.internal.util;

import com.welneria.internal.i18n.Localized;

/**
 * interface for classes that provide text
 */
public interface TextProvider {

	/**
	 * get the text.
	 */
    @Localized
	String getText();

}
