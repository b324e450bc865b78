package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

import java.util.List;

/**
 * Implemented by bean infos whose beans must keep a certain position in their sequence of screens or actions.
 */
public interface SequenceValidator {

    /**
     * Returns the index at which a new bean should be inserted into the given beans, or -1 for no preference.
     */
    int getInsertIndex(Bean bean, List beans);

    /**
     * Returns whether the bean may not be moved past the other bean.
     */
    boolean isBarrier(Bean bean, Bean otherBean);
}
