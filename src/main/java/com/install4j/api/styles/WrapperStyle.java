package com.install4j.api.styles;

/**
 * Base class for styles that put their own decoration around the component of another style.
 */
public abstract class WrapperStyle extends AbstractStyle {
}
