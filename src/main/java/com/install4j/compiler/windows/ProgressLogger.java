package com.install4j.compiler.windows;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.launcher.LogMessage;
import com.install4j.launcher.BuildLogger;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the output of a sub-step, such as building an executable, to the media file's logger and
 * maps its progress from 0 to 1 into the range of the sub-step.
 */
class ProgressLogger implements BuildLogger {
    private final BuildLogger logger;
    private final ProgressMapper progressMapper;
    private final boolean forwardMessages;

    ProgressLogger(@NotNull BuildLogger logger, @NotNull ProgressMapper progressMapper) {
        this(logger, progressMapper, true);
    }

    /**
     * @param forwardMessages false to pass on only the progress
     */
    ProgressLogger(@NotNull BuildLogger logger, @NotNull ProgressMapper progressMapper, boolean forwardMessages) {
        this.logger = logger;
        this.progressMapper = progressMapper;
        this.forwardMessages = forwardMessages;
    }

    @Override
    public void log(LogMessage message) {
        if (forwardMessages) {
            logger.log(message);
        }
    }

    @Override
    public void taskStarted(String task) {
        if (forwardMessages) {
            logger.taskStarted(task);
        }
    }

    @Override
    public void taskFinished(String task) {
        if (forwardMessages) {
            logger.taskFinished(task);
        }
    }

    @Override
    public void reset() {
        logger.reset();
    }

    @Override
    public void setProgress(int progress) {
        logger.updateProgress(null, progressMapper.map(progress / 100f));
    }

    @Override
    public void updateProgress(String description, float progress) {
        logger.updateProgress(description, progressMapper.map(progress));
    }
}
