package com.iizix.text;

import com.iizix.server.gyro.Definitions;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a module's text tables. The text
 * Module:/text/TABLE/KEY is the entry KEY of the classpath resource Module/text/TABLE.json.
 */
public final class KStringInfoProvider {
	private final Map<String, Map<String, Object>> tables = new HashMap<>();

	public synchronized String getText(String ref) throws KStringException {
		int key = ref.lastIndexOf('/');
		if (!ref.contains(":/text/") || key < 0) {
			throw new KStringException("Not a text reference: " + ref);
		}
		String tableRef = ref.substring(0, key);
		Map<String, Object> table = tables.computeIfAbsent(tableRef, Definitions::readOrNull);
		Object text = table == null ? null : table.get(ref.substring(key + 1));
		if (text == null) {
			throw new KStringException("No text " + ref);
		}
		return text.toString();
	}
}
