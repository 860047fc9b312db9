// Stand-in: Api model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class Api {

    private String id, environmentId, name, definition;
}
