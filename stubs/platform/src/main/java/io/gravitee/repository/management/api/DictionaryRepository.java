// Stand-in: DictionaryRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.model.Dictionary;

import java.util.Set;

public interface DictionaryRepository {

    Set<Dictionary> findAllByEnvironments(Set<String> environments) throws TechnicalException;
}
