package MidaRix;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.time.Instant;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One connection's properties, as the driver merged them, and its log.
 */
public class CoreConnection implements Configuration {
	private final Hashtable props;
	private final Environment environment = new Environment();
	private final File logfile;

	/** props holds lowercased property names with String or InputStream values. */
	public CoreConnection(Hashtable props) {
		this.props = props;
		String path = getString("logfile");
		this.logfile = StringUtil.isEmpty(path) ? null : new File(path);
	}

	public Environment getEnvironment() {
		return environment;
	}

	/** The value by name, ignoring case and spaces; null when it is not set or not text. */
	public String getString(String name) {
		Object value = props.get(name.replace(" ", "").toLowerCase());
		return (value instanceof String) ? (String) value : null;
	}

	public boolean getBoolean(String name, boolean dflt) {
		String value = getString(name);
		return StringUtil.isEmpty(value) ? dflt : value.equalsIgnoreCase("true");
	}

	/** The log file, or null when Logfile is not set. */
	public Object getLogger() {
		return logfile;
	}

	/** True for a name listed in HideProperties (a comma list), ignoring case. */
	public boolean isPropertyHidden(String name) {
		String hidden = getString("hideproperties");
		if (StringUtil.isEmpty(hidden)) {
			return false;
		}
		for (String part : StringUtil.split(hidden, ',')) {
			if (StringUtil.equalsText(part, name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * other as k=v;k2=v2 with the values of secret keys masked. A value that cannot be read is
	 * masked whole.
	 */
	public String maskOtherValue(String other) {
		Map<String, String> pairs = new LinkedHashMap<String, String>();
		try {
			ConnectionStringParser.parse(other, pairs);
		}
		catch (SQLException e) {
			return StringUtil.MASK;
		}
		StringBuilder masked = new StringBuilder();
		for (Map.Entry<String, String> pair : pairs.entrySet()) {
			if (masked.length() > 0) {
				masked.append(';');
			}
			masked.append(pair.getKey()).append('=').append(StringUtil.maskValue(pair.getKey(), pair.getValue(), ProductInfo.getLogOptions()));
		}
		return masked.toString();
	}

	/**
	 * Appends one line (time, category, the MessageFormat of format and args) to the log file
	 * when level is at or under Verbosity (default 1).
	 */
	public void log(int level, LogCategory category, String format, Object... args) {
		if (logfile == null || level > verbosity()) {
			return;
		}
		String line = Instant.now() + " [" + category + "] " + MessageFormat.format(format, args) + System.lineSeparator();
		try {
			Files.write(logfile.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		catch (IOException e) {
			throw new UncheckedIOException("Cannot write the log file " + logfile, e);
		}
	}

	private int verbosity() {
		String value = getString("verbosity");
		try {
			return (value == null) ? 1 : IntParser.parse(value);
		}
		catch (NumberFormatException e) {
			return 1;
		}
	}
}
