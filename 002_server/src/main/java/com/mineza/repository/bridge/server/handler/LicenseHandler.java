/*
 * Registers GET /license/:referenceType/:referenceId, which returns the license for a reference
 * from the license repository, checking the caller's tenant first when the reference is an
 * organization.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.vertx.core.Handler;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

public class LicenseHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(
            router.get("/license/:referenceType/:referenceId"),
            workerExecutor,
            ctx -> {
                String referenceType = ctx.pathParam("referenceType");
                String referenceId = ctx.pathParam("referenceId");
                // The comparison is exact and case-sensitive, so only ORGANIZATION gets the tenant
                // check; /license/ENVIRONMENT/e1 or /license/organization/o1 go to the repository
                // without it.
                if ("ORGANIZATION".equals(referenceType)) {
                    TenantUtils.verifyTenantOrganization(ctx, referenceId);
                }
                return repositories.licenseRepository().findById(referenceType, referenceId);
            }
        );
        return RoutingContext::next;
    }
}
