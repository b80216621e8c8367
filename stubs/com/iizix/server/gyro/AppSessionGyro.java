package com.iizix.server.gyro;

import com.iizix.NotFoundException;
import com.iizix.api.ui.UI;
import com.iizix.api.vs.VS;
import com.iizix.gyro.IAppSessionGyro;
import com.iizix.prop.vs.VirtualSpace;
import com.iizix.text.KStringInfoProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in for iizi's server (stubs/, not the product): one run of a module. It finds the module's {@code @VS} and
 * {@code @UI} classes among the compiled classes, builds the virtual space from its definition, makes the one
 * runtime instance of the {@code @VS} class and fires @OnVSCreate. Its language code is the setting iizi.language
 * (default en).
 */
public class AppSessionGyro implements IAppSessionGyro {
	private final String module;
	private final String languageCode;
	private final KStringInfoProvider texts = new KStringInfoProvider();
	private final Map<String, Class<?>> uiClasses = new HashMap<>();
	private final List<ClientSessionGyro> clients = new ArrayList<>();
	private final VirtualSpace vs;

	public AppSessionGyro(String module) {
		this(module, System.getProperty("iizi.language", "en"));
	}

	public AppSessionGyro(String module, String languageCode) {
		this.module = module;
		this.languageCode = languageCode;
		String prefix = module + ":/";
		Class<?> vsClass = null;
		for (Class<?> type : compiledClasses()) {
			VS vsRef = type.getAnnotation(VS.class);
			UI uiRef = type.getAnnotation(UI.class);
			if (vsRef != null && vsRef.ref().startsWith(prefix)) {
				vsClass = type;
			}
			if (uiRef != null && uiRef.ref().startsWith(prefix)) {
				uiClasses.put(uiRef.ref(), type);
			}
		}
		if (vsClass == null) {
			throw new NotFoundException("No @VS class for the module " + module);
		}
		vs = new VirtualSpace(this, Definitions.read(vsClass.getAnnotation(VS.class).ref()), newInstance(vsClass));
		vs.fireCreates();
	}

	/** The classes compiled with this stand-in, loaded without being initialised. */
	private static List<Class<?>> compiledClasses() {
		List<Class<?>> classes = new ArrayList<>();
		ClassLoader loader = AppSessionGyro.class.getClassLoader();
		try {
			Path root = Paths.get(AppSessionGyro.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			try (Stream<Path> files = Files.walk(root)) {
				for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
					String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
					classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
				}
			}
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		catch (URISyntaxException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return classes;
	}

	static Object newInstance(Class<?> type) {
		try {
			return type.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + type.getName() + ": " + e, e);
		}
	}

	public String getModule() {
		return module;
	}

	public VirtualSpace getVirtualSpace() {
		return vs;
	}

	Class<?> getUIClass(String ref) {
		return uiClasses.get(ref);
	}

	void add(ClientSessionGyro client) {
		clients.add(client);
	}

	/** Moves every client's focus to the VS path. */
	public void focus(String path) {
		for (ClientSessionGyro client : clients) {
			client.setFocus(path);
		}
	}

	@Override
	public ClientSessionGyro[] getClientSessionGyros() {
		return clients.toArray(new ClientSessionGyro[0]);
	}

	@Override
	public String getLanguageCode() {
		return languageCode;
	}

	@Override
	public KStringInfoProvider getAppKStringInfoProvider() {
		return texts;
	}
}
