package com.install4j.jdk;

/**
 * The progress side of a run that creates or resolves a JRE bundle: it shows the steps and the JDK
 * lookups and downloads that the run makes, and tells whether the user cancelled.
 */
public interface JdkBundleWizardState extends CachePrinter {
}
