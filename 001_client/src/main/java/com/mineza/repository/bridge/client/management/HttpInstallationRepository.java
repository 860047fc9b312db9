/*
 * Fetches the installation record with a GET on /installation. A 404 from the bridge gives an
 * empty Optional.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.InstallationRepository;
import io.gravitee.repository.management.model.Installation;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class HttpInstallationRepository extends AbstractRepository implements InstallationRepository {

    @Override
    public Optional<Installation> find() throws TechnicalException {
        return find("/installation", Installation.class);
    }
}
