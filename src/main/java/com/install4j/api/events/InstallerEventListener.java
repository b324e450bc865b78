package com.install4j.api.events;

import java.util.EventListener;

/**
 * Notified of the events of an installer application.
 */
public interface InstallerEventListener extends EventListener {

    void installerEvent(InstallerEvent event);
}
