/*
 * Bean collector that lists the form component types available for a screen. It reads their bean
 * infos from the formcomponents.mf resource and shows each one with the fixed form component icon.
 */
package com.install4j.formcomponents;

import com.install4j.config.application.BeanType;
import com.install4j.build.Messages2;
import com.install4j.beancatalog.BasePanel;
import com.install4j.beancatalog.ScreenRenderer;
import com.install4j.ide.gui.sections.beans.collect.BeanCollector;

import org.jetbrains.annotations.Nls;

public class FormComponentListView extends BeanCollector {
	public static final String BEAN_INFO_PATH = "/com/install4j/gui/views/installer/beaninfos/formcomponents.mf";

    public FormComponentListView(BasePanel screen, String id) {
		super(screen, BeanType.FORM_COMPONENT, null, null, id);
	}

	@Override
	protected String getBeanInfoPath() {
		return BEAN_INFO_PATH;
	}

	@Override
	protected String getTypeName() {
		return BeanType.FORM_COMPONENT.getLabel(false);
	}

	@Override
	protected @Nls
    String getHeaderText() {
		return Messages2.message("formComponents.registry.availableItems.header", "Available form components:");
	}

	@Override
	protected ScreenRenderer createItemHandler() {
		// The collector itself is passed as the IdVisibility argument of the renderer.
		return new FormComponentIconRenderer(false, this);
	}
}
