package com.welneria.codeeditor.jdk;

/**
 * Something that requires a range of Java versions, such as a project.
 */
public interface JavaVersionSource {

    JavaVersionRange getJavaVersionRange();
}
