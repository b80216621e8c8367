/*
 * Checks the Demo module's charts, tables, language and menu, with one app session and its client
 * for each test. Chart series are compared as the Arrays.toString text of a UIChart's series, so
 * expected strings show each series name followed by its values, points or bubbles. The data tests
 * open panels, then change virtual-space fields or table selections and check that the open panels
 * follow. The last test calls the ChartUIAction static methods directly on a bare UIChart.
 */
package com.landelix.demo.vs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.iizix.LocaleInfo;
import com.iizix.prop.Atom;
import com.iizix.prop.ValueConversionException;
import com.iizix.prop.ui.UIContainer;
import com.iizix.prop.ui.UIPanel;
import com.iizix.prop.ui.chart.ChartTheme;
import com.iizix.prop.ui.chart.UIChart;
import com.iizix.prop.vs.VSTable;
import com.iizix.prop.vs.VirtualSpace;
import com.iizix.server.gyro.AppSessionGyro;
import com.iizix.server.gyro.ClientSessionGyro;
import com.landelix.demo.ui.ChartUIAction;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The Demo module, used through the stand-in host: app session, then panels, then the annotated methods. */
class DemoTest {
	private final AppSessionGyro app = new AppSessionGyro("Demo", "en");
	private final ClientSessionGyro client = new ClientSessionGyro(app);
	private final VirtualSpace vs = app.getVirtualSpace();

	/**
	 * Each pair holds a chart component name and the series text it shows at start; the first word
	 * of the name also forms part of the panel path.
	 */
	private static final String[][] CHARTS = { { "Line", "[1 [10, 25, 18, 30], 2 [15, 12, 28, 22], 3 [5, 20, 35, 40]]" },
			{ "Pie", "[1 [40, 25, 20, 15]]" }, { "Bubble", "[1 [(10 20 size 5), (25 40 size 12), (40 15 size 8), (55 35 size 20)]]" },
			{ "Clustered Column", "[1 [20, 35, 30, 45], 2 [25, 32, 34, 20], 3 [30, 22, 40, 28]]" },
			{ "Area", "[1 [12, 18, 25, 30], 2 [8, 14, 20, 26], 3 [5, 9, 16, 22], 4 [3, 6, 10, 15]]" } };

	private static String series(UIPanel panel, String chart) {
		// Takes the first UIChart with that name in the panel.
		return Arrays.toString(panel.getFirstUIComponent(chart, UIChart.class).getSeries());
	}

	@Test
	void chartsAreFilledFromTheVirtualSpaceOnCreate() {
		for (String[] chart : CHARTS) {
			// "Clustered Column" gives "Clustered", which produces paths such as
			// phone/graph/ClusteredPhone.
			String panel = chart[0].split(" ")[0];
			for (String path : new String[] { "desktop/GraphDesktop", "tablet/landscape/MainTablet", "phone/graph/" + panel + "Phone",
					"tablet/portrait/graph/" + panel + "Tablet" }) {
				// Each chart must show the same starting series on the desktop panel, the
				// landscape tablet panel, and its own phone and portrait tablet panels.
				assertEquals(chart[1], series(client.openPanel(path), chart[0]), path);
			}
		}
	}

	@Test
	void aChangedValueRedrawsItsChartOnTheTopmostPanel() throws ValueConversionException {
		UIPanel panel = client.openPanel("desktop/GraphDesktop");
		// Each write changes one value of one series (for example serie3/4 is the fourth value of
		// series 3), and the desktop panel opened before the writes must show the redrawn series.
		vs.getField("graph/pie/pie1").set_String("60");
		vs.getField("graph/bubble/bubble2/size").set_Double(30);
		vs.getField("graph/area/serie4/area16").set_Integer(99);
		vs.getField("graph/line/serie3/4").set_Integer(1);
		vs.getField("graph/clustered/serie2/col1").set_Integer(7);
		assertEquals("[1 [60, 25, 20, 15]]", series(panel, "Pie"));
		assertTrue(series(panel, "Bubble").contains("(25 40 size 30)"));
		assertTrue(series(panel, "Area").endsWith("4 [3, 6, 10, 99]]"));
		assertTrue(series(panel, "Line").endsWith("3 [5, 20, 35, 1]]"));
		assertTrue(series(panel, "Clustered Column").contains("2 [7, 32, 34, 20]"));
	}

	@Test
	void aThemeSelectionRestylesEveryOpenChart() {
		UIPanel desktop = client.openPanel("desktop/GraphDesktop");
		UIPanel phone = client.openPanel("phone/graph/PiePhone");
		VSTable themes = vs.getTable("graph/theme/themeTable");
		assertEquals(0, themes.getSelectedIndex());
		// Row 0 is the starting theme; selecting row 1 gives the dark theme to every chart on both
		// open panels.
		themes.setSelection(1);
		for (UIPanel panel : new UIPanel[] { desktop, phone }) {
			for (UIChart chart : panel.getAllProps(UIChart.class)) {
				assertEquals(ChartTheme.DARK, chart.getTheme());
			}
		}
	}

	@Test
	void carBrandsAreListedOnCreate() {
		VSTable brands = vs.getTable("table/contentProviderCode/carBrandVSTable");
		// The brand table holds eight rows, from Audi to Citroën, as soon as the session exists.
		assertEquals(8, brands.getRowCount());
		assertEquals("Audi", brands.getRow(0).getField(0).get_String());
		assertEquals("Citroën", brands.getRow(7).getField(0).get_String());
	}

	@Test
	void theLanguageTableFollowsTheSessionAndSetsTheLocale() {
		AppSessionGyro french = new AppSessionGyro("Demo", "fr");
		ClientSessionGyro frenchClient = new ClientSessionGyro(french);
		VSTable languages = french.getVirtualSpace().getTable("Languages");
		// A French session starts on row 1; selecting row 2 sets the client's locale to de.
		assertEquals(1, languages.getSelectedIndex());
		languages.setSelection(2);
		assertEquals(LocaleInfo.getLocaleInfo("de"), frenchClient.getLocale());
	}

	@Test
	void showMenuShowsAndHidesTheMenu() {
		for (String path : new String[] { "desktop/MainDesktop", "desktop/labelField", "desktop/textField/textField" }) {
			UIContainer menu = client.openPanel(path).getFirstUIComponent("menu", UIContainer.class);
			assertFalse(menu.isVisible());
			// click acts on the panel opened last, so each showMenu click toggles that panel's
			// menu.
			client.click("showMenu");
			assertTrue(menu.isVisible());
			client.click("showMenu");
			assertFalse(menu.isVisible());
		}
	}

	@Test
	void chartActionsFillEachKindOfChart() throws Exception {
		UIChart chart = new UIChart(Atom.get("chart"));
		// chart1 takes twelve values as three series of four y values, with x running from 1 to 4.
		ChartUIAction.chart1(chart, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
		assertEquals("[series1 [(1 1), (2 2), (3 3), (4 4)], series2 [(1 5), (2 6), (3 7), (4 8)], series3 [(1 9), (2 10), (3 11), (4 12)]]",
				Arrays.toString(chart.getSeries()));
		// Each call replaces the chart's series instead of adding to them.
		ChartUIAction.chart2(chart, 1, 2, 3, 4);
		assertEquals("[Series A [1, 2, 3, 4]]", Arrays.toString(chart.getSeries()));
		// chart3 reads the values in threes as x, y and bubble size.
		ChartUIAction.chart3(chart, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
		assertEquals("[Series A [(1 2 size 3), (4 5 size 6), (7 8 size 9), (10 11 size 12)]]", Arrays.toString(chart.getSeries()));
		ChartUIAction.chart4(chart, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
		assertEquals("[series1 [1, 2, 3, 4], series2 [5, 6, 7, 8], series3 [9, 10, 11, 12]]", Arrays.toString(chart.getSeries()));
		// chart5 takes sixteen values as four series, A to D, of four values each.
		ChartUIAction.chart5(chart, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16);
		assertEquals("[Series A [1, 2, 3, 4], Series B [5, 6, 7, 8], Series C [9, 10, 11, 12], Series D [13, 14, 15, 16]]",
				Arrays.toString(chart.getSeries()));
	}
}
