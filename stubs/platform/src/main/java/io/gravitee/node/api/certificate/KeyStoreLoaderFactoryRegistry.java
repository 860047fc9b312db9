// Stand-in: registry of key and trust store loaders.
package io.gravitee.node.api.certificate;

public class KeyStoreLoaderFactoryRegistry<O> {}
