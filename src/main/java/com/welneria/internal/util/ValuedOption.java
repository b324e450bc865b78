package com.welneria.internal.util;

import com.welneria.internal.annotations.NonLocalized;

/**
 * An option with a value of its own that identifies it when stored or passed around; its
 * toString is the label shown to the user.
 */
public interface ValuedOption {
    @NonLocalized
    String getValue();
}
