// Stand-in: HTTP client proxy types.
package io.gravitee.node.vertx.client.http;

public enum VertxHttpProxyType {
    HTTP,
    SOCKS4,
    SOCKS5,
}
