/*
 * Answers API key queries by posting the criteria to /keys/_search on the bridge and mapping each
 * returned array element to an ApiKey.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.ApiKeyRepository;
import io.gravitee.repository.management.api.search.ApiKeyCriteria;
import io.gravitee.repository.management.model.ApiKey;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class HttpApiKeyRepository extends AbstractRepository implements ApiKeyRepository {

    @Override
    public List<ApiKey> findByCriteria(ApiKeyCriteria criteria) throws TechnicalException {
        // A 404 from the bridge surfaces as a TechnicalException, not an empty list.
        return search("/keys/_search", criteria, ApiKey.class);
    }
}
