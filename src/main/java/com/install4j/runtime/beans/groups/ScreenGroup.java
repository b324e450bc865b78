package com.install4j.runtime.beans.groups;

/**
 * Bean for the screen group, with the properties that ScreenGroupBeanInfo describes.
 */
public class ScreenGroup extends ControlFlowGroup {

}
