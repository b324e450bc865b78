/*
 * Outcome of a license-server check whose fields are all final. It is built through one of four
 * constructors that fix its type: a plain type, a type with a cause and duration, a
 * capacity-reached status listing users, or a custom error with detail lines. getMessage turns it
 * into localized user text and lists at most MAX_USERS_REPORTED entries, joined by commas. OK and
 * USER_CANCELLED have no message and yield null.
 */
package com.welneria.internal.license.web;

import com.welneria.internal.license.LicenseConfigMessages;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebLicenseStatus {
    /**
     * Read once from the ejt.maxUsersReported system property when the class loads.
     * Integer.getInteger gives 20 when the property is missing or not a number.
     */
    private static final int MAX_USERS_REPORTED = Integer.getInteger("ejt.maxUsersReported", 20).intValue();

    public static final long NO_DURATION = -1;

    private final @NotNull Type type;
    private final @Nullable Throwable throwable;
    private final long duration;
    private final @NotNull List<String> errorDetails;
    /**
     * Set to -1 by every constructor except the capacity one; getMessage then shows the list size
     * instead.
     */
    private final int capacity;

    public enum Type {
        OK, CAPACITY_REACHED, NO_CONNECTION, UNKNOWN_KEY, KICKED, USER_CANCELLED, FORBIDDEN_IP, CUSTOM_ERROR
    }


    public WebLicenseStatus(@NotNull Type type) {
        // The duration here is 0, not NO_DURATION.
        this(type, null, 0L);
    }


    public WebLicenseStatus(@NotNull Type type, @Nullable Throwable throwable, long duration) {
        this.type = type;
        this.throwable = throwable;
        this.errorDetails = Collections.emptyList();
        this.duration = duration;
        this.capacity = -1;
    }


    /**
     * The user names are stored as errorDetails, and getMessage lists them for CAPACITY_REACHED.
     */
    public WebLicenseStatus(@NotNull List<String> users, int capacity) {
        this.capacity = capacity;
        this.type = Type.CAPACITY_REACHED;
        this.throwable = null;
        this.duration = 0L;
        this.errorDetails = users;
    }


    public WebLicenseStatus(@NotNull List<String> errorDetails) {
        this.type = Type.CUSTOM_ERROR;
        this.throwable = null;
        this.duration = 0L;
        this.errorDetails = errorDetails;
        this.capacity = -1;
    }


    public @NotNull Type getType() {
        return this.type;
    }


    public @Nullable Throwable getThrowable() {
        return this.throwable;
    }


    public long getDuration() {
        return this.duration;
    }

    @Override
    public String toString() {
        // Duration and capacity are not included in the text.
        return "WebLicenseStatus{type=" + this.type + ", throwable=" + this.throwable + ", errorDetails=" + this.errorDetails + "}";
    }


    public @Nls String getMessage() {
        String message = null;
        int capacityToDisplay;
        // OK and USER_CANCELLED match no case, so message stays null.
        switch (this.type) {
            case CAPACITY_REACHED:
                // For example, capacity 5 shows 5, capacity 0 shows 0, and capacity -1 with 3
                // users shows 3.
                capacityToDisplay = (this.capacity > -1) ? this.capacity : this.errorDetails.size();
                // With 25 users and the default limit of 20, only the first 20 names appear after
                // the blank line.
                message = LicenseConfigMessages.message("web.license.capacity.reached", "The capacity of concurrent users ({0}) for this license key has been reached. Currently registered users are:\n\n{1}", new Object[]{
                            Integer.valueOf(capacityToDisplay), this.errorDetails.stream()
                            .limit(MAX_USERS_REPORTED)
                            .collect(Collectors.joining(", "))});
                break;
            case NO_CONNECTION:
                message = LicenseConfigMessages.message("web.license.communication.error", "There was an error communicating with the license server. Please check your internet connection or contact support@vendor.example.", new Object[0]);
                break;
            case UNKNOWN_KEY:
                message = LicenseConfigMessages.message("web.license.unknown.key", "The license key is not registered in the license server. Please contact support@vendor.example.", new Object[0]);
                break;
            case KICKED:
                message = LicenseConfigMessages.message("web.license.kicked", "The current session has been removed from the license server.", new Object[0]);
                break;
            case FORBIDDEN_IP:
                message = LicenseConfigMessages.message("web.license.ip.not.allowed", "Usage of this license key is not allowed from your current ip address.", new Object[0]);
                break;
            case CUSTOM_ERROR:
                // The same cap applies to detail lines, which are joined by commas rather than
                // line breaks.
                message = LicenseConfigMessages.message("web.license.custom.error", "License key cannot be used.\n\n{0}", new Object[]{this.errorDetails
                            .stream()
                            .limit(MAX_USERS_REPORTED)
                            .collect(Collectors.joining(", "))});
                break;
        }

        return message;
    }
}
