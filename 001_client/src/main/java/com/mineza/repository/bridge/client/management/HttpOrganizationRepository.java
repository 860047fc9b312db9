/*
 * Fetches one organization by id with a GET on /organizations/{id}. A 404 from the bridge gives an
 * empty Optional.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.OrganizationRepository;
import io.gravitee.repository.management.model.Organization;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class HttpOrganizationRepository extends AbstractRepository implements OrganizationRepository {

    @Override
    public Optional<Organization> findById(String id) throws TechnicalException {
        return find("/organizations/" + id, Organization.class);
    }
}
