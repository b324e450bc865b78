package com.welneria.internal.license;

import com.welneria.ssh.config.RemoteType;
import com.welneria.ssh.transport.forwarding.CancelledException;
import com.welneria.ssh.transport.forwarding.ForwardServer;
import com.welneria.ssh.transport.forwarding.TunnelSession;

import java.awt.Component;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.SocketFactory;

import org.jdom2.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stored licence of an application: key, name, company and, for a floating licence, the
 * server connection, the authentication file and a remote checkout. The key itself is checked by
 * the product's subclass in {@link #verifyKey}; a floating key is checked with the licence server.
 * <p>
 * Statuses: -1 valid without expiry, a non-negative value is the days left, -2 expired, -3
 * invalid, -4 invalid server, -5 server communication error, -6 remote checkout error, ... (see
 * LicenseEntryPanel).
 */
public abstract class LicenseInfo {
    public static final String FLOATING_PREFIX = "FLOAT:";

    private static final String ELEMENT_NAME = "license";
    private static final String KEY_ATTR = "key";
    private static final String NAME_ATTR = "name";
    private static final String COMPANY_ATTR = "company";
    private static final String AUTH_FILE_ATTR = "authFile";
    private static final String REMOTE_CHECKOUT_ATTR = "remoteCheckout";
    private static final String REMOTE_TYPE_ATTR = "remoteType";
    private static final String SERVER_ATTR = "server";

    /**
     * The kinds of keys, told apart by the first letter of the key (see LicenseParser).
     */
    public enum LicenseType {
        PERMANENT, EVAL, TEMPORARY, WEB, FLOATING
    }

    private String key = "";
    private String name = "";
    private String company = "";
    private String authFile = "";
    private String remoteCheckout;
    private String serverAddress = "";
    private RemoteType remoteType = RemoteType.UNSECURE;
    private LicenseSshConfig sshConfig = new LicenseSshConfig();
    private int status = -1;
    private boolean returningCheckout;

    private final List<LicenseListener> listeners = new CopyOnWriteArrayList<>();

    public static boolean isFloatingKey(@Nullable String key) {
        return key != null && key.trim().startsWith(FLOATING_PREFIX);
    }

    // ---- hooks of the product

    /**
     * Checks a key that is not floating and returns its status.
     */
    protected abstract int verifyKey(String key);

    public abstract String getProductCode();

    protected abstract boolean isInteractive();

    /**
     * An environment variable that supplies the key when none is stored.
     */
    protected abstract String getEnvironmentVariableName();

    /**
     * Called after an activation; save tells whether the activation was accepted.
     */
    protected abstract void applyPendingCode(boolean save);

    protected abstract int getLicenseCode();

    protected abstract LicenseServer.ErrorHandler getServerErrorHandler();

    protected abstract int getLicenseKeyLength();

    protected abstract String getProductName();

    // ---- checks

    /**
     * Checks the stored key (or the one in the environment variable when none is stored) at
     * startup. A floating licence reports lost contact with the server to the error handler; a
     * collision listener is told when another computer uses the same key.
     */
    public int validate(@Nullable Component parent, @Nullable LicenseNetwork.CollisionListener collisionListener, boolean exitAutomatic) {
        if (key.trim().isEmpty()) {
            String envKey = getEnvironmentKey();
            if (envKey != null) {
                key = envKey;
            }
        }
        int result = checkLicense();
        if ((result == -1 || result >= 0) && collisionListener != null && !isFloatingKey(key)) {
            LicenseNetwork.watch(key, collisionListener);
        }
        return result;
    }

    @Nullable
    private String getEnvironmentKey() {
        String variable = getEnvironmentVariableName();
        if (variable == null) {
            return null;
        }
        String value = System.getenv(variable);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /**
     * Checks the stored key without changing it and returns its status.
     */
    public int checkLicense() {
        return check(key, authFile);
    }

    private int check(String key, String authFile) {
        String trimmed = key == null ? "" : key.trim();
        if (trimmed.isEmpty()) {
            return -3;
        }
        if (isFloatingKey(trimmed)) {
            if (remoteCheckout != null && !returningCheckout && !isServerRequired()) {
                // a remote checkout works without the server until it expires
                int days = verifyKey(remoteCheckout);
                return days == -1 || days >= 0 ? days : -2;
            }
            String server = trimmed.substring(FLOATING_PREFIX.length());
            RemoteCheckoutService.setServer(server);
            if (remoteType == RemoteType.SSH) {
                return requestThroughTunnel(authFile);
            }
            return LicenseServer.request(server, authFile, getProductCode(), getLicenseCode(), getServerErrorHandler());
        }
        return verifyKey(trimmed);
    }

    /**
     * Opens the SSH tunnel of the licence and asks the licence server at its local end; -5 when the
     * tunnel cannot be opened.
     */
    private int requestThroughTunnel(String authFile) {
        try (TunnelSession tunnel = new TunnelSession(sshConfig, null, SocketFactory.getDefault())) {
            String server = ForwardServer.LOOPBACK_ADDRESS + ":" + tunnel.start();
            return LicenseServer.request(server, authFile, getProductCode(), getLicenseCode(), getServerErrorHandler());
        } catch (IOException | CancelledException e) {
            return -5;
        }
    }

    /**
     * Checks a new key. The stored values are only changed by the caller once the status is
     * accepted (see LicenseEntryPanel.acceptLicense).
     */
    public int activate(String key, String name, String company, String authFile) {
        int result = check(key, authFile);
        boolean accepted = result == -1 || result >= 0;
        applyPendingCode(accepted);
        if (accepted && !isFloatingKey(key)) {
            // a permanent key replaces a remote checkout of a floating licence
            remoteCheckout = null;
        }
        return result;
    }

    /**
     * Re-reads the status of the stored key, for example after the settings were loaded again.
     */
    public void reload() {
        if (key.trim().isEmpty()) {
            status = -1;
            applyPendingCode(false);
            return;
        }
        status = checkLicense();
        // the edition is taken over only for an accepted key
        applyPendingCode(status == -1 || status >= 0);
    }

    public boolean isServerRequired() {
        return remoteType == RemoteType.SSH;
    }

    public boolean isNagRequired() {
        return getLicenseType() == LicenseType.EVAL;
    }

    @NotNull
    public LicenseType getLicenseType() {
        String trimmed = key.trim();
        if (isFloatingKey(trimmed)) {
            return LicenseType.FLOATING;
        }
        if (trimmed.isEmpty()) {
            return LicenseType.PERMANENT;
        }
        return switch (trimmed.charAt(0)) {
            case 'E' -> LicenseType.EVAL;
            case 'T' -> LicenseType.TEMPORARY;
            case 'W' -> LicenseType.WEB;
            default -> LicenseType.PERMANENT;
        };
    }

    /**
     * The days left of an evaluation, temporary key or remote checkout, or -1 if there is no
     * limit.
     */
    public int getRemainingDays() {
        if (remoteCheckout != null) {
            return Math.max(-1, new LicenseParser(remoteCheckout).getStatus());
        }
        return status >= 0 ? status : -1;
    }

    /**
     * The licence number that the key carries (the part before '#' of its body).
     */
    public String getLicenseNumber() {
        String number = new LicenseParser(key).getLicenseName();
        return number == null ? "" : number;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setReturningCheckout(boolean returningCheckout) {
        this.returningCheckout = returningCheckout;
    }

    public boolean isReturningCheckout() {
        return returningCheckout;
    }

    /**
     * Forgets the key and a remote checkout, for example after a checkout was returned.
     */
    public void deleteKey() {
        key = "";
        remoteCheckout = null;
        status = -1;
        LicenseSession.release();
        fireChanged();
    }

    // ---- values

    @NotNull
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key == null ? "" : key;
    }

    @NotNull
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    @NotNull
    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company == null ? "" : company;
    }

    @NotNull
    public String getAuthFile() {
        return authFile;
    }

    public void setAuthFile(String authFile) {
        this.authFile = authFile == null ? "" : authFile;
    }

    @Nullable
    public String getRemoteCheckout() {
        return remoteCheckout;
    }

    public void setRemoteCheckout(@Nullable String remoteCheckout) {
        this.remoteCheckout = remoteCheckout;
    }

    /**
     * The address of the floating licence server, "host" or "host:port", without the "FLOAT:"
     * prefix of the key.
     */
    @NotNull
    public String getFloatingKey() {
        return serverAddress;
    }

    public void setFloatingKey(String serverAddress) {
        this.serverAddress = serverAddress == null ? "" : serverAddress;
    }

    @NotNull
    public RemoteType getRemoteType() {
        return remoteType;
    }

    public void setRemoteType(RemoteType remoteType) {
        this.remoteType = remoteType == null ? RemoteType.UNSECURE : remoteType;
    }

    @NotNull
    public LicenseSshConfig getSshConfig() {
        return sshConfig;
    }

    public void setSshConfig(@NotNull LicenseSshConfig sshConfig) {
        this.sshConfig = sshConfig;
    }

    // ---- listeners

    public void addLicenseListener(LicenseListener listener) {
        listeners.add(listener);
    }

    public void removeLicenseListener(LicenseListener listener) {
        listeners.remove(listener);
    }

    public void fireChanged() {
        LicenseEvent event = new LicenseEvent(this);
        for (LicenseListener listener : listeners) {
            listener.onLicenseEvent(event);
        }
    }

    // ---- settings file

    public void write(Element parent) {
        Element element = new Element(ELEMENT_NAME);
        element.setAttribute(KEY_ATTR, key);
        element.setAttribute(NAME_ATTR, name);
        element.setAttribute(COMPANY_ATTR, company);
        if (!authFile.isEmpty()) {
            element.setAttribute(AUTH_FILE_ATTR, authFile);
        }
        if (remoteCheckout != null) {
            element.setAttribute(REMOTE_CHECKOUT_ATTR, remoteCheckout);
        }
        if (!serverAddress.isEmpty()) {
            element.setAttribute(SERVER_ATTR, serverAddress);
        }
        element.setAttribute(REMOTE_TYPE_ATTR, remoteType.getXMLValue());
        sshConfig.saveToElement(element);
        parent.addContent(element);
    }

    public void read(Element parent) {
        Element element = parent.getChild(ELEMENT_NAME);
        if (element == null) {
            return;
        }
        key = element.getAttributeValue(KEY_ATTR, "");
        name = element.getAttributeValue(NAME_ATTR, "");
        company = element.getAttributeValue(COMPANY_ATTR, "");
        authFile = element.getAttributeValue(AUTH_FILE_ATTR, "");
        remoteCheckout = element.getAttributeValue(REMOTE_CHECKOUT_ATTR);
        serverAddress = element.getAttributeValue(SERVER_ATTR, "");
        String type = element.getAttributeValue(REMOTE_TYPE_ATTR);
        for (RemoteType remoteType : RemoteType.values()) {
            if (remoteType.getXMLValue().equals(type)) {
                this.remoteType = remoteType;
            }
        }
        sshConfig.loadFromElement(element);
    }
}
