package com.iizix.api.vs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for iizi's server API (stubs/, not the product): marks a method of the {@link VS} class that the
 * host calls on this event for the VS path name ("" is the virtual space itself).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(OnVSCreates.class)
public @interface OnVSCreate {
	String name();
}
