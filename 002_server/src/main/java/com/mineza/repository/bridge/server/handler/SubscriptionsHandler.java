/*
 * Registers POST /subscriptions/_search, which turns the JSON body into subscription criteria,
 * restricts their environments to the caller's tenant and searches the subscription repository
 * with the result.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.CriteriaUtils;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.gravitee.repository.management.api.search.SubscriptionCriteria;
import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

public class SubscriptionsHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(router.post("/subscriptions/_search"), workerExecutor, ctx -> repositories.subscriptionRepository().search(criteria(ctx)));
        return RoutingContext::next;
    }

    private static SubscriptionCriteria criteria(RoutingContext ctx) {
        // CriteriaUtils copies each listed field into the builder; for example
        // {"plans":["p1"],"clientId":"c1"} sets plans and clientId, and from and to are handled by
        // one call.
        JsonObject payload = ctx.body().asJsonObject();
        SubscriptionCriteria.SubscriptionCriteriaBuilder builder = SubscriptionCriteria.builder();
        CriteriaUtils.setFromStringJsonArray(payload, "environments", builder::environments);
        CriteriaUtils.setFromStringJsonArray(payload, "apis", builder::apis);
        CriteriaUtils.setFromStringJsonArray(payload, "plans", builder::plans);
        CriteriaUtils.setFromStringJsonArray(payload, "statuses", builder::statuses);
        CriteriaUtils.setFromString(payload, "clientId", builder::clientId);
        CriteriaUtils.setFromAndTo(payload, builder::from, builder::to);
        // The builder is reused: the first build only reads the requested environments, and
        // setting environments again before the final build replaces just that field, keeping
        // every other field set above.
        return builder.environments(TenantUtils.enforceTenantEnvironments(ctx, builder.build().getEnvironments())).build();
    }
}
