package com.install4j.api.context;

/**
 * A progress interface for unattended installations, where no progress screen is shown.
 */
public interface UnattendedProgressInterface extends ProgressInterface {
}
