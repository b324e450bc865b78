package com.install4j.runtime.beans.groups;

/**
 * Bean for the style group, with the properties that StyleGroupBeanInfo describes.
 */
public class StyleGroup extends Group {

}
