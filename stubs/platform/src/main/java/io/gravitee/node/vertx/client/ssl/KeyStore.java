// Stand-in for the host platform's client key store base type.
package io.gravitee.node.vertx.client.ssl;

public abstract class KeyStore {}
