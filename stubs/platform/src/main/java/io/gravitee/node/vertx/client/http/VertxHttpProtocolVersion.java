// Stand-in for the host platform's HTTP client protocol versions.
package io.gravitee.node.vertx.client.http;

public enum VertxHttpProtocolVersion {
    HTTP_1_1,
    HTTP_2,
}
