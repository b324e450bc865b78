package com.install4j.compiler.bundle;

import com.welneria.internal.util.ProgressMapper;
import com.install4j.launcher.LogMessage;
import com.install4j.launcher.BuildLogger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Shares the build logger between the media files of one build. Each media file gets a
 * {@link MediaLogger} that maps its progress into its own slice of the overall progress. When
 * media files are compressed on several threads at once, the output of a media file that is
 * compressing is held back and written as one block when its compression ends, so that the logs
 * of parallel media files do not interleave.
 */
public class CompressionContext {
    private final BuildLogger logger;
    private final boolean verbose;
    private volatile boolean compressionEnabled = true;

    public CompressionContext(@NotNull BuildLogger logger, boolean verbose) {
        this.logger = logger;
        this.verbose = verbose;
    }

    /**
     * False when media files are compressed one after the other on the build thread; their output
     * is then written directly.
     */
    public void setCompressionEnabled(boolean compressionEnabled) {
        this.compressionEnabled = compressionEnabled;
    }

    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    /**
     * A logger for one media file whose progress from 0 to 1 covers start to end of the overall progress.
     */
    @NotNull
    public MediaLogger progressRange(float start, float end) {
        return new MediaLogger(new ProgressMapper(start, end));
    }

    public class MediaLogger implements BuildLogger {
        private final ProgressMapper progressMapper;
        private final List<Runnable> heldBack = new ArrayList<>();
        private boolean compressing;
        private volatile boolean errorOccurred;

        private MediaLogger(ProgressMapper progressMapper) {
            this.progressMapper = progressMapper;
        }

        /**
         * Whether an error was reported for the media file.
         */
        public boolean isErrorOccurred() {
            return errorOccurred;
        }

        public void setErrorOccurred(boolean errorOccurred) {
            this.errorOccurred = errorOccurred;
        }

        public ProgressMapper getProgressMapper() {
            return progressMapper;
        }

        /**
         * Returns the previous state. Ending the compression writes the held back output.
         */
        public boolean setCompressing(boolean compressing) {
            List<Runnable> toFlush = null;
            boolean previous;
            synchronized (this) {
                previous = this.compressing;
                this.compressing = compressing;
                if (!compressing && !heldBack.isEmpty()) {
                    toFlush = new ArrayList<>(heldBack);
                    heldBack.clear();
                }
            }
            if (toFlush != null) {
                synchronized (logger) {
                    toFlush.forEach(Runnable::run);
                }
            }
            return previous;
        }

        private void forward(Runnable action) {
            synchronized (this) {
                if (compressing && compressionEnabled) {
                    heldBack.add(action);
                    return;
                }
            }
            synchronized (logger) {
                action.run();
            }
        }

        @Override
        public void log(LogMessage message) {
            if (message.isVerbose() && !verbose) {
                return;
            }
            forward(() -> logger.log(message));
        }

        @Override
        public void taskStarted(String task) {
            forward(() -> logger.taskStarted(task));
        }

        @Override
        public void taskFinished(String task) {
            forward(() -> logger.taskFinished(task));
        }

        @Override
        public void reset() {
            forward(logger::reset);
        }

        @Override
        public void setProgress(int progress) {
            logger.setProgress(Math.round(100 * progressMapper.map(progress / 100f)));
        }

        @Override
        public void updateProgress(String description, float progress) {
            logger.updateProgress(description, progressMapper.map(progress));
        }
    }
}
