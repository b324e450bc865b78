/*
 * Tests how a launcher's class path container handles a variable entry, using a project loaded
 * from a small file written into a temporary directory. One test expands the entry through a
 * variable with two values, and the other writes the container to an XML element and reads it
 * back.
 */
package com.install4j.settings.config;

import com.install4j.TestInstallation;
import com.install4j.config.Install4JConfig;
import com.install4j.config.launcher.Launcher;
import com.install4j.launcher2.ProjectNode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class ClasspathContainerTest {

    /**
     * JUnit supplies a fresh temporary directory for each test.
     */
    @TempDir
    Path dir;

    @Test
    void aCompilerVariableEntryIsSplitAtItsSeparatorTakenLiterally() throws Exception {
        TestInstallation.startApplication();
        // The project defines the variable jars as two paths joined by |.
        Path file = Files.writeString(dir.resolve("p.install4j"), """
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="2.0">
                    <variables>
                      <variable name="jars" value="lib/a.jar|lib/b.jar" />
                    </variables>
                  </application>
                </install4j>
                """);
        Install4JConfig project = Install4JConfig.loadProject(file.toString());
        ClasspathContainer classPath = new Launcher(project).getExecutableConfig().getJavaLauncherConfig().getClasspathConfig();
        ClasspathContainer.VariableEntry entry = new ClasspathContainer.VariableEntry(project);
        entry.setName("jars");
        // As a regular expression, | would match the empty string and String.split would cut
        // between every character; the expected two paths need the separator taken as plain text.
        entry.setSeparator("|");
        classPath.getEntries(false).add(entry);

        // With true, the variable entry comes back resolved into one location entry per value,
        // while the list from getEntries(false) holds the entry as it was added.
        List<ProjectNode> entries = classPath.getEntries(true);
        assertEquals(List.of("lib/a.jar", "lib/b.jar"), entries.stream().map(e -> ((LocationEntry) e).getLocation(false)).toList());
    }

    @Test
    void aCompilerVariableEntryKeepsFailOnErrorThroughWriteAndRead() throws Exception {
        TestInstallation.startApplication();
        Path file = Files.writeString(dir.resolve("p.install4j"), """
                <install4j version="13" transformSequenceNumber="13">
                  <application name="Demo" shortName="demo" version="2.0" />
                </install4j>
                """);
        Install4JConfig project = Install4JConfig.loadProject(file.toString());
        ClasspathContainer classPath = new Launcher(project).getExecutableConfig().getJavaLauncherConfig().getClasspathConfig();
        ClasspathContainer.VariableEntry entry = new ClasspathContainer.VariableEntry(project);
        entry.setName("jars");
        entry.setFailOnError(false);
        classPath.getEntries(false).add(entry);

        // Writes into a fresh element and reads that same element back into the same container;
        // the entry's failOnError value of false must survive the round trip.
        Element element = new Element("classPath");
        classPath.writeTo(element);
        classPath.readFrom(element);

        assertFalse(((ClasspathContainer.VariableEntry) classPath.getEntries(false).getFirst()).isFailOnError());
    }
}
