/*
 * Options for where a file comes from: installed, packaged separately, or either.
 */
package com.install4j.bean.property.editor;

public enum FileMode {
    INTERNAL,
    EXTERNAL,
    INTERNAL_OR_EXTERNAL
}
