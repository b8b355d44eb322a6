// Stand-in for Minecraft's Text: literal or translatable, translated with the lang files on the class path.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_2561 {
	private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private final String key;
	private final Object[] args;
	private final boolean translatable;

	private class_2561(String key, Object[] args, boolean translatable) {
		this.key = key;
		this.args = args;
		this.translatable = translatable;
	}

	public static class_2561 of(String literal) {
		return new class_2561(literal, new Object[0], false);
	}

	public static class_2561 method_43469(String key, Object... args) {
		return new class_2561(key, args, true);
	}

	/** No renderer, so the colour is not kept. */
	public class_2561 method_27692(class_124 formatting) {
		return this;
	}

	/** The text as shown: a translatable key is looked up in its namespace's en_us.json and formatted with its arguments. */
	public String getString() {
		if (!translatable) {
			return key;
		}
		String[] parts = key.split("\\.");
		String file = parts.length > 1 ? "assets/" + parts[1] + "/lang/en_us.json" : "";
		try (InputStream in = class_2561.class.getClassLoader().getResourceAsStream(file)) {
			if (in != null) {
				Matcher matcher = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				while (matcher.find()) {
					if (matcher.group(1).equals(key)) {
						return String.format(matcher.group(2), args);
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return key;
	}
}
