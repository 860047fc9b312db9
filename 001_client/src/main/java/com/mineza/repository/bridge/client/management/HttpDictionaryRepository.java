/*
 * Fetches the dictionaries of a set of environments by posting them to /dictionaries/_search.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.DictionaryRepository;
import io.gravitee.repository.management.model.Dictionary;
import io.vertx.core.json.JsonObject;

import java.util.HashSet;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class HttpDictionaryRepository extends AbstractRepository implements DictionaryRepository {

    @Override
    public Set<Dictionary> findAllByEnvironments(Set<String> environments) throws TechnicalException {
        // The body is {"environments": [...]}. The returned list is copied into a HashSet, so
        // elements equal under equals collapse into one.
        return new HashSet<>(search("/dictionaries/_search", JsonObject.of("environments", environments), Dictionary.class));
    }
}
