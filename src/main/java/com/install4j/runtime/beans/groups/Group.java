package com.install4j.runtime.beans.groups;

import com.install4j.api.beans.Bean;

/**
 * Bean for the group, with the properties that GroupBeanInfo describes.
 */
public abstract class Group implements Bean {

}
