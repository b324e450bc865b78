/*
 * Describes one Windows Firewall rule as bean properties of an AbstractInstallAction that also
 * implements AutoUninstallAction. The program is identified through launcherId and executablePath.
 * The rule's scope is set by a direction, a protocol, local and remote ports and addresses, and a
 * set of profile flags. A name, a description and a group label it. Every setter stores its
 * argument unchecked, so a null passed in replaces the default.
 */
package com.install4j.runtime.beans.actions.firewall;

import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.actions.AutoUninstallAction;

/**
 * Bean for the add windows firewall rule action, with the properties that AddWindowsFirewallRuleActionBeanInfo describes.
 */
public class AddWindowsFirewallRuleAction extends AbstractInstallAction implements AutoUninstallAction {

    /**
     * Rules are INBOUND unless set to OUTBOUND, the only other direction.
     */
    private WindowsFirewallDirection direction = WindowsFirewallDirection.INBOUND;
    /**
     * Unlike the other string properties, launcherId has no initial value, so it is null until set
     * and code that reads it must allow for null.
     */
    private String launcherId;
    private String executablePath = "";
    private String ruleName = "";
    private String description = "";
    private String group = "";
    /**
     * TCP by default, and UDP and ANY are the other choices; ANY prints as "Any protocol" through
     * the enum's toString.
     */
    private WindowsFirewallProtocol protocol = WindowsFirewallProtocol.TCP;
    /**
     * Ports and addresses are kept as free-form strings, each empty by default, and no format or
     * range is checked here.
     */
    private String localPorts = "";
    private String localAddresses = "";
    private String remotePorts = "";
    private String remoteAddresses = "";
    /**
     * All five profile flags, including avoidPublicProfile and onlyActiveProfiles below, start
     * false and are independent, so setting one never changes another.
     */
    private boolean domainProfile;
    private boolean privateProfile;
    private boolean publicProfile;
    private boolean avoidPublicProfile;
    private boolean onlyActiveProfiles;

    public WindowsFirewallDirection getDirection() {
        return direction;
    }

    public void setDirection(WindowsFirewallDirection direction) {
        this.direction = direction;
    }

    public String getLauncherId() {
        return launcherId;
    }

    public void setLauncherId(String launcherId) {
        this.launcherId = launcherId;
    }

    public String getExecutablePath() {
        return executablePath;
    }

    public void setExecutablePath(String executablePath) {
        this.executablePath = executablePath;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public WindowsFirewallProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(WindowsFirewallProtocol protocol) {
        this.protocol = protocol;
    }

    public String getLocalPorts() {
        return localPorts;
    }

    public void setLocalPorts(String localPorts) {
        this.localPorts = localPorts;
    }

    public String getLocalAddresses() {
        return localAddresses;
    }

    public void setLocalAddresses(String localAddresses) {
        this.localAddresses = localAddresses;
    }

    public String getRemotePorts() {
        return remotePorts;
    }

    public void setRemotePorts(String remotePorts) {
        this.remotePorts = remotePorts;
    }

    public String getRemoteAddresses() {
        return remoteAddresses;
    }

    public void setRemoteAddresses(String remoteAddresses) {
        this.remoteAddresses = remoteAddresses;
    }

    public boolean isDomainProfile() {
        return domainProfile;
    }

    public void setDomainProfile(boolean domainProfile) {
        this.domainProfile = domainProfile;
    }

    public boolean isPrivateProfile() {
        return privateProfile;
    }

    public void setPrivateProfile(boolean privateProfile) {
        this.privateProfile = privateProfile;
    }

    public boolean isPublicProfile() {
        return publicProfile;
    }

    public void setPublicProfile(boolean publicProfile) {
        this.publicProfile = publicProfile;
    }

    public boolean isAvoidPublicProfile() {
        return avoidPublicProfile;
    }

    public void setAvoidPublicProfile(boolean avoidPublicProfile) {
        this.avoidPublicProfile = avoidPublicProfile;
    }

    public boolean isOnlyActiveProfiles() {
        return onlyActiveProfiles;
    }

    public void setOnlyActiveProfiles(boolean onlyActiveProfiles) {
        this.onlyActiveProfiles = onlyActiveProfiles;
    }
}
