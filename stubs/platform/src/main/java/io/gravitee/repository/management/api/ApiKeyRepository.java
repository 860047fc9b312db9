// Stand-in: ApiKeyRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.search.ApiKeyCriteria;
import io.gravitee.repository.management.model.ApiKey;

import java.util.List;

public interface ApiKeyRepository {

    List<ApiKey> findByCriteria(ApiKeyCriteria criteria) throws TechnicalException;
}
