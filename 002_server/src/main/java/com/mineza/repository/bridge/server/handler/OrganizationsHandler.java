/*
 * Registers GET /organizations/:organizationId, which returns the organization from the repository
 * after checking it against the caller's tenant.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.vertx.core.Handler;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

public class OrganizationsHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(
            router.get("/organizations/:organizationId"),
            workerExecutor,
            ctx -> {
                // The tenant check runs before the lookup; if it throws, the repository is never
                // queried and the failure reaches ctx.fail through ResponseUtils.
                TenantUtils.verifyTenantOrganization(ctx, ctx.pathParam("organizationId"));
                return repositories.organizationRepository().findById(ctx.pathParam("organizationId"));
            }
        );
        return RoutingContext::next;
    }
}
