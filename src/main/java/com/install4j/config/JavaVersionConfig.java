/*
 * Splash settings whose version text is the compiler variable sys.version, resolved at build time.
 */
package com.install4j.config;

import com.welneria.xsdgen.api.XsdComplexType;
import com.install4j.launcher2.ProjectFile;
import com.install4j.launcher2.SplashSettings;

@XsdComplexType
public class JavaVersionConfig extends SplashSettings {
    public JavaVersionConfig(ProjectFile projectFile) {
        super(projectFile);
    }

    @Override
    protected String getVersionString() {
        return "version ${compiler:sys.version}";
    }
}
