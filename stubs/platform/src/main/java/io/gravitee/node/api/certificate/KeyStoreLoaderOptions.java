// Stand-in: keystore loader options.
package io.gravitee.node.api.certificate;

public class KeyStoreLoaderOptions {}
