package com.install4j.api.beans;

import java.io.Serializable;

/**
 * Marker for all beans that are configured in a project: actions, screens, form components, groups,
 * styles, widget styles and applications. Beans are serialized with their JavaBeans properties, so
 * every bean needs a public no-argument constructor and a getter and setter for each property.
 */
public interface Bean extends Serializable {
}
