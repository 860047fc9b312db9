// Stand-in: client trust store base type.
package io.gravitee.node.vertx.client.ssl;

public abstract class TrustStore {}
