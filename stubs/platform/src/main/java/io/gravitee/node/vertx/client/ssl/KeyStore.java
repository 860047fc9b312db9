// Stand-in: client key store base type.
package io.gravitee.node.vertx.client.ssl;

public abstract class KeyStore {}
