// Platform stand-in: Api model.
package io.gravitee.repository.management.model;

import lombok.Data;

@Data
public class Api {

    private String id;
    private String environmentId;
    private String name;
    private String definition;
}
