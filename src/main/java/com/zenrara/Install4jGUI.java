/*
 * Starts the install4j GUI through the install4j UnixLauncher runtime: main sets two system
 * properties, then passes a class name, two fixed strings, a Properties table from getProperties
 * and the unchanged command-line arguments to UnixLauncher.start.
 */
package com.zenrara;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class Install4jGUI {
  /**
   * The private constructor blocks instantiation, since the class holds only static methods.
   */
  private Install4jGUI() {
  }

  public static void main(String[] args) {
    // Both system properties are set before UnixLauncher.start, so they already exist when the
    // runtime begins.
    System.setProperty("install4j.launcherId", "2");
    System.setProperty("install4j.swt", "false");
    UnixLauncher.start("com.install4j.Install4JGUI", "launch", "9264c5c9", getProperties(), args);
  }

  // Launcher settings passed to the install4j runtime, keyed by numeric property ids
  private static Properties getProperties() {
    // A new Properties object is built on each call, so no table is shared between callers.
    Properties properties = new Properties();
    properties.setProperty("10005", "1");
    properties.setProperty("10011", "1");
    properties.setProperty("10109", "284");
    properties.setProperty("10110", "206");
    properties.setProperty("10111", "Loading install4j ...");
    properties.setProperty("10113", "8");
    // Properties stores only strings, so numbers and comma-separated triples such as "255,255,255"
    // are written as text.
    properties.setProperty("10114", "255,255,255");
    properties.setProperty("10115", "700");
    properties.setProperty("10116", "173");
    properties.setProperty("10117", "326");
    properties.setProperty("10118", "v13.1.1");
    properties.setProperty("10120", "8");
    properties.setProperty("10121", "255,255,255");
    properties.setProperty("10122", "700");
    properties.setProperty("102", "0");
    properties.setProperty("104", "0");
    properties.setProperty("106", "1");
    properties.setProperty("108", "1");
    properties.setProperty("125", "1");
    properties.setProperty("148", "0");
    properties.setProperty("158", "0");
    properties.setProperty("162", "1");
    properties.setProperty("163", "1");
    properties.setProperty("164", "1");
    properties.setProperty("169", "0");
    // This is the only key that is a name rather than a number; its value is a relative path.
    properties.setProperty("executablePath", "bin/install4j");

    return properties;
  }
}
