// Platform stand-in: SubscriptionCriteria search criteria.
package io.gravitee.repository.management.api.search;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class SubscriptionCriteria {

    private Set<String> environments;
    private Set<String> apis;
    private Set<String> plans;
    private Set<String> statuses;
    private String clientId;
    private long from;
    private long to;
}
