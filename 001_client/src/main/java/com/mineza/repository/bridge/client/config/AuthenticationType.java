/*
 * Lists the three modes a bridge client can use to authenticate its requests.
 */
package com.mineza.repository.bridge.client.config;

public enum AuthenticationType {
    NONE,
    BASIC,
    JWT,
}
