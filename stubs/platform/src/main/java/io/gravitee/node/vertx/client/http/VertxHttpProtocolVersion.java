// Stand-in: HTTP client protocol versions.
package io.gravitee.node.vertx.client.http;

public enum VertxHttpProtocolVersion {
    HTTP_1_1,
    HTTP_2,
}
