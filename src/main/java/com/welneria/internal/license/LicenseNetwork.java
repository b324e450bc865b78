package com.welneria.internal.license;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.Nullable;

/**
 * Detects a licence key that is in use on another computer of the network. Announcements of other
 * installations are handed to {@link #handleAnnouncement}; one that carries the watched key from
 * another address is reported to the collision listener.
 */
public final class LicenseNetwork {

    /**
     * Told when the watched key is in use elsewhere; the packet is the announcement received.
     */
    public interface CollisionListener {
        void collisionDetected(DatagramPacket p);
    }

    private static String watchedKey;
    private static CollisionListener listener;

    private LicenseNetwork() {
    }

    /**
     * Starts watching for the given key. A later call replaces the key and the listener.
     */
    public static synchronized void watch(String key, CollisionListener collisionListener) {
        watchedKey = key == null ? null : key.trim();
        listener = collisionListener;
    }

    public static synchronized void stop() {
        watchedKey = null;
        listener = null;
    }

    /**
     * An announcement holds the key of the sender as UTF-8 text. Announcements from this computer
     * and with other keys are ignored.
     */
    public static void handleAnnouncement(DatagramPacket packet) {
        CollisionListener target;
        String key;
        synchronized (LicenseNetwork.class) {
            target = listener;
            key = watchedKey;
        }
        if (target == null || key == null || key.isEmpty()) {
            return;
        }
        String announced = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8).trim();
        if (announced.equals(key) && !isLocal(packet.getAddress())) {
            target.collisionDetected(packet);
        }
    }

    private static boolean isLocal(@Nullable InetAddress address) {
        if (address == null || address.isLoopbackAddress() || address.isAnyLocalAddress()) {
            return true;
        }
        try {
            return java.net.NetworkInterface.getByInetAddress(address) != null;
        } catch (java.net.SocketException e) {
            return false;
        }
    }
}
