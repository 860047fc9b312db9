package com.mineza.repository.bridge.server.utils;

import io.netty.handler.codec.http.HttpHeaderNames;
import io.vertx.core.json.Json;
import io.vertx.ext.web.handler.HttpException;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.RoutingContext;

import java.util.Optional;
import java.util.concurrent.Callable;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ResponseUtils {

    /**
     * Runs the repository call and encodes its result on the worker executor, then answers the
     * JSON. An empty Optional answers 404, and any failure goes to the failure handler.
     */
    public static void respond(RoutingContext ctx, WorkerExecutor workerExecutor, Callable<?> call) {
        workerExecutor
            .rxExecuteBlocking(
                () -> {
                    Object result = call.call();
                    return result instanceof Optional<?> optional ? optional.map(Json::encode).orElse(null) : Json.encode(result);
                },
                false
            )
            .subscribe(
                json -> ctx.response().putHeader(HttpHeaderNames.CONTENT_TYPE, "application/json").rxEnd(json).subscribe(),
                ctx::fail,
                () -> ctx.fail(new HttpException(404))
            );
    }
}
