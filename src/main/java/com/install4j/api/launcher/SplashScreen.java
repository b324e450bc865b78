package com.install4j.api.launcher;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Writes status messages to the splash screen that the launcher shows while the application starts.
 */
public class SplashScreen {

    private static final int MARGIN = 10;

    private SplashScreen() {
    }

    /**
     * Shows the message at the bottom of the splash screen, replacing the previous message.
     *
     * @throws ConnectionException if the application was started without a splash screen or the splash screen
     *                             has already been closed
     */
    public static synchronized void writeMessage(String message) throws ConnectionException {
        java.awt.SplashScreen splashScreen;
        try {
            splashScreen = java.awt.SplashScreen.getSplashScreen();
        } catch (UnsupportedOperationException e) {
            throw new ConnectionException("No splash screen is available");
        }
        if (splashScreen == null || !splashScreen.isVisible()) {
            throw new ConnectionException("No splash screen is shown");
        }
        try {
            Graphics2D g = splashScreen.createGraphics();
            try {
                int width = splashScreen.getSize().width;
                int height = splashScreen.getSize().height;
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
                int lineHeight = g.getFontMetrics().getHeight();
                int top = height - MARGIN - lineHeight;
                g.setComposite(java.awt.AlphaComposite.Clear);
                g.fillRect(0, top, width, lineHeight + MARGIN);
                g.setPaintMode();
                g.setColor(Color.BLACK);
                g.drawString(message, MARGIN, top + g.getFontMetrics().getAscent());
            } finally {
                g.dispose();
            }
            splashScreen.update();
        } catch (IllegalStateException e) {
            throw new ConnectionException("The splash screen has been closed");
        }
    }

    /**
     * Hides the splash screen if it is still shown.
     */
    public static synchronized void hide() {
        try {
            java.awt.SplashScreen splashScreen = java.awt.SplashScreen.getSplashScreen();
            if (splashScreen != null && splashScreen.isVisible()) {
                splashScreen.close();
            }
        } catch (UnsupportedOperationException | IllegalStateException e) {
            // no splash screen
        }
    }

    /**
     * Thrown when there is no splash screen to write to.
     */
    public static class ConnectionException extends Exception {
        public ConnectionException(String message) {
            super(message);
        }
    }
}
