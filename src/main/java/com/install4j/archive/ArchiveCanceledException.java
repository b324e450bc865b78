/*
 * Unchecked exception thrown when a cancel check reports that archiving was canceled.
 */
package com.install4j.archive;

public class ArchiveCanceledException extends RuntimeException {
}
