package com.iizix.api.vs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for iizi's server API (stubs/, not the product): the runtime class of the virtual space ref
 * (Module:/vs/name); the host makes one instance of it per app session.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VS {
	String ref();
}
