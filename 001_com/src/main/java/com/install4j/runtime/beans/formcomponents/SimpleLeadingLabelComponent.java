package com.install4j.runtime.beans.formcomponents;

/**
 * Bean for the simple leading label component, with the properties that SimpleLeadingLabelComponentBeanInfo describes.
 */
public class SimpleLeadingLabelComponent extends LeadingLabelComponent {

}
