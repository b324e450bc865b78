package com.install4j.api.screens;

/**
 * Text interaction with the user when an installer runs in console mode; handed to the console
 * handlers of screens and form environments.
 */
public interface Console {
}
