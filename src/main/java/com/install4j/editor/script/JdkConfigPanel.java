/*
 * A JDK configuration panel for install4j's JdkConfig entries, built on the shared
 * DefaultJdkPanel. A static block sets localized HTML help texts on the name, Java home and
 * Javadoc columns once, when the class loads. ScriptEditor creates this panel with itself as the
 * host and with a value holder that writes the chosen JDK mode back to the project.
 */
package com.install4j.editor.script;

import com.welneria.codeeditor.jdk.JdkConfigHost;
import com.welneria.codeeditor.keymap.JdkMode;
import com.welneria.codeeditor.jdk.ValueHolder;
import com.welneria.codeeditor.jdk.DefaultJdkPanel;
import com.welneria.codeeditor.jdk.JdkColumn;
import com.welneria.internal.annotations.NonLocalized;
import com.welneria.internal.util.Modifiable;
import com.install4j.build.Messages2;
import com.install4j.config.jdk.JdkConfig;

import java.awt.Window;

public class JdkConfigPanel extends DefaultJdkPanel<JdkConfig> {
    public static final String PANEL_NAME = "jdkConfigPanel";
    private static final String CONCEPT_SCRIPTS = "install4j.concepts.scripts";

    static {
        setColumnHelp(JdkColumn.NAME, Messages2.html("editor.jdk.column.name.help",
                "This is a symbolic name that describes the JDK, like \"JDK 11\". When you select a design time JDK on the \"General Settings->Java Version\" step or in the " +
                        " Java editor settings dialog, only this symbolic name will be saved in the project file." +
                        "<p>The JDK configurations are not saved in the project, they are saved globally for your install4j installation. " +
                        "When users on other computers and other platforms configure a JDK with the same symbolic name in their install4j installation, " +
                        "it will be used automatically for code compilation and code completion.</p>"));
        setColumnHelp(JdkColumn.JAVA_HOME, Messages2.html("editor.jdk.column.javaHome.help",
                "When you enter the Java home directory, install4j will check whether the directory contains a JDK or JRE " +
                        "and runs <tt>java -version</tt> to determine the version of the selected JDK or JRE." +
                        "<p>If you select a JRE, no parameter names will be available in the code completion proposals of JDK methods.</p>"));
        setColumnHelp(JdkColumn.JAVADOC_DIRECTORY, Messages2.html("editor.jdk.column.javadocDirectory.help",
                "If you associate a Javadoc root with a JDK configuration, you get context sensitive Javadoc display for standard Java classes." +
                        "<p>Javadoc for the install4j API is always available, even if the Javadoc for the JDK is not set.</p>"));
    }

    /**
     * Writes into the spec object reached through the column constant rather than through a panel,
     * so the text is not tied to any one panel instance.
     */
    private static void setColumnHelp(JdkColumn column, @NonLocalized String help) {
        column.getColumnSpec().setHelpText(help);
    }

    public JdkConfigPanel(Window owner, JdkConfigHost<JdkConfig> sharedAction, ValueHolder<JdkMode> viewAction, Modifiable modifiable) {
        // The empty string, CONCEPT_SCRIPTS and null fill the base constructor's remaining
        // arguments as shown. The modifiable argument may itself be null, since ScriptEditor
        // passes null.
        super(owner, sharedAction, viewAction, modifiable, "", CONCEPT_SCRIPTS, null);
        setName(PANEL_NAME);
    }

    @Override
    protected boolean layoutComponents() {
        return true;
    }
}
