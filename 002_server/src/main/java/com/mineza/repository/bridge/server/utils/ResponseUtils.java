/*
 * Connects a route to a repository call: the call runs off the event loop on the worker executor,
 * its result is encoded to JSON there, and the route answers with that JSON, a 404 or a failure
 * passed to ctx.fail.
 */
package com.mineza.repository.bridge.server.utils;

import io.netty.handler.codec.http.HttpHeaderNames;
import io.vertx.core.json.Json;
import io.vertx.ext.web.handler.HttpException;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Route;
import io.vertx.rxjava3.ext.web.RoutingContext;

import java.util.Optional;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ResponseUtils {

    /**
     * Answers the route with the call's result as JSON, run on the worker executor; an empty Optional answers 404.
     */
    public static void respond(Route route, WorkerExecutor workerExecutor, RepositoryCall call) {
        route.handler(
            ctx ->
                workerExecutor
                    .rxExecuteBlocking(
                        () -> {
                            Object result = call.call(ctx);
                            // Optional.empty() maps to null, which completes the Maybe empty and
                            // answers 404; a plain null result still encodes as the JSON text null
                            // and is sent with status 200.
                            return result instanceof Optional<?> optional ? optional.map(Json::encode).orElse(null) : Json.encode(result);
                        },
                        false
                    )
                    .subscribe(
                        json -> ctx.response().putHeader(HttpHeaderNames.CONTENT_TYPE, "application/json").rxEnd(json).subscribe(),
                        ctx::fail,
                        () -> ctx.fail(new HttpException(404))
                    )
        );
    }

    public interface RepositoryCall {
        Object call(RoutingContext ctx) throws Exception;
    }
}
