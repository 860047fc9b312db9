/*
 * Searches the latest events by posting the criteria to /eventsLatest/_search and mapping each
 * returned array element to an Event.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.EventLatestRepository;
import io.gravitee.repository.management.api.search.EventCriteria;
import io.gravitee.repository.management.model.Event;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class HttpEventLatestRepository extends AbstractRepository implements EventLatestRepository {

    @Override
    public List<Event> search(EventCriteria criteria) throws TechnicalException {
        return search("/eventsLatest/_search", criteria, Event.class);
    }
}
