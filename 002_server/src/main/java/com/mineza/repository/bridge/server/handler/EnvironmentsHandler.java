package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.vertx.core.Handler;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

public class EnvironmentsHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        router
            .get("/environments/:environmentId")
            .handler(
                ctx -> {
                    TenantUtils.verifyTenantEnvironment(ctx, ctx.pathParam("environmentId"));
                    ResponseUtils.respond(ctx, workerExecutor, () -> repositories.environmentRepository().findById(ctx.pathParam("environmentId")));
                }
            );
        return RoutingContext::next;
    }
}
