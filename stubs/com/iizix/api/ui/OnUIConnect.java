package com.iizix.api.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for iizi's server API (stubs/, not the product): marks a method of a {@link UI} class
 * that the host calls on this event; name is the component path ($components/A/$components/B), "" the panel.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnUIConnect {
	String name();
}
