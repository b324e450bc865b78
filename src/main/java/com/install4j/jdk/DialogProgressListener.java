package com.install4j.jdk;

import com.welneria.internal.gui.ProgressDialog;
import com.welneria.internal.gui.ProgressRunner;
import com.install4j.launcher.Dialogs;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.Window;
import java.util.function.Supplier;

import javax.swing.JOptionPane;

/**
 * Shows the steps of a JDK lookup in a progress dialog over the owner window, with a cancel
 * button, and asks the user before a JDK is downloaded.
 */
public class DialogProgressListener extends ProgressDialog.ProgressMonitor implements JdkBundleWizardState {
    @Nullable
    private final Window owner;

    public DialogProgressListener(@Nullable Window owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    public boolean askForDownload() {
        String[] choices = {JdkMessages.message("jdk.download.confirm.download", "Download"), JdkMessages.message("jdk.download.confirm.cancel", "Cancel")};
        return Dialogs.showOptions(owner, JdkMessages.message("jdk.download.confirm.title", "Download JDK"),
                JdkMessages.message("jdk.download.confirm.message", "The JDK is not in the JDK cache yet. Do you want to download it now?"),
                choices, JOptionPane.QUESTION_MESSAGE) == 0;
    }

    @Override
    public void setCancelAction(@Nullable Runnable cancelAction) {
        ProgressDialog.setCancelAction(owner, cancelAction);
    }

    @Override
    public <T> T executeWithProgress(@NotNull String message, @NotNull Supplier<T> step) {
        try {
            return ProgressRunner.runCancellable(step::get, message, owner, null);
        } catch (ProgressRunner.TaskException e) {
            // the step's own exception, for example an UnknownHostException when offline, so that
            // the JDK cache can fall back to a cached JDK
            throw DialogProgressListener.<RuntimeException>rethrow(e.getCause());
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable throwable) throws E {
        throw (E)throwable;
    }
}
