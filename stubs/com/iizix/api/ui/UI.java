package com.iizix.api.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for iizi's server API (stubs/, not the product): the class the host creates for each opening of
 * the panel ref (Module:/panel/path).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UI {
	String ref();
}
