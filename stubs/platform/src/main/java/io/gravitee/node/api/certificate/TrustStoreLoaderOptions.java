// Stand-in for the host platform's truststore loader options.
package io.gravitee.node.api.certificate;

public class TrustStoreLoaderOptions {}
