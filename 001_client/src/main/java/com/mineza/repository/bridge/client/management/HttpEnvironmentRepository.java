/*
 * Fetches one environment by id with a GET on /environments/{id}. A 404 from the bridge becomes an
 * empty Optional.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.EnvironmentRepository;
import io.gravitee.repository.management.model.Environment;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class HttpEnvironmentRepository extends AbstractRepository implements EnvironmentRepository {

    @Override
    public Optional<Environment> findById(String id) throws TechnicalException {
        return find("/environments/" + id, Environment.class);
    }
}
