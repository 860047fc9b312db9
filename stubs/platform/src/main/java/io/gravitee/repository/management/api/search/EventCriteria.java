// Stand-in: EventCriteria search criteria.
package io.gravitee.repository.management.api.search;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class EventCriteria {

    private Set<String> types, environments, organizations;
    private long from, to;
}
