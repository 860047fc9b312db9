/*
 * Finds the plans of given APIs within given environments by posting both lists to /plans/_search.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.PlanRepository;
import io.gravitee.repository.management.model.Plan;
import io.vertx.core.json.JsonObject;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class HttpPlanRepository extends AbstractRepository implements PlanRepository {

    @Override
    public List<Plan> findByApisAndEnvironments(List<String> apis, Set<String> environments) throws TechnicalException {
        // The body is {"apis": [...], "environments": [...]}, and results keep the order of the
        // returned array.
        return search("/plans/_search", JsonObject.of("apis", apis, "environments", environments), Plan.class);
    }
}
