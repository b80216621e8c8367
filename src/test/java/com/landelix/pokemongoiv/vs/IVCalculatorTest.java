/*
 * Exercises the module's IV calculator, CP calculator, raid boss calculator, Pokémon list and
 * panels, with a fresh session for each test. rows() flattens a result table into one space-joined
 * string per row; in IV results the columns are level, HP, attack, defense and IV percentage.
 * Tests set inputs by path, run an action such as calculation, and compare the result rows or
 * output fields. Panel tests open a layout and then pick combo rows or click images through the
 * client.
 */
package com.landelix.pokemongoiv.vs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.iizix.LocaleInfo;
import com.iizix.prop.ui.UIContainer;
import com.iizix.prop.ui.UIImage;
import com.iizix.prop.ui.UILabel;
import com.iizix.prop.ui.UIPanel;
import com.iizix.prop.vs.VSField;
import com.iizix.prop.vs.VSRow;
import com.iizix.prop.vs.VSTable;
import com.iizix.prop.vs.VirtualSpace;
import com.iizix.server.gyro.AppSessionGyro;
import com.iizix.server.gyro.ClientSessionGyro;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The Pokemon GO IV Calculator, used through the stand-in host: app session, then panels, then the annotated methods. */
class IVCalculatorTest {
	private final AppSessionGyro app = new AppSessionGyro("Pokemon GO IV Calculator", "en");
	private final ClientSessionGyro client = new ClientSessionGyro(app);
	private final VirtualSpace vs = app.getVirtualSpace();

	/**
	 * Joins each row's field texts with single spaces, so "20.0 15 15 15 100.0" is one row of five
	 * fields.
	 */
	private static List<String> rows(VSTable table) {
		List<String> rows = new ArrayList<>();
		for (VSRow row : table.getRows()) {
			List<String> cells = new ArrayList<>();
			for (VSField field : row.getFields()) {
				cells.add(field.get_String());
			}
			rows.add(String.join(" ", cells));
		}
		return rows;
	}

	private String text(String path) {
		return vs.getField(path).get_String();
	}

	private void set(String path, String value) throws Exception {
		vs.getField(path).set_String(value);
	}

	private String image(UIPanel panel, String path) {
		return panel.getUIComponent(path, UIImage.class).describe();
	}

	@Test
	void calculationListsTheMatchingIVs() throws Exception {
		// With the starting inputs the calculation finds only perfect IVs at level 20, and it
		// writes that level into the level field.
		vs.runAction("IVCalculator/calculation", null);
		assertEquals(List.of("20.0 15 15 15 100.0"), rows(vs.getTable("IVCalculator/IVCalculatorResult/pokemonResultTable")));
		assertEquals("100.0", text("IVCalculator/IVCalculatorResult/minIV"));
		assertEquals("20.0", text("IVCalculator/lvl"));
		assertFalse(vs.getField("IVCalculator/errorMessage").isVisible());
	}

	@Test
	void theAppraisalChoosesTheBranchOfTheCalculation() throws Exception {
		set("IVCalculator/PokemonSearchList/PokemonList/pokemonSearchName", "chu");
		// Filtering by "chu" makes the table's row 0 the first match.
		vs.getTable("IVCalculator/PokemonSearchList/PokemonList/pokemonTable").setSelection(0);
		set("IVCalculator/cp", "497");
		set("IVCalculator/hp", "73");
		set("IVCalculator/def", "false");
		set("IVCalculator/stam", "false");
		vs.getTable("IVCalculator/rangeTable").setSelection(1);
		vs.getTable("IVCalculator/topIVTable").setSelection(1);
		// The chosen appraisal rows limit the results checked below: attack above the other two
		// stats and between 13 and 14, with a percentage between 66 and 81.
		vs.runAction("IVCalculator/calculation", null);
		List<String> attack = rows(vs.getTable("IVCalculator/IVCalculatorResult/pokemonResultTable"));
		assertFalse(attack.isEmpty());
		for (String row : attack) {
			String[] iv = row.split(" ");
			int hp = Integer.parseInt(iv[1]), atk = Integer.parseInt(iv[2]), def = Integer.parseInt(iv[3]);
			assertTrue(atk > def && atk > hp && atk >= 13 && atk <= 14, row);
			assertTrue(Double.parseDouble(iv[4]) >= 66 && Double.parseDouble(iv[4]) <= 81, row);
		}
		set("IVCalculator/atk", "false");
		// With attack also cleared, each percentage is the IV sum over 45, cut to two decimals: 12
		// + 13 + 5 = 30 gives 66.66, and 32 gives 71.11.
		vs.runAction("IVCalculator/calculation", null);
		assertEquals(List.of("20.0 12 13 5 66.66", "20.0 12 10 10 71.11", "20.0 12 9 12 73.33"),
				rows(vs.getTable("IVCalculator/IVCalculatorResult/pokemonResultTable")));
		set("IVCalculator/cp", "2000");
		vs.runAction("IVCalculator/calculation", null);
		// A CP that no IVs can reach empties the table and shows the error.
		assertEquals(List.of(), rows(vs.getTable("IVCalculator/IVCalculatorResult/pokemonResultTable")));
		assertTrue(vs.getField("IVCalculator/errorMessage").isVisible());
	}

	@Test
	void aLevelWhoseHPDoesNotFitGivesNoIVs() throws Exception {
		vs.getTable("IVCalculator/PokemonSearchList/PokemonList/pokemonTable").setSelection(146);
		set("IVCalculator/cp", "541");
		set("IVCalculator/hp", "75");
		set("IVCalculator/stardust", "3000");
		set("IVCalculator/poweredUp", "true");
		set("IVCalculator/atk", "false");
		set("IVCalculator/stam", "false");
		vs.getTable("IVCalculator/rangeTable").setSelection(3);
		vs.getTable("IVCalculator/topIVTable").setSelection(2);
		vs.runAction("IVCalculator/calculation", null);
		// The results include the half level 21.5; the percentages are (1 + 7 + 12) / 45 = 44.44
		// and (0 + 7 + 8) / 45 = 33.33.
		assertEquals(List.of("21.5 1 7 12 44.44", "22.0 0 7 8 33.33"), rows(vs.getTable("IVCalculator/IVCalculatorResult/pokemonResultTable")));
	}

	@Test
	void withoutASelectedPokemonTheCalculationShowsTheError() {
		vs.runAction("IVCalculator/calculation", null);
		vs.getTable("IVCalculator/PokemonSearchList/PokemonList/pokemonTable").setSelection(-1);
		// The first run uses the default selection; clearing the selection makes the second run
		// empty the results and show the error.
		vs.runAction("IVCalculator/calculation", null);
		assertEquals(0, vs.getTable("IVCalculator/IVCalculatorResult/pokemonResultTable").getRowCount());
		assertTrue(vs.getField("IVCalculator/errorMessage").isVisible());
	}

	@Test
	void thePokemonListIsFilteredAndARowShowsItsName() throws Exception {
		VSTable pokemon = vs.getTable("IVCalculator/PokemonSearchList/PokemonList/pokemonTable");
		assertEquals(493, pokemon.getRowCount());
		assertEquals("Arceus", pokemon.getRow(492).getField(0).get_String());
		set("IVCalculator/PokemonSearchList/PokemonList/pokemonSearchName", "chu");
		// The filter keeps names that contain "chu" anywhere; pokemonSelected with 3 picks the
		// fourth filtered row, not the fourth Pokémon overall.
		assertEquals(List.of("Pikachu", "Raichu", "Pichu", "Smoochum"), rows(pokemon));
		vs.runAction("IVCalculator/PokemonSearchList/PokemonList/pokemonSelected", 3);
		assertEquals("Smoochum", text("PokemonDetails/pokemonName"));
		set("IVCalculator/PokemonSearchList/PokemonList/pokemonSearchName", "");
		// An empty filter brings back all 493 rows.
		assertEquals(493, pokemon.getRowCount());
	}

	@Test
	void theCPCalculatorGivesTheEvolutionsCP() throws Exception {
		set("CPCalculator/pokemon", "Nidoran\u2642");
		set("CPCalculator/cp", "400");
		vs.runAction("CPCalculator/cpCalculator", null);
		assertEquals("Nidorino", text("CPCalculator/pokemonEvol1"));
		assertEquals("668", text("CPCalculator/cpEvol1"));
		assertEquals("Nidoking", text("CPCalculator/pokemonEvol2"));
		assertEquals("1262", text("CPCalculator/cpEvol2"));
		// A two-stage line fills two name and CP pairs and leaves the third name empty.
		assertEquals("", text("CPCalculator/pokemonEvol3"));
		set("CPCalculator/pokemon", "Eevee");
		vs.runAction("CPCalculator/cpCalculator", null);
		// A Pokémon with three evolutions fills all three pairs.
		assertEquals(List.of("Vaporeon", "1100", "Jolteon", "852", "Flareon", "1016"),
				List.of(text("CPCalculator/pokemonEvol1"), text("CPCalculator/cpEvol1"), text("CPCalculator/pokemonEvol2"),
						text("CPCalculator/cpEvol2"), text("CPCalculator/pokemonEvol3"), text("CPCalculator/cpEvol3")));
		List<String> evolving = rows(vs.getTable("CPCalculator/pokemonTableEvol"));
		// The evolution table lists Eevee once, at row 65, with Omanyte right after, although the
		// data file has three rows for one Pokedex number.
		assertEquals("Eevee", evolving.get(65));
		assertEquals("Omanyte", evolving.get(66));
	}

	@Test
	void theTeamGivesItsAppraisalTextsAndKeepsTheSelections() throws Exception {
		vs.getTable("IVCalculator/rangeTable").setSelection(2);
		set("IVCalculator/teamColor", "Bleu");
		VSTable range = vs.getTable("IVCalculator/rangeTable");
		assertEquals("Overall, your Pokémon is above average.", range.getRow(2).getField(0).get_String());
		// Changing the team rewrites the appraisal texts but keeps range row 2 selected.
		assertEquals(2, range.getSelectedIndex());
		assertEquals("Its stats exceed my calculations. It's incredible!", vs.getTable("IVCalculator/topIVTable").getRow(0).getField(0).get_String());
		set("IVCalculator/teamColor", "Yellow");
		assertTrue(range.getRow(0).getField(0).get_String().endsWith("battle with the best of them!"));
	}

	@Test
	void theRaidBossCalculatorGivesCPsCaptureRatesAndIVs() throws Exception {
		// The boss table starts on row 80; choosing a Pokémon by name sets its weather.
		assertEquals(80, vs.getTable("RaidBossCapture/bossRaidTable").getSelectedIndex());
		set("RaidBossCapture/pokemon", "Wartortle");
		assertEquals("Rain", text("RaidBossCapture/weather"));
		set("RaidBossCapture/pokemon", "Mewtwo");
		assertEquals("Windy", text("RaidBossCapture/weather"));
		vs.getTable("RaidBossCapture/badgeTable").setSelection(1);
		set("RaidBossCapture/curve", "true");
		vs.runAction("RaidBossCapture/raidBossIVCalculator", null);
		assertEquals(List.of("2294", "2387", "2868", "2984"), List.of(text("RaidBossCapture/cpMin"), text("RaidBossCapture/cpMax"),
				text("RaidBossCapture/cpMinWeather"), text("RaidBossCapture/cpMaxWeather")));
		assertEquals("Cannot be caught shiny", text("RaidBossCapture/shiny"));
		// Badge row 1 with curve set gives a capture rate of 6 × 1.2 × 1.7 = 12.24.
		assertEquals(6 * 1.2 * 1.7, vs.getField("RaidBossCapture/captureRate").get_Double(), 1e-9);
		// With the default CP the only match is level 20 with perfect IVs; raid levels print as
		// whole numbers.
		assertEquals(List.of("20 15 15 15 100.0"), rows(vs.getTable("RaidBossCapture/RaidBossCaptureResult/pokemonResultTable")));
		set("RaidBossCapture/cp", "2984");
		vs.runAction("RaidBossCapture/raidBossIVCalculator", null);
		// 2984, the highest weather CP, matches level 25 with perfect IVs.
		assertEquals(List.of("25 15 15 15 100.0"), rows(vs.getTable("RaidBossCapture/RaidBossCaptureResult/pokemonResultTable")));
		assertFalse(vs.getField("RaidBossCapture/errorMessage").isVisible());
		set("RaidBossCapture/cp", "2000");
		vs.runAction("RaidBossCapture/raidBossIVCalculator", null);
		// A CP outside the bounds shows the error.
		assertTrue(vs.getField("RaidBossCapture/errorMessage").isVisible());
	}

	@Test
	void costToLevelAddsCandyDustAndCP() throws Exception {
		vs.runAction("IVCalculator/costToLevel", null);
		// From the starting inputs, the default target costs 28 candy and 31000 stardust for an
		// estimated CP of 787; a target of 20 costs nothing and gives 637.
		assertEquals(List.of("28", "31000", "787"), List.of(text("IVCalculator/candy"), text("IVCalculator/stardustOutput"), text("IVCalculator/cpEstimated")));
		set("IVCalculator/lvlToReach", "20");
		vs.runAction("IVCalculator/costToLevel", null);
		assertEquals(List.of("0", "0", "637"), List.of(text("IVCalculator/candy"), text("IVCalculator/stardustOutput"), text("IVCalculator/cpEstimated")));
	}

	@Test
	void aListImageFocusesThePokemonWhoseDetailsThePanelsShow() {
		client.openPanel("desktop/PokemonListDesktop");
		client.click("Flex/GRID_6/IMG_6");
		// Clicking the sixth image moves focus to the details group, which then shows that
		// Pokémon.
		assertEquals("PokemonDetails", client.getFocus());
		assertEquals("Charizard", text("PokemonDetails/pokemonName"));
		assertEquals("006", text("PokemonDetails/pokemonNumber"));
		// A selection in a separate session does not reach this client's virtual space, so every
		// details layout still shows number 006.
		new AppSessionGyro("Pokemon GO IV Calculator", "en").getVirtualSpace().runAction("IVCalculator/PokemonSearchList/PokemonList/pokemonSelected", 0);
		for (String path : new String[] { "desktop/PokemonDetailsDesktop", "phone/PokemonDetailsPhone", "tablet/portrait/PokemonDetailsTablet",
				"tablet/landscape/PokemonDetailsTablet" }) {
			UIPanel panel = client.openPanel(path);
			assertEquals("text=006", panel.getFirstUIComponent("pokemonIdLabel", UILabel.class).describe(), path);
			assertTrue(panel.getFirstUIComponent("pokemonImage", UIImage.class).describe().endsWith("pokemon_icon_006_00"), path);
			assertEquals("text=Fire, style={backgroundColor=#f39959}", panel.getFirstUIComponent("type1Label", UILabel.class).describe(), path);
			assertEquals("text=Flying, style={backgroundColor=#b9a6f3}", panel.getFirstUIComponent("type2Label", UILabel.class).describe(), path);
			String quick = panel.getFirstUIComponent("gridQuickMove", UIContainer.class).getAllComponents().toString();
			// The quick-move grid must hold four components; the assertion message lists them if
			// it does not.
			assertEquals(4, panel.getFirstUIComponent("gridQuickMove", UIContainer.class).getAllComponents().size(), quick);
			assertEquals("text=Fire Spin", panel.getFirstUIComponent("LABEL_0", UILabel.class).describe(), path);
			assertTrue(panel.getFirstUIComponent("gridChargedMove", UIContainer.class).getAllComponents().size() >= 6, path);
		}
	}

	@Test
	void theLanguageTableSetsTheLocaleOfEveryClient() {
		AppSessionGyro french = new AppSessionGyro("Pokemon GO IV Calculator", "fr");
		ClientSessionGyro frenchClient = new ClientSessionGyro(french);
		VSTable languages = french.getVirtualSpace().getTable("Languages");
		// A French session starts on row 1; selecting row 0 sets English.
		assertEquals(1, languages.getSelectedIndex());
		languages.setSelection(0);
		assertEquals(LocaleInfo.getLocaleInfo("en"), frenchClient.getLocale());
		frenchClient.setLocale(LocaleInfo.getLocaleInfo("fr"));
		frenchClient.openPanel("phone/HomePhone");
		// Opening a panel resets the client to the table's language and overrides the locale set
		// on it directly.
		assertEquals(LocaleInfo.getLocaleInfo("en"), frenchClient.getLocale());
	}

	@Test
	void panelCombosShowTheirImages() throws Exception {
		UIPanel iv = client.openPanel("desktop/IVCalculatorDesktop");
		client.select("Center/pokemonCombo", 24);
		client.select("Center/teamCombo", 2);
		// Pokémon combo index 24 shows icon 025, and team index 2 writes Yellow into the team
		// field.
		assertTrue(image(iv, "Center/pokemonImage").endsWith("pokemon_icon_025_00"));
		assertTrue(image(iv, "Center/teamImage").endsWith("teams/team_yellow"));
		assertEquals("Yellow", text("IVCalculator/teamColor"));
		UIPanel raid = client.openPanel("tablet/landscape/RaidBossCaptureTablet");
		client.select("badgeCombo", 2);
		client.select("pokemonCombo", 82);
		// On the raid panel, combo row 82 shows a second weather image, and row 92 hides it again.
		assertTrue(image(raid, "weather2Image").endsWith("weathers/windy"));
		client.select("pokemonCombo", 92);
		assertTrue(image(raid, "badgeImage").endsWith("badges/badge_lv1"));
		assertTrue(image(raid, "pokemonImage").endsWith("pokemon_icon_383_00"));
		assertTrue(image(raid, "weatherImage").endsWith("weathers/clear"));
		assertTrue(image(raid, "weather2Image").endsWith("hidden"));
		UIPanel cp = client.openPanel("desktop/CPCalculatorDesktop");
		client.select("Center/gridContainer/pokemonCombo", 66);
		// CP combo row 66 selects Omanyte, the same row number it has in the evolution table.
		assertTrue(image(cp, "Center/pokemonImage").endsWith("pokemon_icon_138_00"));
		assertEquals("Omanyte", text("CPCalculator/pokemon"));
	}

	@Test
	void listPanelsShowAnImageAndANameForEachPokemon() {
		UIPanel desktop = client.openPanel("desktop/PokemonListDesktop");
		// The desktop list shows 150 images, and the label of the last one reads Mewtwo.
		assertEquals(150, desktop.getAllProps(UIImage.class).size());
		assertEquals("text=Mewtwo", desktop.getFirstUIComponent("LABEL_150", UILabel.class).describe());
		UIPanel tablet = client.openPanel("tablet/landscape/PokemonListTablet");
		// The tablet list shows twelve labels, and its images send focus to the details group.
		assertEquals(12, tablet.getAllProps(UILabel.class).size());
		assertEquals("PokemonDetails", tablet.getFirstUIComponent("IMG_12", UIImage.class).getVSFocusComponent());
	}
}
