/*
 * Serves POST /dictionaries/_search, turning the body's environments list into a tenant-enforced
 * set and querying the dictionary repository on the worker executor.
 */
package com.mineza.repository.bridge.server.handler;

import com.mineza.repository.bridge.server.spring.Repositories;
import com.mineza.repository.bridge.server.utils.CriteriaUtils;
import com.mineza.repository.bridge.server.utils.ResponseUtils;
import com.mineza.repository.bridge.server.utils.TenantUtils;

import io.vertx.core.Handler;
import io.vertx.rxjava3.core.WorkerExecutor;
import io.vertx.rxjava3.ext.web.Router;
import io.vertx.rxjava3.ext.web.RoutingContext;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class DictionariesHandler {

    public static Handler<RoutingContext> create(Router router, WorkerExecutor workerExecutor, Repositories repositories) {
        ResponseUtils.respond(
            router.post("/dictionaries/_search"),
            workerExecutor,
            ctx -> repositories.dictionaryRepository().findAllByEnvironments(environments(ctx))
        );
        return RoutingContext::next;
    }

    /**
     * Package-private, so other handlers in the package can reuse it.
     */
    static Set<String> environments(RoutingContext ctx) {
        // A holder lets CriteriaUtils deliver the parsed set through a method reference. It stays
        // null unless the setter is called.
        AtomicReference<Set<String>> environments = new AtomicReference<>();
        CriteriaUtils.setFromStringJsonArray(ctx.body().asJsonObject(), "environments", environments::set);
        // Whatever was parsed, possibly null, goes through TenantUtils.enforceTenantEnvironments,
        // and its result is the set searched.
        return TenantUtils.enforceTenantEnvironments(ctx, environments.get());
    }
}
