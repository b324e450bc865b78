package com.welneria.internal.util;

import com.welneria.internal.e.i;

/**
 * interface for classes that provide text
 */
public interface TextProvider {

	/**
	 * get the text.
	 */
    @i
	String getText();

}
