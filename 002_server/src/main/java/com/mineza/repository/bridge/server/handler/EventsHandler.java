/*
 * Serves event search and creation on the server router. POST /events/_search builds criteria, and
 * POST /events decodes an Event from the body. Both run through ResponseUtils.respond on the
 * worker executor. Search narrows environments and organizations through the TenantUtils enforce
 * methods. Creation checks the event's environment and organization sets before storing it.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.CriteriaUtils;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.gravitee.repository.management.api.search.EventCriteria;
import io.gravitee.repository.management.model.Event;
import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

public class EventsHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(router.post("/events/_search"), workerExecutor, ctx -> repositories.eventRepository().search(criteria(ctx)));
        ResponseUtils.respond(router.post("/events"), workerExecutor, ctx -> repositories.eventRepository().create(event(ctx)));
        return RoutingContext::next;
    }

    /**
     * Package-private so EventsLatestHandler parses search bodies the same way.
     */
    static EventCriteria criteria(RoutingContext ctx) {
        JsonObject payload = ctx.body().asJsonObject();
        EventCriteria.EventCriteriaBuilder builder = EventCriteria.builder();
        // Copies types, environments, organizations and the from/to range from the body onto the
        // builder.
        CriteriaUtils.setFromStringJsonArray(payload, "types", builder::types);
        CriteriaUtils.setFromStringJsonArray(payload, "environments", builder::environments);
        CriteriaUtils.setFromStringJsonArray(payload, "organizations", builder::organizations);
        CriteriaUtils.setFromAndTo(payload, builder::from, builder::to);
        // Built once to read the parsed sets. The builder then receives the tenant-enforced sets
        // and builds the final criteria.
        EventCriteria criteria = builder.build();
        return builder
            .environments(TenantUtils.enforceTenantEnvironments(ctx, criteria.getEnvironments()))
            .organizations(TenantUtils.enforceTenantOrganizations(ctx, criteria.getOrganizations()))
            .build();
    }

    private static Event event(RoutingContext ctx) {
        // The event is decoded whole from the body. Its environment and organization sets are
        // checked before create is called.
        Event event = ctx.body().asPojo(Event.class);
        TenantUtils.verifyTenantEnvironments(ctx, event.getEnvironments());
        TenantUtils.verifyTenantOrganizations(ctx, event.getOrganizations());
        return event;
    }
}
