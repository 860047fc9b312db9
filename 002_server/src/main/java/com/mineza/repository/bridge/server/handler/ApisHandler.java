package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.vertx.core.Handler;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PRIVATE)
public class ApisHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        router
            .get("/apis/:apiId")
            .handler(
                ctx ->
                    ResponseUtils.respond(
                        ctx,
                        workerExecutor,
                        () ->
                            repositories
                                .apiRepository()
                                .findById(ctx.pathParam("apiId"))
                                .map(
                                    api -> {
                                        TenantUtils.verifyTenantEnvironment(ctx, api.getEnvironmentId());
                                        return api;
                                    }
                                )
                    )
            );
        return RoutingContext::next;
    }
}
