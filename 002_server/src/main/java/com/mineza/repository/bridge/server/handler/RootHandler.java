/*
 * Answers with JSON naming the bridge and giving VersionHandler's version; it ends the request and
 * never calls next.
 */
package com.mineza.repository.bridge.server.handler;

import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;
import io.vertx.rxjava3.ext.web.RoutingContext;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class RootHandler {

    public static Handler<RoutingContext> create() {
        return ctx -> ctx.json(JsonObject.of("name", "Repository Bridge", "version", VersionHandler.VERSION)).subscribe();
    }
}
