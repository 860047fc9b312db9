// Stand-in: client key store types.
package io.gravitee.node.vertx.client.ssl;

public enum KeyStoreType {
    PEM,
    PKCS12,
    JKS,
    NONE,
}
