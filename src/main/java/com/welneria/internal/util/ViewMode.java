package com.welneria.internal.util;

/**
 * the view mode on classes that can display different view modes.
 */
public enum ViewMode {

	/**
	 * compact view.
	 */
	COMPACT,

	/**
	 * expanded view.
	 */
	EXPANDED;

}
