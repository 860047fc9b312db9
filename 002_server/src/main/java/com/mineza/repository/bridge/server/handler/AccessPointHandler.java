/*
 * Exposes access point search on the server router. create registers POST /accessPoints/_search,
 * whose query runs through ResponseUtils.respond with the worker executor. It returns a handler
 * that only calls next. criteria builds AccessPointCriteria from the JSON body, then passes its
 * reference ids through the tenant rule that matches its reference type.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.CriteriaUtils;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.gravitee.repository.management.api.search.AccessPointCriteria;
import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

public class AccessPointHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(
            router.post("/accessPoints/_search"),
            workerExecutor,
            ctx -> repositories.accessPointRepository().findByCriteria(criteria(ctx))
        );
        return RoutingContext::next;
    }

    /**
     * Copies referenceType, referenceIds, target and the from/to range from the body onto the
     * builder through CriteriaUtils.
     */
    private static AccessPointCriteria criteria(RoutingContext ctx) {
        JsonObject payload = ctx.body().asJsonObject();
        AccessPointCriteria.AccessPointCriteriaBuilder builder = AccessPointCriteria.builder();
        CriteriaUtils.setFromString(payload, "referenceType", builder::referenceType);
        CriteriaUtils.setFromStringJsonArray(payload, "referenceIds", builder::referenceIds);
        CriteriaUtils.setFromString(payload, "target", builder::target);
        CriteriaUtils.setFromAndTo(payload, builder::from, builder::to);
        // Built once just to read the parsed values. The same builder is then updated and built
        // again below.
        AccessPointCriteria criteria = builder.build();
        // ENVIRONMENT ids go through the environment rule and ORGANIZATION ids through the
        // organization rule. Any other reference type, or none, keeps its ids as parsed.
        if ("ENVIRONMENT".equals(criteria.getReferenceType())) {
            builder.referenceIds(TenantUtils.enforceTenantEnvironments(ctx, criteria.getReferenceIds()));
        } else if ("ORGANIZATION".equals(criteria.getReferenceType())) {
            builder.referenceIds(TenantUtils.enforceTenantOrganizations(ctx, criteria.getReferenceIds()));
        }
        return builder.build();
    }
}
