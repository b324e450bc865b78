package com.install4j.bean.property.editor;

import com.welneria.internal.annotations.NonLocalized;

/**
 * Type info for text mode
 */
public interface ValueTypeInfo {
    String getDisplayName();

    @NonLocalized
    String getDescription();
}
