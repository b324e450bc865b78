package com.welneria.ssh.transport.forwarding;

/**
 * A yes/no answer that may not be known yet.
 */
public enum Answer {
    YES,
    NO,
    UNKNOWN
}
