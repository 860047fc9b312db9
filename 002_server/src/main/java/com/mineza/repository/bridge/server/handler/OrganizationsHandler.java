package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.model.Organization;
import io.vertx.core.Handler;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

import java.util.Optional;

public class OrganizationsHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        router
            .get("/organizations/:organizationId")
            .handler(ctx -> ResponseUtils.respond(ctx, workerExecutor, () -> findById(ctx, repositories)));
        return RoutingContext::next;
    }

    private static Optional<Organization> findById(RoutingContext ctx, Repositories repositories) throws TechnicalException {
        TenantUtils.verifyTenantOrganization(ctx, ctx.pathParam("organizationId"));
        return repositories.organizationRepository().findById(ctx.pathParam("organizationId"));
    }
}
