// Stand-in: HTTP server definition.
package io.gravitee.node.vertx.server.http;

import io.vertx.core.http.HttpServerOptions;
import io.vertx.rxjava3.core.Vertx;
import io.vertx.rxjava3.core.http.HttpServer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VertxHttpServer {

    private final Vertx vertx;
    private final HttpServerOptions options;

    public HttpServer newInstance() {
        return vertx.createHttpServer(options);
    }
}
