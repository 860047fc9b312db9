/*
 * Looks up a single API by id with a GET on /apis/{id}. A 404 from the bridge gives an empty
 * Optional.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.ApiRepository;
import io.gravitee.repository.management.model.Api;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class HttpApiRepository extends AbstractRepository implements ApiRepository {

    @Override
    public Optional<Api> findById(String id) throws TechnicalException {
        return find("/apis/" + id, Api.class);
    }
}
