// Stand-in: client trust store types.
package io.gravitee.node.vertx.client.ssl;

public enum TrustStoreType {
    PEM,
    PKCS12,
    JKS,
    NONE,
}
