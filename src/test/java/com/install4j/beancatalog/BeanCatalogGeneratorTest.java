/*
 * Runs the bean catalog generator over the main source tree into a temporary directory and checks
 * the Markdown it writes. The test expects an index that names a known socket action, a page under
 * beans that documents that action's port property, and an enums page with at least one heading.
 */
package com.install4j.beancatalog;

import com.install4j.TestInstallation;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BeanCatalogGeneratorTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void startApplication() throws Exception {
        TestInstallation.startApplication();
    }

    @Test
    void writesTheMarkdownReferenceOfTheBeansInTheSources() throws Exception {
        // The generator takes its source root and output directory from system properties, so they
        // are set here and cleared in the finally block, which keeps later tests in the same JVM
        // from seeing them.
        System.setProperty("beanCatalog.sourceRoot", Path.of("src/main/java").toAbsolutePath().toString());
        System.setProperty("beanCatalog.outputDir", dir.toString());
        PrintStream err = System.err;
        ByteArrayOutputStream skipped = new ByteArrayOutputStream();
        // Standard error is captured so that any "Skipped" message the generator prints makes the
        // assertion below fail; the original stream is restored before any assertion runs.
        System.setErr(new PrintStream(skipped, true));
        try {
            BeanCatalogGenerator.generate();
        } finally {
            System.setErr(err);
            System.clearProperty("beanCatalog.sourceRoot");
            System.clearProperty("beanCatalog.outputDir");
        }
        assertFalse(skipped.toString().contains("Skipped"), skipped.toString());
        String index = Files.readString(dir.resolve("bean-index.md"));
        assertTrue(index.contains("com.install4j.runtime.beans.actions.net.WaitForSocketAction"), index);
        String page;
        try (var files = Files.list(dir.resolve("beans"))) {
            // Every page except enums.md is read, and the first one holding the action's heading
            // is kept; orElseThrow fails the test when no page has it.
            page = files.filter(p -> !p.endsWith("enums.md")).map(p -> {
                try {
                    return Files.readString(p);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).filter(s -> s.contains("### Wait for Socket")).findFirst().orElseThrow();
        }
        assertTrue(page.contains("`port`"), page);
        assertTrue(Files.readString(dir.resolve("beans/enums.md")).contains("## "));
    }
}
