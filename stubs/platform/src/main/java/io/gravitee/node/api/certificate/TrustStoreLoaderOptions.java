// Stand-in: truststore loader options.
package io.gravitee.node.api.certificate;

public class TrustStoreLoaderOptions {}
