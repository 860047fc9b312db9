/*
 * Searches subscriptions by posting the criteria to /subscriptions/_search and mapping each
 * returned array element to a Subscription.
 */
package com.mineza.repository.bridge.client.management;

import io.gravitee.repository.exceptions.TechnicalException;
import io.gravitee.repository.management.api.SubscriptionRepository;
import io.gravitee.repository.management.api.search.SubscriptionCriteria;
import io.gravitee.repository.management.model.Subscription;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class HttpSubscriptionRepository extends AbstractRepository implements SubscriptionRepository {

    @Override
    public List<Subscription> search(SubscriptionCriteria criteria) throws TechnicalException {
        // A 404 from the bridge surfaces as a TechnicalException, not an empty list.
        return search("/subscriptions/_search", criteria, Subscription.class);
    }
}
