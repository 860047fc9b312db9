// Stand-in: ApiKeyCriteria search criteria.
package io.gravitee.repository.management.api.search;

import java.util.Set;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class ApiKeyCriteria {

    private Set<String> environments;
    private long from, to;
    private boolean includeRevoked;
}
