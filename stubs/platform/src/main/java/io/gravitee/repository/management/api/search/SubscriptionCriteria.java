// Stand-in: SubscriptionCriteria search criteria.
package io.gravitee.repository.management.api.search;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class SubscriptionCriteria {

    private Set<String> environments, apis, plans, statuses;
    private String clientId;
    private long from, to;
}
