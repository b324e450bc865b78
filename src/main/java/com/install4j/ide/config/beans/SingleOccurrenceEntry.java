package com.install4j.ide.config.beans;

/**
 * Marks a search sequence entry type that may appear only once in the sequence.
 */
public interface SingleOccurrenceEntry {
}
