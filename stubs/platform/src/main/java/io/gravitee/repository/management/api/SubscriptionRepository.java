// Stand-in: SubscriptionRepository.
package io.gravitee.repository.management.api;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.search.SubscriptionCriteria;
import io.gravitee.repository.management.model.Subscription;

import java.util.List;

public interface SubscriptionRepository {

    List<Subscription> search(SubscriptionCriteria criteria) throws TechnicalException;
}
