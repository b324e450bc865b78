/*
 * Checks the Java version bounds of a new project. With both bounds blank and the bundled release
 * set to 17, the minimum falls back to 17 while the maximum stays blank, which leaves it
 * unbounded.
 */
package com.install4j.config;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ApplicationConfigTest {

    @Test
    void aBlankMinimumJavaVersionFollowsTheBundledReleaseWhileABlankMaximumStaysUnbounded() throws Exception {
        TestInstallation.startApplication();
        Install4JConfig project = (Install4JConfig) Install4JApplication.getInstance().createConfig(null);
        ApplicationConfig general = project.getGeneralConfig();
        general.getJreBundles().setRelease("17");
        general.setJavaMinVersion("");
        general.setJavaMaxVersion("");
        assertEquals("17", general.getJavaMinVersionOrDefault());
        assertEquals("", general.getJavaMaxVersionOrDefault());
    }
}
