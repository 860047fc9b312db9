/*
 * Unchecked exception that only carries a message.
 */
package com.mineza.repository.bridge.server.auth;

public class UnauthorizedUserException extends RuntimeException {

    public UnauthorizedUserException(String message) {
        super(message);
    }
}
