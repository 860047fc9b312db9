// Stand-in: EnvironmentRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.model.Environment;

import java.util.Optional;

public interface EnvironmentRepository {

    Optional<Environment> findById(String id) throws TechnicalException;
}
