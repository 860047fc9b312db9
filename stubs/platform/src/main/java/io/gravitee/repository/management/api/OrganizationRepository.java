// Stand-in: OrganizationRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.model.Organization;

import java.util.Optional;

public interface OrganizationRepository {

    Optional<Organization> findById(String id) throws TechnicalException;
}
