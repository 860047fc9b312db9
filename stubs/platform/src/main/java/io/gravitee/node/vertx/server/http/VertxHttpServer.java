// Stand-in: HTTP server definition.
package io.gravitee.node.vertx.server.http;

import io.vertx.core.http.HttpServerOptions;
import io.vertx.rxjava3.core.Vertx;
import io.vertx.rxjava3.core.http.HttpServer;

public record VertxHttpServer(Vertx vertx, HttpServerOptions options) {
    public HttpServer newInstance() {
        return vertx.createHttpServer(options);
    }
}
