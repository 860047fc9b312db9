// Stand-in: InstallationRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.model.Installation;

import java.util.Optional;

public interface InstallationRepository {

    Optional<Installation> find() throws TechnicalException;
}
