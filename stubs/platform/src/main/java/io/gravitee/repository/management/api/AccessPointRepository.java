// Stand-in: AccessPointRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.search.AccessPointCriteria;
import io.gravitee.repository.management.model.AccessPoint;

import java.util.List;

public interface AccessPointRepository {

    List<AccessPoint> findByCriteria(AccessPointCriteria criteria) throws TechnicalException;
}
