// Stand-in: EventLatestRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.search.EventCriteria;
import io.gravitee.repository.management.model.Event;

import java.util.List;

public interface EventLatestRepository {

    List<Event> search(EventCriteria criteria) throws TechnicalException;
}
