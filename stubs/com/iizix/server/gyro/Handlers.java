package com.iizix.server.gyro;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for iizi's server (stubs/, not the product): the methods of a project instance annotated with one
 * event annotation, by the annotation's name. A handler that throws is logged with its name and the run goes on.
 */
public final class Handlers {
	private final Object target;
	private final Map<String, List<Method>> byName = new LinkedHashMap<>();

	public Handlers(Object target, Class<? extends Annotation> type) {
		this.target = target;
		for (Method method : target.getClass().getMethods()) {
			for (Annotation annotation : method.getAnnotationsByType(type)) {
				byName.computeIfAbsent(name(annotation), n -> new ArrayList<>()).add(method);
			}
		}
	}

	private static String name(Annotation annotation) {
		try {
			return (String) annotation.annotationType().getMethod("name").invoke(annotation);
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public void fire(String name, Object event) {
		for (Method method : byName.getOrDefault(name, List.of())) {
			try {
				method.invoke(target, event);
			}
			catch (InvocationTargetException e) {
				failed(target.getClass().getSimpleName() + "." + method.getName(), e.getCause());
			}
			catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Logs a project handler or listener that threw. */
	public static void failed(String handler, Throwable cause) {
		StackTraceElement[] where = cause.getStackTrace();
		System.out.println("[handler failed] " + handler + ": " + cause + (where.length > 0 ? " at " + where[0] : ""));
	}
}
