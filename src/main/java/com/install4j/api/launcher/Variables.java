package com.install4j.api.launcher;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.CodeSource;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads the variables that the installer stored in the installation directory, for use by launched
 * applications: compiler variables from {@code .install4j/i4jparams.conf} and installer variables from the
 * response file {@code .install4j/response.varfile}.
 * <p>
 * The installation directory is taken from the system property {@code install4j.installationDir}; otherwise
 * it is the directory that contains the JAR file of this class or the parent of that directory if it is
 * named "lib".
 */
public class Variables {

    private static final String INSTALL4J_DIR = ".install4j";
    private static final String PARAMS_FILE = "i4jparams.conf";
    private static final String RESPONSE_FILE = "response.varfile";

    private Variables() {
    }

    /**
     * Returns the value of a compiler variable of the installed application, or null if it is not defined.
     *
     * @throws IOException if the installation has no readable compiler variables
     */
    @Nullable
    public static String getCompilerVariable(String variableName) throws IOException {
        File paramsFile = new File(new File(getInstallationDirectory(), INSTALL4J_DIR), PARAMS_FILE);
        if (!paramsFile.isFile()) {
            throw new IOException("Compiler variables not found: " + paramsFile);
        }
        try (InputStream in = new FileInputStream(paramsFile)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(in);
            NodeList variables = document.getElementsByTagName("variable");
            for (int i = 0; i < variables.getLength(); i++) {
                Element variable = (Element) variables.item(i);
                if (variableName.equals(variable.getAttribute("name"))) {
                    return variable.getAttribute("value");
                }
            }
            return null;
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Invalid compiler variables file: " + paramsFile, e);
        }
    }

    /**
     * Returns the value of an installer variable that the installer saved to its response file, or null if it
     * was not saved or there is no response file.
     */
    @Nullable
    public static Object getInstallerVariable(String variableName) {
        File responseFile = new File(new File(getInstallationDirectory(), INSTALL4J_DIR), RESPONSE_FILE);
        if (!responseFile.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(responseFile), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty(variableName);
    }

    /**
     * The installation directory of the running application.
     */
    public static File getInstallationDirectory() {
        String property = System.getProperty("install4j.installationDir");
        if (property != null && !property.isEmpty()) {
            return new File(property);
        }
        try {
            CodeSource codeSource = Variables.class.getProtectionDomain().getCodeSource();
            if (codeSource != null && codeSource.getLocation() != null) {
                File location = new File(codeSource.getLocation().toURI());
                File directory = location.isFile() ? location.getParentFile() : location;
                if (directory != null && directory.getName().equals("lib") && directory.getParentFile() != null) {
                    directory = directory.getParentFile();
                }
                if (directory != null) {
                    return directory;
                }
            }
        } catch (URISyntaxException | SecurityException | IllegalArgumentException e) {
            // fall back to the working directory
        }
        return new File(System.getProperty("user.dir"));
    }
}
