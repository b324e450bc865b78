/*
 * Implemented by tree nodes that carry a root directory configuration.
 */
package com.install4j.filenodes.config;

import com.install4j.config.files.Root;

public interface ConfigHolder {
  Root getConfig();
}
