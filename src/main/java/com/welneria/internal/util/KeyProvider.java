/*
 * Declares a single getter for a key string that is marked as not to be localized.
 */
package com.welneria.internal.util;

import com.welneria.internal.annotations.NonLocalized;

public interface KeyProvider {
	@NonLocalized
	String getKey();
}
