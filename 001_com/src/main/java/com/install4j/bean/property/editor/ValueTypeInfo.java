package com.install4j.bean.property.editor;

import com.welneria.internal.annotation.NonLocalized;

/**
 * Type info for text mode
 */
public interface ValueTypeInfo {
    String getDisplayName();

    @NonLocalized
    String getDescription();
}
