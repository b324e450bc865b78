/*
 * Renders form component rows with one fixed icon loaded from form_component.svg, whatever the
 * row's value or config.
 */
package com.install4j.formcomponents;

import com.install4j.AppUi;
import com.install4j.config.application.BeanConfig2;
import com.install4j.c.e.dialogs.IdVisibility;
import com.install4j.beancatalog.ScreenRenderer;
import com.install4j.runtime.beans.common.BeanIconHolder;

public class FormComponentIconRenderer extends ScreenRenderer {

	/**
	 * Loaded once when the class is initialized and shared by every renderer instance.
	 */
	public static final BeanIconHolder ICON = AppUi.loadBeanIconHolder("form_component.svg");

	public FormComponentIconRenderer(boolean largeIcons, IdVisibility idVisibility) {
		super(largeIcons, idVisibility);
	}

	@Override
	public BeanIconHolder getIcon(Object value, BeanConfig2 beanConfig2) {
		return ICON;
	}
}
