/*
 * Declares a member-less marker annotation that applies only to methods.
 */
package com.mineza.repository.bridge.client.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention keeps the marker readable through reflection while the program runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface ExcludeMethodFromGeneratedCoverage {}
