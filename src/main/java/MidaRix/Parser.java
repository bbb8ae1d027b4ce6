package MidaRix;

import java.util.Arrays;

/**
 * Parses text made of line records and sends one EventSink call per record.
 *
 * <p>The input is lines ended by \n (a \r before the \n is dropped); empty lines are passed over.
 * Every other line is one record: fields separated by '|' (so no field holds a '|'), the first
 * naming the kind, the others giving the event's arguments in the event's order. A count is not
 * written: a list field (items separated by ',', empty for none) stands in its place and the
 * count is its number of items. For verb, numparams counts the parameters field, which is passed
 * on as written.</p>
 * <pre>
 * kind         fields after the kind, [list]                      event
 * namespace    namespace                                          onNamespace
 * name         ns|name                                            onName
 * id           ns|name|id                                         onId
 * context      ns|name|id|context                                 onContext
 * extension    ns|name|extension|id                               onExtension
 * version      version|collection|param                           onVersion
 * verb         verb|ns|[parameters]                               onVerb
 * segment      segment|verb|[params]|part                         onSegment
 * packet       part1|part2|packet                                 onPacket
 * code         code|location                                      onCode
 * termination  code|reason|[params]|segment|reference|context|message|[collections]
 *                                                                 onTermination
 * end          (none)                                             onEnd, and parsing stops
 * </pre>
 * <p>For example "segment|S1|GET|a,b|body" gives onSegment("S1", "GET", 2, "body"), and
 * "verb|GET|urn:x|a,b,c" gives onVerb("GET", "urn:x", 3, "a,b,c"). The codes of code and
 * termination are integers.</p>
 * <p>A malformed record (unknown kind, wrong number of fields, a code that is not an integer)
 * throws PgpException with code 2, its message starting with where the record was found: the
 * source, when set, and the line number counted from 1. A setter called while configuring is
 * false throws PgpException with code 1.</p>
 * <p>The settings; the values ForwardingParser sets (false, 0, "", 0, "") turn each off:</p>
 * <ul>
 * <li>enabled: when true, a line of a kind not in the table is passed over instead of being
 * malformed.</li>
 * <li>options: bit 1 trims the spaces around each field.</li>
 * <li>source: the name of the input, put before the line number of an error.</li>
 * <li>flags: one bit per kind in the table's order (namespace 1, name 2, ..., end 2048); a record
 * whose kind has its bit set sends no event.</li>
 * <li>target: the target namespace; when set, a record whose ns field is another sends no
 * event.</li>
 * </ul>
 */
class Parser {
	private static final String[] KINDS = {"namespace", "name", "id", "context", "extension", "version",
			"verb", "segment", "packet", "code", "termination", "end"};
	/** Number of fields after the kind, in the order of KINDS. */
	private static final int[] FIELDS = {1, 2, 3, 4, 4, 3, 3, 4, 3, 2, 8, 0};
	private static final int OPTION_TRIM = 1;
	private static final int NOT_CONFIGURING = 1;
	private static final int MALFORMED = 2;

	/** The settings may be changed only while this is true. */
	public boolean configuring = false;
	private final EventSink sink;
	private boolean enabled = false;
	private int options = 0;
	private String source = "";
	private int flags = 0;
	private String target = "";

	/**
	 * @param sink receives the events
	 * @param context the object the events concern (ForwardingParser passes itself); the grammar
	 * has no use for it, so it is not kept
	 */
	Parser(EventSink sink, Object context) {
		this.sink = sink;
	}

	void setEnabled(boolean enabled) throws PgpException {
		checkConfiguring();
		this.enabled = enabled;
	}

	void setOptions(int options) throws PgpException {
		checkConfiguring();
		this.options = options;
	}

	void setSource(String source) throws PgpException {
		checkConfiguring();
		this.source = source;
	}

	void setFlags(int flags) throws PgpException {
		checkConfiguring();
		this.flags = flags;
	}

	void setTarget(String target) throws PgpException {
		checkConfiguring();
		this.target = target;
	}

	private void checkConfiguring() throws PgpException {
		if (!configuring) {
			throw new PgpException(NOT_CONFIGURING, "Parser settings can be changed only while configuring");
		}
	}

	/**
	 * Parses input up to and including its first end record, sending one event per record.
	 * @return the text after the end record's line, not parsed, so the caller can parse it next
	 * (for example a second document in the same text); "" when the input has no end record
	 */
	String parse(String input) throws PgpException {
		int start = 0;
		int line = 0;
		while (start < input.length()) {
			int stop = input.indexOf('\n', start);
			if (stop < 0) {
				stop = input.length();
			}
			line++;
			if (record(input.substring(start, stop), line)) {
				return input.substring(Math.min(stop + 1, input.length()));
			}
			start = stop + 1;
		}
		return "";
	}

	/** Sends the event of one line; true when the line is an end record. */
	private boolean record(String text, int line) throws PgpException {
		if (text.endsWith("\r")) {
			text = text.substring(0, text.length() - 1);
		}
		if (text.isEmpty()) {
			return false;
		}
		String[] f = text.split("\\|", -1);
		for (int i = 0; (options & OPTION_TRIM) != 0 && i < f.length; i++) {
			f[i] = f[i].trim();
		}
		int kind = Arrays.asList(KINDS).indexOf(f[0]);
		if (kind < 0) {
			if (enabled) {
				return false;
			}
			throw malformed(line, "unknown record kind '" + f[0] + "'");
		}
		if (f.length - 1 != FIELDS[kind]) {
			throw malformed(line, f[0] + " takes " + FIELDS[kind] + " fields, not " + (f.length - 1));
		}
		int code = kind == 9 || kind == 10 ? number(f[1], line) : 0;
		String ns = kind >= 1 && kind <= 4 ? f[1] : kind == 6 ? f[2] : null;
		if ((flags & (1 << kind)) != 0 || (ns != null && !StringUtil.isEmpty(target) && !target.equals(ns))) {
			return kind == 11;
		}
		switch (kind) {
		case 0: sink.onNamespace(f[1]); break;
		case 1: sink.onName(f[1], f[2]); break;
		case 2: sink.onId(f[1], f[2], f[3]); break;
		case 3: sink.onContext(f[1], f[2], f[3], f[4]); break;
		case 4: sink.onExtension(f[1], f[2], f[3], f[4]); break;
		case 5: sink.onVersion(f[1], f[2], f[3]); break;
		case 6: sink.onVerb(f[1], f[2], count(f[3]), f[3]); break;
		case 7: sink.onSegment(f[1], f[2], count(f[3]), f[4]); break;
		case 8: sink.onPacket(f[1], f[2], f[3]); break;
		case 9: sink.onCode(code, f[2]); break;
		case 10: sink.onTermination(code, f[2], count(f[3]), f[4], f[5], f[6], f[7], count(f[8])); break;
		default: sink.onEnd();
		}
		return kind == 11;
	}

	private static int count(String list) {
		return list.isEmpty() ? 0 : list.split(",", -1).length;
	}

	private int number(String field, int line) throws PgpException {
		try {
			return Integer.parseInt(field);
		} catch (NumberFormatException e) {
			throw malformed(line, "'" + field + "' is not an integer");
		}
	}

	private PgpException malformed(int line, String what) {
		return new PgpException(MALFORMED, (StringUtil.isEmpty(source) ? "" : source + " ") + "line " + line + ": " + what);
	}
}
