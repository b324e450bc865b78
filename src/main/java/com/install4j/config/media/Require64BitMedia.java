package com.install4j.config.media;

/**
 * A media file that can require a 64-bit Java runtime.
 */
public interface Require64BitMedia {
    boolean isRequire64BitVm();

    void setRequire64BitVm(boolean require64BitVm);
}
