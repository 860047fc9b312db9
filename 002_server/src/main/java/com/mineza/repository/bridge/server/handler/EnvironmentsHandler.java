package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.model.Environment;
import io.vertx.core.Handler;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

import java.util.Optional;

public class EnvironmentsHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        router
            .get("/environments/:environmentId")
            .handler(ctx -> ResponseUtils.respond(ctx, workerExecutor, () -> findById(ctx, repositories)));
        return RoutingContext::next;
    }

    private static Optional<Environment> findById(RoutingContext ctx, Repositories repositories) throws TechnicalException {
        TenantUtils.verifyTenantEnvironment(ctx, ctx.pathParam("environmentId"));
        return repositories.environmentRepository().findById(ctx.pathParam("environmentId"));
    }
}
