/*
 * toString returns each constant's label instead of its name, so ANY prints as "Any protocol"
 * while TCP and UDP print unchanged.
 */
package com.install4j.runtime.beans.actions.firewall;

/**
 * Protocol of a firewall rule.
 */
public enum WindowsFirewallProtocol {
    TCP("TCP"),
    UDP("UDP"),
    ANY("Any protocol");

    private final String label;

    WindowsFirewallProtocol(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
