// Stand-in: Command model.
package io.gravitee.repository.management.model;

import java.util.List;

import lombok.Data;

@Data
public class Command {

    private String id, environmentId, organizationId, to, content;
    private List<String> acknowledgments;
}
