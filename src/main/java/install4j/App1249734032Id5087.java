/*
 * Starts an install4j application through its Unix launcher. main sets two system properties and
 * then hands five values to UnixLauncher.start: the runtime Application class name, the string
 * "launch", a fixed identifier, the settings from getProperties, and the command-line arguments.
 */
package install4j;

import com.install4j.runtime.launcher.UnixLauncher;

import java.util.Properties;

public final class App1249734032Id5087 {

  /**
   * Private, so the class is used only through its static main.
   */
  private App1249734032Id5087() {
  }

  public static void main(String[] args) {
    // Set before start is called, so they are already in place when the launcher runs.
    System.setProperty("install4j.launcherId", "5087");
    System.setProperty("install4j.swt", "false");
    UnixLauncher.start("com.install4j.runtime.installer.Application", "launch", "551967bb", getProperties(), args);
  }

  // Launcher settings handed to the install4j runtime.
  private static Properties getProperties() {
    // A new Properties object is built on each call and holds fixed string values, among them the
    // relative executable path bin/updater.
    Properties properties = new Properties();
    properties.setProperty("10005", "0");
    properties.setProperty("10011", "1");
    properties.setProperty("102", "0");
    properties.setProperty("104", "0");
    properties.setProperty("106", "1");
    properties.setProperty("125", "1");
    properties.setProperty("148", "0");
    properties.setProperty("158", "0");
    properties.setProperty("162", "1");
    properties.setProperty("164", "1");
    properties.setProperty("169", "0");
    properties.setProperty("executablePath", "bin/updater");
    return properties;
  }
}
