package com.welneria.ssh.ui;

/**
 * What a host and port field names in messages: the remote host or a SOCKS proxy. The choice
 * index selects the wording in "{0,choice,0#remote host|1#socks proxy}".
 */
public enum HostTarget {
    REMOTE_HOST(0),
    SOCKS_PROXY(1);

    private final int choiceIndex;

    HostTarget(int choiceIndex) {
        this.choiceIndex = choiceIndex;
    }

    public int getChoiceIndex() {
        return choiceIndex;
    }
}
