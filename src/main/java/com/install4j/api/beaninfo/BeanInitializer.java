package com.install4j.api.beaninfo;

import com.install4j.api.beans.Bean;

/**
 * Implemented by bean infos that set up a newly created bean before it is added to the project.
 */
public interface BeanInitializer {

    void initializeBean(Bean bean);
}
