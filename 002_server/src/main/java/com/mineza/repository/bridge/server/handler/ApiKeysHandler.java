/*
 * Exposes API key search on the server router. create registers POST /keys/_search, run through
 * ResponseUtils.respond on the worker executor, and returns a handler that only calls next.
 * criteria copies environments, the from/to range and includeRevoked from the body. The
 * environments are then replaced with the result of TenantUtils.enforceTenantEnvironments.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.CriteriaUtils;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.gravitee.repository.management.api.search.ApiKeyCriteria;
import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

public class ApiKeysHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(router.post("/keys/_search"), workerExecutor, ctx -> repositories.apiKeyRepository().findByCriteria(criteria(ctx)));
        return RoutingContext::next;
    }

    private static ApiKeyCriteria criteria(RoutingContext ctx) {
        JsonObject payload = ctx.body().asJsonObject();
        ApiKeyCriteria.ApiKeyCriteriaBuilder builder = ApiKeyCriteria.builder();
        CriteriaUtils.setFromStringJsonArray(payload, "environments", builder::environments);
        CriteriaUtils.setFromAndTo(payload, builder::from, builder::to);
        CriteriaUtils.setFromBoolean(payload, "includeRevoked", builder::includeRevoked);
        // Builds once to read the parsed environments, overwrites them with the tenant-enforced
        // set, and builds the final criteria.
        return builder.environments(TenantUtils.enforceTenantEnvironments(ctx, builder.build().getEnvironments())).build();
    }
}
