// Stand-in: LicenseRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.model.License;

import java.util.Optional;

public interface LicenseRepository {

    Optional<License> findById(String referenceType, String referenceId) throws TechnicalException;
}
