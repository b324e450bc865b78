package com.install4j.runtime.beans.styles;

import com.install4j.api.formcomponents.AbstractFormComponent;

/**
 * Bean for the content component, with the properties that ContentComponentBeanInfo describes.
 */
public class ContentComponent extends AbstractFormComponent {

}
