/*
 * Compiles two scripts against the install application of a freshly created project. A valid
 * boolean expression must leave its class file in a temporary directory. A script that uses an
 * undefined name must fail with an error that names both the line and the application.
 */
package com.install4j.compiler.script;

import com.install4j.Install4JApplication;
import com.install4j.TestInstallation;
import com.install4j.config.Install4JConfig;
import com.install4j.config.application.ApplicationConfig;
import com.install4j.config.application.BeanType;
import com.install4j.config.application.InstallerMode;
import com.welneria.codeeditor.compiler.ScriptCompileException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ScriptClassCompilerTest {

    @TempDir
    Path dir;

    /**
     * The application is started once, before any test, because createConfig goes through the
     * running application instance.
     */
    @BeforeAll
    static void startApplication() throws IOException {
        TestInstallation.startApplication();
    }

    @Test
    void scriptsOfTheProjectCompileAndABrokenOneIsNamedInTheError() throws Exception {
        Install4JConfig project = (Install4JConfig) Install4JApplication.getInstance().createConfig(null);
        ApplicationConfig installer = project.getInstallerGui().findApplicationByType(InstallerMode.INSTALL);
        ScriptClassCompiler compiler = ScriptClassCompiler.getInstance();

        // The returned class name is dotted, so replacing dots with slashes and appending .class
        // gives the expected file under dir; for example, a.B becomes a/B.class.
        String className = compiler.compileScript("context.getBooleanVariable(\"x\")", dir.toFile(), installer, BeanType.APPLICATION,
                "", null, InstallerMode.INSTALL, boolean.class, null, null, null);
        assertTrue(Files.exists(dir.resolve(className.replace('.', '/') + ".class")));

        ScriptCompileException e = assertThrows(ScriptCompileException.class, () ->
                compiler.compileScript("boolean done = true;\nundefinedName.run();\nreturn done;", dir.toFile(), installer, BeanType.APPLICATION,
                        "", null, InstallerMode.INSTALL, boolean.class, null, null, null));
        assertTrue(e.getMessage().contains("Line 2"), e.getMessage());
        assertTrue(e.getMessage().contains("application [" + installer.getDisplayedId() + "]"), e.getMessage());
    }
}
