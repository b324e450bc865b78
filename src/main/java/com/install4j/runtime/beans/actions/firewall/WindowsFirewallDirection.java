package com.install4j.runtime.beans.actions.firewall;

/**
 * Direction of a firewall rule.
 */
public enum WindowsFirewallDirection {
    INBOUND,
    OUTBOUND
}
