// Stand-in: Subscription model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class Subscription {

    private String id, api, plan, environmentId, status, clientId;
}
