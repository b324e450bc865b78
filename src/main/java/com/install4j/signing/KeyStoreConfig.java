package com.install4j.signing;

/**
 * Settings that select a certificate in a key store; a key store signer that was opened for one
 * location can be reused while the settings still match it.
 */
public interface KeyStoreConfig {

    boolean matches(KeyStoreLocation location);
}
