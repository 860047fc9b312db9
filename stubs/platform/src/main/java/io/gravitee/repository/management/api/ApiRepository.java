// Stand-in: ApiRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.model.Api;

import java.util.Optional;

public interface ApiRepository {

    Optional<Api> findById(String id) throws TechnicalException;
}
