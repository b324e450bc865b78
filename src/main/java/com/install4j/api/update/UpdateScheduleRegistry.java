package com.install4j.api.update;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stores the update schedule of an application and the time of its last update check in the user preferences.
 */
public class UpdateScheduleRegistry {

    private static final String NODE = "com/install4j/updates";
    private static final String KEY_SCHEDULE = "updateSchedule";
    private static final String KEY_LAST_CHECK = "lastUpdateCheck";

    private UpdateScheduleRegistry() {
    }

    /**
     * The stored schedule, or null if none has been stored.
     */
    public static UpdateSchedule getUpdateSchedule() {
        String name = node().get(KEY_SCHEDULE, null);
        if (name == null) {
            return null;
        }
        try {
            return UpdateSchedule.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Stores the schedule; null removes it.
     */
    public static void setUpdateSchedule(UpdateSchedule updateSchedule) {
        Preferences node = node();
        if (updateSchedule == null) {
            node.remove(KEY_SCHEDULE);
        } else {
            node.put(KEY_SCHEDULE, updateSchedule.name());
        }
        flush(node);
    }

    /**
     * Returns whether an update check is due according to the stored schedule. If so, the time of the last check
     * is set to now, so the next call returns false until the schedule's interval has passed.
     */
    public static boolean checkAndReset() {
        UpdateSchedule schedule = getUpdateSchedule();
        if (schedule == null) {
            return false;
        }
        Preferences node = node();
        long now = System.currentTimeMillis();
        if (schedule.isCheckDue(node.getLong(KEY_LAST_CHECK, -1), now)) {
            node.putLong(KEY_LAST_CHECK, now);
            flush(node);
            return true;
        }
        return false;
    }

    private static Preferences node() {
        return Preferences.userRoot().node(NODE);
    }

    private static void flush(Preferences node) {
        try {
            node.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace();
        }
    }
}
