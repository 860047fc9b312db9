// Stand-in for the host platform's keystore loader options.
package io.gravitee.node.api.certificate;

public class KeyStoreLoaderOptions {}
