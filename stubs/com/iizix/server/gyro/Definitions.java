package com.iizix.server.gyro;

import com.iizix.NotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jose4j.json.internal.json_simple.parser.ContainerFactory;
import org.jose4j.json.internal.json_simple.parser.JSONParser;
import org.jose4j.json.internal.json_simple.parser.ParseException;

/**
 * Stand-in for iizi's server (stubs/, not the product): reads a module's definitions. The ref Module:/kind/path
 * names the classpath resource Module/kind/path.json, read in key order.
 */
public final class Definitions {
	private static final ContainerFactory ORDERED = new ContainerFactory() {
		@Override
		public Map createObjectContainer() {
			return new LinkedHashMap<>();
		}

		@Override
		public List creatArrayContainer() {
			return new ArrayList<>();
		}
	};

	private Definitions() {
	}

	public static Map<String, Object> read(String ref) {
		Map<String, Object> definition = readOrNull(ref);
		if (definition == null) {
			throw new NotFoundException("No definition " + ref + " (" + resource(ref) + ")");
		}
		return definition;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> readOrNull(String ref) {
		InputStream in = Definitions.class.getClassLoader().getResourceAsStream(resource(ref));
		if (in == null) {
			return null;
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return (Map<String, Object>) new JSONParser().parse(reader, ORDERED);
		}
		catch (IOException | ParseException e) {
			throw new IllegalStateException("Cannot read " + resource(ref) + ": " + e, e);
		}
	}

	static String resource(String ref) {
		int colon = ref.indexOf(":/");
		if (colon < 0) {
			throw new NotFoundException("Not a module ref: " + ref);
		}
		return ref.substring(0, colon) + "/" + ref.substring(colon + 2) + ".json";
	}
}
