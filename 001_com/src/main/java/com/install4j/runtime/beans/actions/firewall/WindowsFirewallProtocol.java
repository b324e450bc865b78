package com.install4j.runtime.beans.actions.firewall;

/**
 * Protocol of a firewall rule.
 */
public enum WindowsFirewallProtocol {
    TCP,
    UDP,
    ANY
}
