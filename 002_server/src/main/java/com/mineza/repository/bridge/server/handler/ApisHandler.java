/*
 * Serves GET /apis/:apiId, running the lookup on the worker executor through ResponseUtils.respond
 * and returning a handler that only calls next.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.gravitee.repository.management.model.Api;
import io.vertx.core.Handler;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

import java.util.Optional;

public class ApisHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(
            router.get("/apis/:apiId"),
            workerExecutor,
            ctx -> {
                Optional<Api> api = repositories.apiRepository().findById(ctx.pathParam("apiId"));
                // The tenant check needs the API's environment, so it runs after the lookup and
                // only when the API exists. An absent API is returned as an empty Optional without
                // any check.
                api.ifPresent(found -> TenantUtils.verifyTenantEnvironment(ctx, found.getEnvironmentId()));
                return api;
            }
        );
        return RoutingContext::next;
    }
}
