package com.iizix.text;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for iizi's server API (stubs/, not the product): a text that may hold references to text tables,
 * {@code <IZ type="tt" ref="…">} in HTML and {@code {tt="…"}} in either type. Its plain string has them resolved
 * and, for HTML, every other tag dropped.
 */
public class KString {
	public enum Type {
		HTML, PLAIN
	}

	private static final Pattern IZ_TAG = Pattern.compile("<IZ\\b([^>]*)>");
	private static final Pattern TT_TAG = Pattern.compile("type=\"tt\"\\s+ref=\"([^\"]*)\"");
	private static final Pattern TT_PLAIN = Pattern.compile("\\{tt=\"([^\"]*)\"\\}");
	private static final Pattern TAG = Pattern.compile("<[^>]*>");

	private final Type type;
	private final String text;
	private final boolean references;

	public KString(Type type, String text) throws KStringException {
		this(type, text, true);
		Matcher tags = IZ_TAG.matcher(text);
		while (type == Type.HTML && tags.find()) {
			if (!TT_TAG.matcher(tags.group(1)).find()) {
				throw new KStringException("Malformed IZ tag " + tags.group() + " in " + text);
			}
		}
	}

	protected KString(Type type, String text, boolean references) {
		this.type = Objects.requireNonNull(type);
		this.text = Objects.requireNonNull(text);
		this.references = references;
	}

	public String getRawHTMLString() {
		return text;
	}

	public String getPLAINString(KStringInfoProvider texts) throws KStringException {
		if (!references) {
			return text;
		}
		String plain = text;
		if (type == Type.HTML) {
			plain = resolve(IZ_TAG, plain, texts);
			plain = TAG.matcher(plain).replaceAll("");
		}
		return resolve(TT_PLAIN, plain, texts);
	}

	private static String resolve(Pattern pattern, String text, KStringInfoProvider texts) throws KStringException {
		Matcher m = pattern.matcher(text);
		StringBuilder out = new StringBuilder();
		while (m.find()) {
			String ref = m.group(1);
			if (pattern == IZ_TAG) {
				Matcher tt = TT_TAG.matcher(ref);
				tt.find();
				ref = tt.group(1);
			}
			m.appendReplacement(out, Matcher.quoteReplacement(texts.getText(ref)));
		}
		m.appendTail(out);
		return out.toString();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof KString && ((KString) other).type == type && ((KString) other).text.equals(text)
				&& ((KString) other).references == references;
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
