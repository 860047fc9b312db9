// Stand-in: PlanRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.model.Plan;

import java.util.List;
import java.util.Set;

public interface PlanRepository {

    List<Plan> findByApisAndEnvironments(List<String> apis, Set<String> environments) throws TechnicalException;
}
