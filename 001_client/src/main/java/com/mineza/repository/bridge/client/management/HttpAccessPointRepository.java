/*
 * Answers access point queries by posting the criteria to the bridge's /accessPoints/_search route
 * and mapping each element of the returned array to an AccessPoint.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.AccessPointRepository;
import io.gravitee.repository.management.api.search.AccessPointCriteria;
import io.gravitee.repository.management.model.AccessPoint;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class HttpAccessPointRepository extends AbstractRepository implements AccessPointRepository {

    @Override
    public List<AccessPoint> findByCriteria(AccessPointCriteria criteria) throws TechnicalException {
        // A 404 from the bridge surfaces as a TechnicalException, not an empty list.
        return search("/accessPoints/_search", criteria, AccessPoint.class);
    }
}
