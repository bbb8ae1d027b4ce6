/*
 * Wraps the service's REST API for the driver's scripts, with all state set once by the public
 * constructor and then only read. call builds one HTTP request from the base address, the
 * authorization header and the timeout, and turns a non-2xx status into an SQLException.
 * streakadoSelect chooses an endpoint template for a table script from the pushed-down filters and
 * sends one GET per combination of placeholder values. Those values come from the filters or,
 * through resolve, from a recursive select on the referenced table, with a visiting set of titles
 * stopping reference cycles. Each JSON answer is then walked along the script's path, and its
 * objects are read as rows.
 */
package MidaRix;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The service's REST API: HTTP with Basic authentication (ApiKey as the user name, an empty
 * password) against the URL property's base address, and the scripts' ops streakadoSelect,
 * streakadoExecuteOperation and streakadoTestConnection.
 */
public class ServiceBase {
	/** The service's public API address, used when the URL property is not set. */
	static final String DEFAULT_URL = "https://api.streak.com/api/";
	/**
	 * Finds {Name} placeholders made of word characters; group 1 is the name.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\w+)\\}");

	private Configuration config;
	private String base;
	private String authorization;
	private int timeout;
	private HttpClient client;

	/**
	 * Leaves config, base, authorization and client null, which call and select need.
	 */
	protected ServiceBase() {
	}

	/** A service reached with the connection's URL, ApiKey and Timeout properties. */
	public ServiceBase(Configuration config) {
		this.config = config;
		String url = config.getString("URL");
		base = StringUtil.isEmpty(url) ? DEFAULT_URL : url.endsWith("/") ? url : url + "/";
		String key = StringUtil.valueOf(config.getString("ApiKey"));
		// The user name is the key and the password is empty, so "key:" is encoded; a null key
		// goes through StringUtil.valueOf first.
		authorization = "Basic " + Base64.getEncoder().encodeToString((key + ":").getBytes(StandardCharsets.UTF_8));
		String seconds = config.getString("Timeout");
		// With no Timeout, 60 seconds is used. A value of 0 or less sets neither the connect
		// timeout here nor the request timeout in call.
		timeout = StringUtil.isEmpty(seconds) ? 60 : IntParser.parse(seconds);
		HttpClient.Builder builder = HttpClient.newBuilder();
		if (timeout > 0) {
			builder.connectTimeout(Duration.ofSeconds(timeout));
		}
		client = builder.build();
	}

	/** Sys_Connect: requests the current user; fails with the service's error. */
	public void streakadoTestConnection() throws SQLException {
		// The answer is discarded; only a failed request matters.
		call("GET", "v1/users/me", new LinkedHashMap<String, String>(), null);
	}

	/**
	 * The rows of a table script, values in attr order. filters holds the Name = 'literal' filters
	 * pushed down; those on filterable columns give placeholders and query parameters, and a column
	 * with no internalname takes its filter's value.
	 */
	public List<Object[]> streakadoSelect(String script, Map<String, String> filters) throws SQLException {
		// Starts with an empty visiting set, so no table is marked as being resolved.
		return select(script, filters, new HashSet<String>());
	}

	private List<Object[]> select(String script, Map<String, String> filters, Set<String> visiting) throws SQLException {
		String title = Column.info(script, "title");
		Column[] attrs = Column.parse(script, "attr");
		// Case-insensitive, so a placeholder like {boxkey} finds the column BoxKey.
		Map<String, String> given = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		Map<String, String> references = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Column c : attrs) {
			if (c.is("other:filterable") && filters.containsKey(c.getName())) {
				given.put(c.getName(), filters.get(c.getName()));
			}
			String ref = c.get("references");
			// A reference counts only in the form T.C with a non-empty T, and only when T is not
			// already being resolved further up the call chain.
			if (ref != null && ref.indexOf('.') > 0 && !visiting.contains(ref.substring(0, ref.indexOf('.')).toUpperCase())) {
				references.put(c.getName(), ref);
			}
		}
		// Template choice: all placeholders given or resolved, the most given, then the most
		// placeholders, then list order.
		String[] templates = ServiceEndpoints.endpointsFor(title);
		String best = null;
		List<String> bestNames = null;
		int bestGiven = -1;
		String missing = null;
		// A title with no templates leaves best null, which gives the error below.
		for (String template : templates == null ? new String[0] : templates) {
			List<String> names = placeholders(template);
			int count = 0;
			String absent = null;
			for (String name : names) {
				if (given.containsKey(name)) {
					count++;
				} else if (!references.containsKey(name) && absent == null) {
					absent = name;
				}
			}
			// A template needing a value that is neither given nor resolvable is skipped; missing
			// keeps the first such name for the error message.
			if (absent != null) {
				missing = missing == null ? absent : missing;
			} else if (count > bestGiven || (count == bestGiven && names.size() > bestNames.size())) {
				best = template;
				bestNames = names;
				bestGiven = count;
			}
		}
		if (best == null) {
			throw new SQLException("The table " + title + " needs a value for the column " + missing + ": filter on " + missing + " = 'value'.");
		}
		// One request per combination of the placeholders' values.
		visiting.add(title.toUpperCase());
		List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
		requests.add(new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER));
		// Builds the cartesian product: BoxKey in {a, b} and Stage in {x} give the requests {a,x}
		// and {b,x}. An empty resolved set leaves no requests and no calls.
		for (String name : bestNames) {
			Set<String> values = new LinkedHashSet<String>();
			if (given.containsKey(name)) {
				values.add(given.get(name));
			} else {
				values.addAll(resolve(references.get(name), visiting));
			}
			List<Map<String, String>> next = new ArrayList<Map<String, String>>();
			for (Map<String, String> request : requests) {
				for (String value : values) {
					Map<String, String> copy = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
					copy.putAll(request);
					copy.put(name, value);
					next.add(copy);
				}
			}
			requests = next;
		}
		visiting.remove(title.toUpperCase());
		// query holds only the given filters of columns with a filtername, sent under that name.
		// sent holds the column values to add to every row.
		Map<String, String> query = new LinkedHashMap<String, String>();
		Map<String, String> sent = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Column c : attrs) {
			if (c.get("other:filtername") != null && given.containsKey(c.getName())) {
				query.put(c.get("other:filtername"), given.get(c.getName()));
				sent.put(c.getName(), given.get(c.getName()));
			} else if (c.get("other:internalname") == null && filters.containsKey(c.getName())) {
				sent.put(c.getName(), filters.get(c.getName()));
			}
		}
		String path = Column.set(script, "relativexPath");
		// When the chosen template ends in a placeholder, relativexPathSingle, if the script sets
		// it, replaces relativexPath.
		if (best.endsWith("}") && Column.set(script, "relativexPathSingle") != null) {
			path = Column.set(script, "relativexPathSingle");
		}
		JsonColumnReader reader = new JsonColumnReader(config, attrs);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Map<String, String> request : requests) {
			String url = best;
			for (String name : bestNames) {
				// URLEncoder uses form encoding, so a space becomes "+".
				url = url.replace("{" + name + "}", URLEncoder.encode(request.get(name), StandardCharsets.UTF_8));
			}
			Object answer;
			try {
				answer = call("GET", url, query, null);
			} catch (SQLException e) {
				// A 404 for a placeholder's value is no rows.
				if (e.getErrorCode() == 404 && !bestNames.isEmpty()) {
					continue;
				}
				throw e;
			}
			// After this merge, readRow gets both the placeholder values and the sent filter
			// values, keyed case-insensitively by column name.
			request.putAll(sent);
			for (JSONObject object : walk(answer, path == null ? "/json" : path)) {
				rows.add(reader.readRow(object, request));
			}
		}
		return rows;
	}

	/** The distinct values of column C of table T, for a reference "T.C", read by the same rules. */
	private Set<String> resolve(String reference, Set<String> visiting) throws SQLException {
		String table = reference.substring(0, reference.indexOf('.'));
		String column = reference.substring(reference.indexOf('.') + 1);
		String script;
		try {
			// Table scripts are looked up in the default registry under the table name plus
			// ".RSD".
			script = SchemaRegistry.getDefault().getTable(table + ".RSD");
		} catch (SchemaException e) {
			throw new SQLException(e.getMessage(), e);
		}
		if (script == null) {
			throw new SQLException("The table " + table + " named by " + reference + " does not exist.");
		}
		Column[] attrs = Column.parse(script, "attr");
		int index = -1;
		for (int i = 0; i < attrs.length; i++) {
			// The match ignores case, and with several matches the last one is kept.
			if (attrs[i].getName().equalsIgnoreCase(column)) {
				index = i;
			}
		}
		Set<String> values = new LinkedHashSet<String>();
		if (index < 0) {
			throw new SQLException("The column " + reference + " does not exist.");
		}
		// Reads every row of the referenced table with no filters, reusing visiting. Null values
		// are dropped, and the LinkedHashSet removes duplicates in first-seen order.
		for (Object[] row : select(script, new TreeMap<String, String>(), visiting)) {
			if (row[index] != null) {
				values.add(row[index].toString());
			}
		}
		return values;
	}

	/**
	 * The objects at a path: /json is the answer, a name steps into that field, * takes every value
	 * of an object, a step over an array applies to each element; an array at the end gives each
	 * element.
	 */
	static List<JSONObject> walk(Object answer, String path) {
		List<Object> nodes = new ArrayList<Object>();
		nodes.add(answer);
		// "/json/data" splits into "", "json", "data". The empty step and "json" at index 1 are
		// skipped, leaving only "data"; "json" anywhere else is a field name.
		String[] steps = path.split("/");
		for (int s = 0; s < steps.length; s++) {
			String step = steps[s];
			if (step.isEmpty() || (step.equals("json") && s == 1)) {
				continue;
			}
			List<Object> next = new ArrayList<Object>();
			for (Object node : nodes) {
				step(node, step, next);
			}
			nodes = next;
		}
		List<JSONObject> objects = new ArrayList<JSONObject>();
		for (Object node : nodes) {
			if (node instanceof JSONArray) {
				// Elements that are not objects, such as strings or numbers, are dropped.
				for (Object element : (JSONArray) node) {
					if (element instanceof JSONObject) {
						objects.add((JSONObject) element);
					}
				}
			} else if (node instanceof JSONObject) {
				objects.add((JSONObject) node);
			}
		}
		return objects;
	}

	private static void step(Object node, String step, List<Object> next) {
		if (node instanceof JSONArray) {
			// Arrays are descended recursively, so nested arrays are flattened before the step
			// applies.
			for (Object element : (JSONArray) node) {
				step(element, step, next);
			}
		} else if (node instanceof JSONObject) {
			JSONObject object = (JSONObject) node;
			if (step.equals("*")) {
				// Keys are sorted so "*" yields values in a stable order, whatever order the
				// JSONObject iterates in.
				for (String key : new java.util.TreeSet<String>(object.keySet())) {
					next.add(object.get(key));
				}
			} else if (object.has(step)) {
				// A missing field yields nothing rather than an error.
				next.add(object.get(step));
			}
		}
	}

	/**
	 * A procedure script's op: the operationName the script sets, with its inputs. Returns the
	 * outputs.
	 */
	public Map<String, Object> streakadoExecuteOperation(String script, Map<String, String> inputs) throws SQLException {
		String operation = Column.set(script, "operationName");
		if (!"AddContactToBox".equalsIgnoreCase(operation)) {
			throw new SQLException("Unknown operation: " + operation);
		}
		String template = null;
		// Keeps the last boxes template whose only placeholder is BoxKey.
		for (String t : ServiceEndpoints.endpointsFor("boxes")) {
			if (placeholders(t).equals(List.of("BoxKey"))) {
				template = t;
			}
		}
		JSONObject contact;
		// A ContactAggregate JSON text wins over the separate input columns.
		if (inputs.get("ContactAggregate") != null) {
			try {
				contact = new JSONObject(inputs.get("ContactAggregate"));
			} catch (JSONException e) {
				throw new SQLException("ContactAggregate is not a JSON object: " + e.getMessage(), e);
			}
		} else {
			contact = new JSONObject();
			for (Column c : Column.parse(script, "input")) {
				String value = inputs.get(c.getName());
				if ("ContactAggregate".equals(c.get("other:parentElement")) && value != null) {
					// ContactKey maps to "key"; other names lose their first capital, so
					// "EmailAddress" becomes "emailAddress".
					String field = c.getName().equals("ContactKey") ? "key" : Character.toLowerCase(c.getName().charAt(0)) + c.getName().substring(1);
					// "true" or "false" in any case is sent as a JSON boolean, and any other value
					// as a string.
					boolean flag = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
					contact.put(field, flag ? (Object) Boolean.valueOf(value) : value);
				}
			}
		}
		// The body sent is {"contacts":[contact]}.
		JSONObject body = new JSONObject().put("contacts", new JSONArray().put(contact));
		String url = template.replace("{BoxKey}", URLEncoder.encode(inputs.get("key"), StandardCharsets.UTF_8));
		call("POST", url, new LinkedHashMap<String, String>(), body.toString());
		Map<String, Object> outputs = new LinkedHashMap<String, Object>();
		outputs.put("Status", "Success");
		return outputs;
	}

	private static List<String> placeholders(String template) {
		List<String> names = new ArrayList<String>();
		Matcher m = PLACEHOLDER.matcher(template);
		while (m.find()) {
			names.add(m.group(1));
		}
		return names;
	}

	/**
	 * One request; the parsed JSON answer. A failure is an SQLException whose message holds the
	 * status and the service's message, and whose error code is the HTTP status.
	 */
	Object call(String method, String path, Map<String, String> query, String body) throws SQLException {
		StringBuilder url = new StringBuilder(base).append(path);
		char sep = '?';
		// Entries keep the map's order: the first is joined with '?', the rest with '&', and keys
		// and values are form-encoded.
		for (Map.Entry<String, String> e : query.entrySet()) {
			url.append(sep).append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
			sep = '&';
		}
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url.toString()))
			.header("Authorization", authorization).header("Accept", "application/json");
		if (timeout > 0) {
			request.timeout(Duration.ofSeconds(timeout));
		}
		if (body != null) {
			request.header("Content-Type", "application/json").method(method, HttpRequest.BodyPublishers.ofString(body));
		} else {
			request.method(method, HttpRequest.BodyPublishers.noBody());
		}
		HttpResponse<String> response;
		try {
			response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
		} catch (IOException e) {
			throw new SQLException("Cannot reach the service at " + base + ": " + e, e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching InterruptedException cleared, so callers
			// can still see it.
			Thread.currentThread().interrupt();
			throw new SQLException("Interrupted while waiting for the service.", e);
		}
		String text = response.body().trim();
		// Any status outside 200–299 fails, with SQLState HY000 and the status as the error code.
		if (response.statusCode() / 100 != 2) {
			throw new SQLException("HTTP " + response.statusCode() + " from " + method + " " + path + ": " + text, "HY000", response.statusCode());
		}
		// An empty body gives an empty JSONObject. Otherwise the first JSON value is returned,
		// which may be an object, an array or a scalar.
		return text.isEmpty() ? new JSONObject() : new JSONTokener(text).nextValue();
	}
}
