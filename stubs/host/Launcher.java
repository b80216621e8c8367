package host;

import com.iizix.prop.GeoLocation;
import com.iizix.prop.ui.UIComp;
import com.iizix.prop.ui.UIPanelBase;
import com.iizix.prop.vs.VSComponent;
import com.iizix.prop.vs.VSGroup;
import com.iizix.prop.vs.VSRow;
import com.iizix.prop.vs.VSTable;
import com.iizix.server.gyro.AppSessionGyro;
import com.iizix.server.gyro.ClientSessionGyro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for iizi's host (stubs/, not the product): starts an app session for the module named on the command
 * line, with one client, and reads typed lines; after each it prints what the line changed.
 */
public final class Launcher {
	private static final String HELP = String.join("\n",
			"open PANEL                 open a panel (path under Module:/panel/), it becomes the topmost",
			"set FIELD = VALUE          set a VS field as the user would",
			"get FIELD                  print a VS field",
			"list TABLE                 print a VS table's rows",
			"select TABLE = ROW         select a row of a VS table (-1: none)",
			"run ACTION [= ROW]         run a VS action (on a mobile-list row)",
			"focus GROUP                move the focus to a VS group",
			"choose COMPONENT = ROW     select a row of a combo box of the topmost panel",
			"type COMPONENT = TEXT      type into a component of the topmost panel",
			"click COMPONENT            click a component of the topmost panel",
			"show                       print the topmost panel and the locale",
			"locate LATITUDE,LONGITUDE  set the client's location (locate none: not supported)",
			"quit");

	private final AppSessionGyro app;
	private final ClientSessionGyro client;

	private Launcher(String module) {
		app = new AppSessionGyro(module);
		client = new ClientSessionGyro(app);
	}

	public static void main(String[] args) throws IOException {
		Launcher launcher = new Launcher(args.length == 0 ? "Demo" : String.join(" ", args));
		System.out.println("Module " + launcher.app.getModule() + " started. Commands:\n" + HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			if (!line.isBlank()) {
				launcher.handle(line.trim());
			}
		}
	}

	private void handle(String line) {
		String command = line.split(" ")[0];
		String rest = line.substring(command.length()).trim();
		String[] pair = rest.split(" =( |$)", 2);
		String path = pair[0].trim();
		String value = pair.length > 1 ? pair[1] : null;
		Map<String, String> before = snapshot();
		try {
			switch (command) {
			case "open":
				client.openPanel(path);
				break;
			case "set":
				app.getVirtualSpace().getField(path).set_String(value == null ? "" : value);
				break;
			case "get":
				System.out.println(path + " = " + app.getVirtualSpace().getField(path).describe());
				break;
			case "list":
				list(app.getVirtualSpace().getTable(path));
				break;
			case "select":
				app.getVirtualSpace().getTable(path).setSelection(Integer.parseInt(value.trim()));
				break;
			case "run":
				app.getVirtualSpace().runAction(path, value == null ? null : Integer.valueOf(value.trim()));
				break;
			case "focus":
				app.getVirtualSpace().focus(path, null);
				break;
			case "choose":
				client.select(path, Integer.parseInt(value.trim()));
				break;
			case "type":
				client.type(path, value == null ? "" : value);
				break;
			case "click":
				client.click(path);
				break;
			case "show":
				show();
				break;
			case "locate":
				String[] at = rest.split(",");
				client.getEnvironment().getGeolocation().setLocation(rest.equals("none") ? null
						: new GeoLocation(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim())));
				break;
			default:
				System.out.println("Unknown command " + command + ". Commands:\n" + HELP);
			}
		}
		catch (Exception e) {
			System.out.println("error: " + e.getMessage());
		}
		Map<String, String> after = snapshot();
		after.forEach((key, now) -> {
			String old = before.get(key);
			if (!Objects.equals(old, now)) {
				System.out.println("  " + key + ": " + (old == null ? "" : old + " -> ") + now);
			}
		});
		before.keySet().stream().filter(key -> !after.containsKey(key)).forEach(key -> System.out.println("  " + key + ": gone"));
	}

	private static void list(VSTable table) {
		System.out.println(table.getPath() + " " + table.getColumns() + ", selected " + table.getSelectedIndex());
		for (VSRow row : table.getRows()) {
			List<String> cells = new ArrayList<>();
			for (int i = 0; i < row.getFields().length; i++) {
				cells.add(row.getField(i).get_String());
			}
			System.out.println("  " + row.getRowIndex() + ": " + String.join(" | ", cells));
		}
	}

	private void show() {
		UIPanelBase panel = client.getTopmostPanel();
		System.out.println(panel.getReferencePropName() + ", locale " + client.getLocale());
		for (UIComp comp : panel.getAllComponents()) {
			System.out.println("  " + comp.getPath() + ": " + comp.describe());
		}
	}

	/** What a user sees: the virtual space, the client's open panels, its locale, focus and location. */
	private Map<String, String> snapshot() {
		Map<String, String> seen = new LinkedHashMap<>();
		describe(app.getVirtualSpace(), seen);
		for (UIPanelBase panel : client.getVirtualizedPanels()) {
			String name = panel.getReferencePropName().substring(panel.getReferencePropName().indexOf(":/panel/") + 8);
			for (UIComp comp : panel.getAllComponents()) {
				seen.put(name + " > " + comp.getPath(), comp.describe());
			}
		}
		seen.put("locale", String.valueOf(client.getLocale()));
		seen.put("focus", String.valueOf(client.getFocus()));
		seen.put("ui locked", String.valueOf(client.isUILocked()));
		return seen;
	}

	private static void describe(VSGroup group, Map<String, String> seen) {
		for (VSComponent prop : group.getChildren()) {
			seen.put(prop.getPath(), prop.describe());
			if (prop instanceof VSGroup) {
				describe((VSGroup) prop, seen);
			}
		}
	}
}
