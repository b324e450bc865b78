package com.welneria.internal.util;

import org.jetbrains.annotations.Nullable;

/**
 * Maps the progress of one step (0 to 1) into the part of the overall progress that the step
 * covers. Steps nest: a mapper with a parent maps into the parent's part.
 */
public class ProgressMapper {
    private final float start;
    private final float end;
    @Nullable
    private final ProgressMapper parent;

    /**
     * A step covering start to end of the overall progress.
     */
    public ProgressMapper(float start, float end) {
        this(start, end, null);
    }

    /**
     * A step covering start to end of the parent's range (of the overall progress without a
     * parent).
     */
    public ProgressMapper(float start, float end, @Nullable ProgressMapper parent) {
        this.start = start;
        this.end = end;
        this.parent = parent;
    }

    /**
     * The overall progress when this step is done to the given fraction.
     */
    public float map(float fraction) {
        float value = start + fraction * (end - start);
        return parent != null ? parent.map(value) : value;
    }
}
