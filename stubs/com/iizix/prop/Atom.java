package com.iizix.prop;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for iizi's server API (stubs/, not the product): an interned property name. */
public final class Atom {
	private static final Map<String, Atom> ATOMS = new ConcurrentHashMap<>();

	public static final Atom LAYOUT_MANAGER = get("layoutManager");

	private final String name;

	private Atom(String name) {
		this.name = name;
	}

	public static Atom get(String name) {
		return ATOMS.computeIfAbsent(name, Atom::new);
	}

	@Override
	public String toString() {
		return name;
	}
}
