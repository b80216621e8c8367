/*
 * Checks the value rules of Pokemon and ThrowType and the bundled JSON data files, which read()
 * loads from the classpath and parses with json_simple. The data checks tie the files together:
 * dex numbers run in order from 1 to 493, level entries match the level-to-multiplier map, raid
 * entries stay within their limits, and the weather map has a key for each type that pokemon.json
 * uses.
 */
package com.landelix.pokemongoiv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.jose4j.json.internal.json_simple.JSONArray;
import org.jose4j.json.internal.json_simple.JSONObject;
import org.jose4j.json.internal.json_simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

/** Pokemon and ThrowType, and the data files as their readers read them. */
class PokemonTest {
	private static Object read(String file) throws Exception {
		// Reads the resource as UTF-8; json_simple returns integers as Long and decimals as
		// Double, which the casts and instanceof checks below rely on.
		try (InputStreamReader reader = new InputStreamReader(
				PokemonTest.class.getClassLoader().getResourceAsStream("com/landelix/pokemongoiv/json/" + file), StandardCharsets.UTF_8)) {
			return new JSONParser().parse(reader);
		}
	}

	@Test
	void levelsComeFromStardustAndGiveTheCPScalar() throws Exception {
		Pokemon pikachu = new Pokemon(25);
		assertEquals(112, pikachu.baseAtk);
		assertEquals(96, pikachu.baseDef);
		assertEquals(111, pikachu.baseHP);
		pikachu.setStardust(2500);
		// A stardust cost of 2500 maps to levels 19 through 20.5; a cost with no match gives 0 for
		// both bounds.
		assertEquals(19.0, pikachu.getMinLvl());
		assertEquals(20.5, pikachu.getMaxLvl());
		pikachu.setLevel(20);
		assertEquals(0.5974, pikachu.getCPScalar(), 1e-9);
		pikachu.setLevel(0);
		// With the level cleared to 0, the scalar comes from the minimum level, here 40.5.
		pikachu.setMinLvl(40.5);
		assertEquals(0.79280394, pikachu.getCPScalar(), 1e-9);
		pikachu.setStardust(123);
		assertEquals(0, pikachu.getMinLvl());
		assertEquals(0, pikachu.getMaxLvl());
	}

	@Test
	void theBonusMakesAGreatOrAnExcellentThrow() {
		ThrowType type = new ThrowType();
		// A bonus of 1.5 counts as great, 1.7 as excellent, and 1.0 as neither.
		type.setBonus(1.5);
		assertTrue(type.isGreatThrow());
		assertFalse(type.isExcellentThrow());
		type.setBonus(1.7);
		assertFalse(type.isGreatThrow());
		assertTrue(type.isExcellentThrow());
		type.setBonus(1.0);
		assertFalse(type.isGreatThrow() || type.isExcellentThrow());
	}

	@Test
	void dataFilesKeepTheRulesOfTheirReaders() throws Exception {
		JSONArray pokemon = (JSONArray) read("pokemon.json");
		assertEquals(493, pokemon.size());
		Set<String> types = new HashSet<>();
		for (int dex = 1; dex <= 493; dex++) {
			JSONObject entry = (JSONObject) pokemon.get(dex - 1);
			assertEquals((long) dex, entry.get("dex"));
			for (Object type : (JSONArray) entry.get("types")) {
				types.add(((String) ((JSONObject) type).get("name")).toLowerCase());
			}
		}
		JSONArray levels = (JSONArray) read("levels.json");
		JSONObject levelToCpm = (JSONObject) read("level-to-cpm.json");
		assertEquals(80, levels.size());
		for (int i = 0; i < levels.size(); i++) {
			JSONObject level = (JSONObject) levels.get(i);
			assertEquals((long) i + 1, level.get("level"));
			assertTrue(level.get("cpScalar") instanceof Double);
			// Entry i holds level i + 1 and must equal the map value at key (i + 2) / 2.0: entry 0
			// uses "1.0", entry 79 uses "40.5".
			assertEquals(levelToCpm.get(Double.toString((i + 2) / 2.0)), level.get("cpScalar"));
		}
		JSONArray evolutions = (JSONArray) read("evolutionCPMultiplier.json");
		for (int row = 65; row <= 67; row++) {
			// Rows 65 to 67 all carry the same Pokedex number.
			assertEquals("133", ((JSONObject) evolutions.get(row)).get("Pokedex #"));
		}
		JSONArray bosses = (JSONArray) read("raidBoss.json");
		assertEquals("Mewtwo", ((JSONObject) bosses.get(80)).get("name"));
		for (Object boss : bosses) {
			// Every boss id is at most 386, and row 80 is Mewtwo, the row the raid table selects
			// at start.
			assertTrue((long) ((JSONObject) boss).get("id") <= 386);
			assertTrue(((JSONObject) boss).get("captureRate") instanceof Double);
		}
		JSONObject typeToWeather = (JSONObject) ((JSONArray) ((JSONObject) ((JSONArray) read("weathers.json")).get(0)).get("typeToWeather")).get(0);
		assertEquals(types, typeToWeather.keySet());
	}
}
