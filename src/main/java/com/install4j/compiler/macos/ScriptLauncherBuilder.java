package com.install4j.compiler.macos;

import com.install4j.compiler.unix.LauncherScriptWriter;
import com.install4j.config.launcher.Launcher;
import com.install4j.signing.mac.MacSigningIdentity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;

import static com.install4j.compiler.CompilerMessages.message;

/**
 * The executable of a console or service launcher outside an app bundle. This build ships no
 * native launcher binaries, so the executable is the launcher start script; a script carries no
 * embedded code signature, so a requested signature is reported and not applied.
 */
public class ScriptLauncherBuilder {
    private final Launcher launcher;
    private final BuildContext buildContext;

    public ScriptLauncherBuilder(@NotNull Launcher launcher, @NotNull BuildContext buildContext) {
        this.launcher = launcher;
        this.buildContext = buildContext;
    }

    @NotNull
    public File build(@Nullable MacSigningIdentity signIdentity, boolean adHoc) throws IOException {
        File executableFile = new LauncherScriptWriter(launcher, buildContext.getCompiler()).write(buildContext.getOutputDir());
        if (signIdentity != null || adHoc) {
            buildContext.getLogger().info(message("macos.signing.script.skipped.info", "Launcher script {0,comment:launcher name} is not code signed", new Object[]{launcher.getName(true)}));
        }
        return executableFile;
    }
}
