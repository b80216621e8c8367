package com.iizix;

/** Stand-in for iizi's server API (stubs/, not the product): the server log, printed to the output. */
public final class ILog {
	private ILog() {
	}

	public static void INFO(Class<?> source, String message) {
		log("INFO", source, message, null);
	}

	public static void WARNING(String message) {
		log("WARNING", null, message, null);
	}

	public static void WARNING(Class<?> source, String message) {
		log("WARNING", source, message, null);
	}

	public static void WARNING(Class<?> source, String message, Throwable cause) {
		log("WARNING", source, message, cause);
	}

	public static void SEVERE(Class<?> source, String message, Throwable cause) {
		log("SEVERE", source, message, cause);
	}

	private static void log(String level, Class<?> source, String message, Throwable cause) {
		System.out.println("[" + level + "] " + (source == null ? "" : source.getSimpleName() + ": ") + message
				+ (cause == null ? "" : " (" + cause + ")"));
	}
}
