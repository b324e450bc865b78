/*
 * Node for the default file set, with a localized label and the empty key "".
 */
package com.install4j.filenodes.config;

import com.install4j.build.Messages2;

public class DefaultFileSetNode extends BaseFileNode {
  public DefaultFileSetNode() {
    super(Messages2.message("filenodes.defaultFileset", "Default file set", new Object[0]));
  }

  @Override
  public String getKey() {
    return "";
  }
}
