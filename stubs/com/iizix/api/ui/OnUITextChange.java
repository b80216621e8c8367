package com.iizix.api.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for iizi's server API (stubs/, not the product): the host calls this method when the user types
 * into the component at name ($components/A/$components/B).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(OnUITextChanges.class)
public @interface OnUITextChange {
	String name();
}
