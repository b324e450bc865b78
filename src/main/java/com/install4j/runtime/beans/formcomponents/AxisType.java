package com.install4j.runtime.beans.formcomponents;

/**
 * Axis along which components are laid out.
 */
public enum AxisType {
    VERTICAL,
    HORIZONTAL
}
