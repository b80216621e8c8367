/*
 * Drives the demo virtual space. On creation it binds five chart helpers to their data groups
 * under graph, watches the theme table and applies the chosen theme. Change handlers on each
 * chart's data fields look up the named chart on every client session's topmost panel and have the
 * matching helper rebuild it with the current theme. The public update methods do the same for a
 * chart passed in. It also fills a car brand table and keeps each client session's locale in step
 * with the selected row of the language table.
 */
package com.landelix.demo.vs;

import com.iizix.LocaleInfo;
import com.iizix.NotFoundException;
import com.iizix.Value;
import com.iizix.api.vs.OnVSChange;
import com.iizix.api.vs.OnVSChanges;
import com.iizix.api.vs.OnVSCreate;
import com.iizix.api.vs.VS;
import com.iizix.api.vs.VSChangeEvent;
import com.iizix.api.vs.VSCreateEvent;
import com.iizix.gyro.IAppSessionGyro;
import com.iizix.gyro.IClientSessionGyro;
import com.iizix.prop.PropException;
import com.iizix.prop.ui.UIPanelBase;
import com.iizix.prop.ui.chart.ChartTheme;
import com.iizix.prop.ui.chart.UIChart;
import com.iizix.prop.vs.IVSTableRowSelectionListener;
import com.iizix.prop.vs.VSTable;
import com.iizix.prop.vs.VSTableRowSelection;
import com.iizix.prop.vs.VirtualSpace;
import com.iizix.server.gyro.AppSessionGyro;
import com.iizix.server.gyro.ClientSessionGyro;

import java.util.Arrays;

@VS(ref = "Demo:/vs/Demo")
public class MainVirtualSpace {

	/**
	 * Indexes line up with LANGUAGES; onLanguageCreate uses a code's position here as the row to
	 * select in the language table.
	 */
	public static final String[] LANGUAGE_CODES = { "en", "fr", "de", "es", "sv", "zh" };

	public static final String[] LANGUAGES = { "English", "French", "German", "Spain", "Sweden", "Chinese" };

	/**
	 * Set in onVSCreate and used to reach every client session when charts are re-themed and in
	 * bubbleUpdate.
	 */
	private IAppSessionGyro appGyro;


	private VSTable themeTable;
	/**
	 * Theme passed to every helper update; it stays null until onVSCreate has run
	 * updateChartTheme.
	 */
	private ChartTheme chartTheme;
	private BubbleChart bubble;
	private AreaChart area;
	private ClusteredColumnChart clusteredColumn;
	private PieChart pie;
	private LineChart line;

	@OnVSCreate(name = "")
	public void onVSCreate(VSCreateEvent e) {
		this.appGyro = e.getAppSessionGyro();
		this.bubble = new BubbleChart(e.getGroup("graph/bubble"));
		this.area = new AreaChart(e.getGroup("graph/area"));
		this.clusteredColumn = new ClusteredColumnChart(e.getGroup("graph/clustered"));
		this.pie = new PieChart(e.getGroup("graph/pie"));
		this.line = new LineChart(e.getGroup("graph/line"));

		this.themeTable = e.getTable("graph/theme/themeTable");
		// Any row selection change in the theme table re-themes the charts at once.
		this.themeTable.addListener(new IVSTableRowSelectionListener() {
			@Override
			public void onRowSelection(VSTableRowSelection event) {
				updateChartTheme();
			}
		});

		// Runs once at creation so chartTheme is set before any chart update reads it.
		updateChartTheme();
	}

	private void updateChartTheme() {

		int selectedIndex = themeTable.getSelectedIndex();
		// With no row selected the index is negative; the first row is then selected and used,
		// which makes the first ChartTheme value the default.
		if (selectedIndex < 0) {
			selectedIndex = 0;
			themeTable.setSelection(0);
		}
		// Row position maps straight to enum order, so the theme table's rows must follow
		// ChartTheme.values(); row 2 picks the third constant.
		this.chartTheme = ChartTheme.values()[selectedIndex];
		updateAllPanelCharts();
	}

	/**
	 * Sets the theme on every chart in every virtualized panel of every client session and renders
	 * it, without rebuilding any series data.
	 */
	private void updateAllPanelCharts() {
		for (IClientSessionGyro clientSessionGyro : appGyro.getClientSessionGyros()) {
			for (UIPanelBase panel : clientSessionGyro.getVirtualizedPanels()) {
				for (UIChart chart : panel.getAllProps(UIChart.class)) {
					chart.setTheme(this.chartTheme);
					chart.render();
				}
			}
		}
	}

	/**
	 * Rebuilds the given chart's bubble data with the current theme; the four methods below do the
	 * same with their own helpers.
	 */
	public void updateBubble(UIChart chart) throws PropException {
		this.bubble.update(chart, this.chartTheme);
	}

	public void updateArea(UIChart chart) throws PropException {
		this.area.update(chart, this.chartTheme);
	}

	public void updateClusteredColumn(UIChart chart) throws PropException {
		this.clusteredColumn.update(chart, this.chartTheme);
	}

	public void updatePie(UIChart chart) throws PropException {
		this.pie.update(chart, this.chartTheme);
	}

	public void updateLine(UIChart chart) throws PropException {
		this.line.update(chart, this.chartTheme);
	}

	/**
	 * A change to any of the twelve line fields rebuilds the chart named Line on each client
	 * session's topmost panel; sessions whose topmost panel lacks that chart are skipped.
	 */
	@OnVSChanges({ @OnVSChange(name = "graph/line/serie1/1"), @OnVSChange(name = "graph/line/serie1/2"), @OnVSChange(name = "graph/line/serie1/3"), @OnVSChange(name = "graph/line/serie1/4"), @OnVSChange(name = "graph/line/serie2/1"),
			@OnVSChange(name = "graph/line/serie2/2"), @OnVSChange(name = "graph/line/serie2/3"), @OnVSChange(name = "graph/line/serie2/4"), @OnVSChange(name = "graph/line/serie3/1"), @OnVSChange(name = "graph/line/serie3/2"),
			@OnVSChange(name = "graph/line/serie3/3"), @OnVSChange(name = "graph/line/serie3/4") })
	public void updateChart1(VSChangeEvent e) throws NotFoundException, PropException {
		AppSessionGyro appSessionGyro = (AppSessionGyro) e.getVirtualSpace().getAppSessionGyro();
		for (ClientSessionGyro g : appSessionGyro.getClientSessionGyros()) {
			UIChart chart = g.getTopmostPanel().getFirstUIComponentNull("Line", UIChart.class);
			if (chart != null) {
				this.line.update(chart, this.chartTheme);
			}
		}
	}

	/**
	 * Same pattern for the four pie fields and the chart named Pie.
	 */
	@OnVSChanges({ @OnVSChange(name = "graph/pie/pie1"), @OnVSChange(name = "graph/pie/pie2"), @OnVSChange(name = "graph/pie/pie3"), @OnVSChange(name = "graph/pie/pie4") })
	public void pieUpdate(VSChangeEvent e) throws NotFoundException, PropException {
		AppSessionGyro appSessionGyro = (AppSessionGyro) e.getVirtualSpace().getAppSessionGyro();
		for (ClientSessionGyro g : appSessionGyro.getClientSessionGyros()) {
			UIChart chart = g.getTopmostPanel().getFirstUIComponentNull("Pie", UIChart.class);
			if (chart != null) {
				this.pie.update(chart, this.chartTheme);
			}
		}
	}

	@OnVSChanges({ @OnVSChange(name = "graph/bubble/bubble1/x"), @OnVSChange(name = "graph/bubble/bubble1/y"), @OnVSChange(name = "graph/bubble/bubble1/size"), @OnVSChange(name = "graph/bubble/bubble2/x"),
			@OnVSChange(name = "graph/bubble/bubble2/y"), @OnVSChange(name = "graph/bubble/bubble2/size"), @OnVSChange(name = "graph/bubble/bubble3/x"), @OnVSChange(name = "graph/bubble/bubble3/y"),
			@OnVSChange(name = "graph/bubble/bubble3/size"), @OnVSChange(name = "graph/bubble/bubble4/x"), @OnVSChange(name = "graph/bubble/bubble4/y"), @OnVSChange(name = "graph/bubble/bubble4/size") })
	public void bubbleUpdate(VSChangeEvent e) throws NotFoundException, PropException {
		// Uses the app session stored at creation rather than the one reached through the event.
		for (IClientSessionGyro g : appGyro.getClientSessionGyros()) {
			UIChart chart = g.getTopmostPanel().getFirstUIComponentNull("Bubble", UIChart.class);
			if (chart != null) {
				this.bubble.update(chart, this.chartTheme);
			}
		}
	}

	/**
	 * Same pattern for the twelve column fields and the chart named Clustered Column.
	 */
	@OnVSChanges({ @OnVSChange(name = "graph/clustered/serie1/col1"), @OnVSChange(name = "graph/clustered/serie1/col2"), @OnVSChange(name = "graph/clustered/serie1/col3"), @OnVSChange(name = "graph/clustered/serie1/col4"),
			@OnVSChange(name = "graph/clustered/serie2/col1"), @OnVSChange(name = "graph/clustered/serie2/col2"), @OnVSChange(name = "graph/clustered/serie2/col3"), @OnVSChange(name = "graph/clustered/serie2/col4"),
			@OnVSChange(name = "graph/clustered/serie3/col1"), @OnVSChange(name = "graph/clustered/serie3/col2"), @OnVSChange(name = "graph/clustered/serie3/col3"), @OnVSChange(name = "graph/clustered/serie3/col4") })
	public void colUpdate(VSChangeEvent e) throws NotFoundException, PropException {
		AppSessionGyro appSessionGyro = (AppSessionGyro) e.getVirtualSpace().getAppSessionGyro();
		for (ClientSessionGyro g : appSessionGyro.getClientSessionGyros()) {
			UIChart chart = g.getTopmostPanel().getFirstUIComponentNull("Clustered Column", UIChart.class);
			if (chart != null) {
				this.clusteredColumn.update(chart, this.chartTheme);
			}
		}
	}

	/**
	 * Same pattern for the sixteen area fields, whose numbers run on across groups, and the chart
	 * named Area.
	 */
	@OnVSChanges({ @OnVSChange(name = "graph/area/serie1/area1"), @OnVSChange(name = "graph/area/serie1/area2"), @OnVSChange(name = "graph/area/serie1/area3"), @OnVSChange(name = "graph/area/serie1/area4"),
			@OnVSChange(name = "graph/area/serie2/area5"), @OnVSChange(name = "graph/area/serie2/area6"), @OnVSChange(name = "graph/area/serie2/area7"), @OnVSChange(name = "graph/area/serie2/area8"),
			@OnVSChange(name = "graph/area/serie3/area9"), @OnVSChange(name = "graph/area/serie3/area10"), @OnVSChange(name = "graph/area/serie3/area11"), @OnVSChange(name = "graph/area/serie3/area12"),
			@OnVSChange(name = "graph/area/serie4/area13"), @OnVSChange(name = "graph/area/serie4/area14"), @OnVSChange(name = "graph/area/serie4/area15"), @OnVSChange(name = "graph/area/serie4/area16") })
	public void areasUpdate(VSChangeEvent e) throws NotFoundException, PropException {
		AppSessionGyro appSessionGyro = (AppSessionGyro) e.getVirtualSpace().getAppSessionGyro();
		for (ClientSessionGyro g : appSessionGyro.getClientSessionGyros()) {
			UIChart chart = g.getTopmostPanel().getFirstUIComponentNull("Area", UIChart.class);
			System.out.println(chart);
			if (chart != null) {
				this.area.update(chart, this.chartTheme);
			}
		}
	}

	/**
	 * Fills the car brand table with one single-column row per brand name, giving eight rows in
	 * array order.
	 */
	@OnVSCreate(name = "table/contentProviderCode/carBrandVSTable")
	public void carBrandVSCreate(VSCreateEvent event) {

		// Variables déclaration
		VSTable carTable = event.getTable("table/contentProviderCode/carBrandVSTable");
		String[] carName = { "Audi", "Peugeot", "Renault", "Mercedes", "BMW", "Tesla", "Opel", "Citroën" };
		Value[] carValue = new Value[1];

		// Cette boucle crée une Row pour chaque valeur
		// de carName[]
		for (int ii = 0; ii <= 7; ii++) {

			carValue[0] = new Value(carName[ii]);

			carTable.addRow(carValue);
		}
	}

	/**
	 * Returns the code held in column 1 of the selected row of the Languages table, or en when no
	 * row is selected and the index is negative.
	 */
	public String getLanguage(VirtualSpace vs) {
		String language = "en";
		VSTable langTable = vs.getTable("Languages");

		if (langTable.getSelectedIndex() >= 0) {
			language = langTable.getRow(langTable.getSelectedIndex()).getField(1).get_String();
		}

		return language;
	}

	@OnVSCreate(name = "Languages")
	public void onLanguageCreate(VSCreateEvent e) {

		
		VSTable table = (VSTable) e.getSource();

		// Code de langue de la session
		String lang = e.getAppSessionGyro().getLanguageCode().substring(0, 2);

		// Sélectionne la langue de la session dans la table
		table.setSelection(Arrays.asList(LANGUAGE_CODES).indexOf(lang));

		// The listener calls getLanguage through the runtime instance of this class for the
		// virtual space.
		MainVirtualSpace MainVS = e.getVirtualSpace().getRuntimeClassInstance(MainVirtualSpace.class);

		// On charge les languages a partir de la table
		table.addListener(event -> {
			LocaleInfo locale = LocaleInfo.getLocaleInfo(MainVS.getLanguage(e.getVirtualSpace()));

			for (IClientSessionGyro g : e.getAppSessionGyro().getClientSessionGyros()) {
				g.setLocale(locale);
			}
		});
	}

}
