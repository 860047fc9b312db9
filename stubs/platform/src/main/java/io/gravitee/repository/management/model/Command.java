// Platform stand-in: Command model.
package io.gravitee.repository.management.model;

import java.util.List;

import lombok.Data;

@Data
public class Command {

    private String id;
    private String environmentId;
    private String organizationId;
    private String to;
    private String content;
    private List<String> acknowledgments;
}
