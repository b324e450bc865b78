/*
 * Loads a small project written into a temporary directory and expands its compiler variables,
 * first as saved and then with overrides parsed from a -D option. The plain load shows nested
 * references resolving through sys.shortName and sys.version, installer variables left untouched,
 * and errors for an undefined name and a self-reference. The second load passes the parsed
 * variables and a version string to loadProjectWith, and the expected values show the overrides
 * replacing both a project variable and a system variable.
 */
package com.install4j.config;

import com.install4j.CommandLineHandler;
import com.install4j.TestInstallation;
import com.install4j.launcher2.ResolveException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Compiler variables of a project, with the overrides the command line passes to the loader
 * (-D, -r) as the compiler does.
 */
class VariableNamesTest {

    @TempDir
    Path dir;

    @Test
    void commandLineOverridesWinOverProjectAndSystemValues() throws Exception {
        TestInstallation.startApplication();
        // The variables "loop", which refers to itself, and "broken", which names an undefined
        // variable, are only read when expanded, so loading the file does not fail on them.
        Path file = Files.writeString(dir.resolve("p.install4j"), """
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="2.0">
                    <variables>
                      <variable name="base" value="${compiler:sys.shortName}-${compiler:sys.version}" />
                      <variable name="label" value="[${compiler:base}] ${installer:x}" />
                      <variable name="loop" value="${compiler:loop}" />
                      <variable name="broken" value="${compiler:nope}" />
                    </variables>
                  </application>
                </install4j>
                """);

        Install4JConfig plain = Install4JConfig.loadProject(file.toString());
        // Worked trace: base is "demo" + "-" + "2.0" = "demo-2.0", label puts it in brackets, and
        // ${installer:x} is passed through as plain text.
        assertEquals("[demo-2.0] ${installer:x}", plain.getVariables().expand("${compiler:label}"));
        // The exception message is expected to name the missing variable "nope", not only the
        // variable being expanded.
        assertTrue(assertThrows(ResolveException.class, () -> plain.getVariables().expand("${compiler:broken}")).getMessage().contains("nope"));
        // A self-referencing variable is expected to end in a ResolveException rather than
        // expanding without end.
        assertThrows(ResolveException.class, () -> plain.getVariables().expand("${compiler:loop}"));

        // createOptions is declared with a more general return type, hence the cast to the command
        // line options class.
        CommandLineHandler.CommandLineOptions options = (CommandLineHandler.CommandLineOptions) new CommandLineHandler().createOptions();
        // Expected trace: sys.shortName becomes "cli", so base becomes "cli!"; the label asserted
        // below shows base is not replaced by the "other:base" entry.
        options.parse(new String[] {"-D", "base=${compiler:sys.shortName}!,sys.shortName=cli,other:base=no", file.toString()});
        // The version "3.1" is expected to set both the project version and sys.version.
        Install4JConfig overridden = Install4JConfig.loadProjectWith(file.toString(), options.getVariables(), "3.1");
        assertEquals("[cli!] ${installer:x}", overridden.getVariables().expand("${compiler:label}"));
        assertEquals("3.1", overridden.getGeneralConfig().getVersion(false));
        assertEquals("3.1", overridden.getVariables().getValue("sys.version"));
    }
}
