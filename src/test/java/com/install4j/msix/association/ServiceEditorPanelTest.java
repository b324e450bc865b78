/*
 * Checks that moving the service editor from one service entry to another leaves each entry with
 * its own start account and dependencies, rather than carrying the first entry's values over.
 */
package com.install4j.msix.association;

import com.install4j.TestInstallation;
import com.install4j.config.media.msix.AccountType;
import com.install4j.config.media.msix.ServiceConfig;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ServiceEditorPanelTest {

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void selectingAnotherServiceKeepsItsOwnAccountAndDependencies() throws Exception {
        ServiceConfig config = new ServiceConfig(null, "s1");
        config.setStartAccount(AccountType.NETWORK_SERVICE);
        config.setDependencies(List.of("a", "b"));
        ServiceEntry first = new ServiceEntry(null, config);
        ServiceEntry second = new ServiceEntry(null, null);
        SwingUtilities.invokeAndWait(() -> {
            // The list panel's modified callback is emptied, so change notifications from the
            // editor have no effect during the test.
            ServiceEditorPanel editor = new ServiceEditorPanel(new ServiceListPanel(null) {
                @Override
                public void modified() {
                }
            });
            editor.setEntry(first);
            // The second entry has no config, so it should end with the default account and no
            // dependencies.
            editor.setEntry(second);
        });
        // The two-item dependency list reads back joined by a comma and a space.
        assertEquals(List.of(AccountType.NETWORK_SERVICE, "a, b"), List.of(first.getStartAccount(), first.getDependencies()));
        assertEquals(List.of(ServiceConfig.DEFAULT_START_ACCOUNT, ""), List.of(second.getStartAccount(), second.getDependencies()));
    }
}
