/*
 * A stand-in for the CRM service, written from the driver's calls only: the endpoint templates in
 * MidaRix.ServiceEndpoints, the paths the schema scripts in MidaRix.SchemaRegistry read, and the
 * request AddContactToBox makes. It is not the service. It loads its records from a JSON file at
 * start and computes every answer from them; the only change it keeps is a contact added to a box,
 * in memory. Basic authentication with the API key as user name and an empty password; a wrong key
 * gets 401 and an unknown object key 404, each with a body {"error": message}.
 */
package servicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small HTTP server on the loopback address that answers the service's endpoints from records.
 */
public class ServiceStub {
	/** Answers one request from its placeholder values, query parameters and JSON body. */
	private interface Route {
		Object answer(List<String> args, Map<String, String> query, JSONObject body);
	}

	/** A refused request: its status and the message of its JSON error. */
	private static class Failure extends RuntimeException {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final HttpServer server;
	private final String apiKey;
	private final JSONObject records;
	private final String me;
	private final List<Object[]> routes = new ArrayList<Object[]>();

	private ServiceStub(HttpServer server, String apiKey, JSONObject records) {
		this.server = server;
		this.apiKey = apiKey;
		this.records = records;
		this.me = records.getString("currentUser");
		count();
		get("v1/users/me", (a, q, b) -> find("users", me));
		get("v1/users/{UserKey}", (a, q, b) -> find("users", a.get(0)));
		get("v2/users/me/teams", (a, q, b) -> results(filter("teams", t -> hasMember(t, me))));
		get("v2/teams/{TeamKey}", (a, q, b) -> find("teams", a.get(0)));
		get("v1/pipelines", (a, q, b) -> records.getJSONArray("pipelines"));
		get("v1/pipelines/{PipelineKey}", (a, q, b) -> find("pipelines", a.get(0)));
		get("v1/pipelines/{PipelineKey}/boxes", (a, q, b) -> under("pipelines", a.get(0), "boxes", "pipelineKey"));
		get("v1/pipelines/{PipelineKey}/stages", (a, q, b) -> find("pipelines", a.get(0)).getJSONObject("stages"));
		get("v1/pipelines/{PipelineKey}/stages/{StageKey}", (a, q, b) -> stage(a.get(0), a.get(1)));
		get("v1/pipelines/{PipelineKey}/newsfeed", (a, q, b) -> newsfeed(under("pipelines", a.get(0), "newsfeed", "pipelineKey"), q));
		get("v1/boxes/{BoxKey}", (a, q, b) -> find("boxes", a.get(0)));
		route("POST", "v1/boxes/{BoxKey}", (a, q, b) -> addContacts(find("boxes", a.get(0)), b));
		get("v1/boxes/{BoxKey}/emailfilters", (a, q, b) -> under("boxes", a.get(0), "emailfilters", "boxKey"));
		get("v1/boxes/{BoxKey}/files", (a, q, b) -> under("boxes", a.get(0), "files", "boxKey"));
		get("v1/boxes/{BoxKey}/threads", (a, q, b) -> under("boxes", a.get(0), "threads", "boxKey"));
		get("v1/boxes/{BoxKey}/comments", (a, q, b) -> under("boxes", a.get(0), "comments", "boxKey"));
		get("v1/boxes/{BoxKey}/newsfeed", (a, q, b) -> newsfeed(under("boxes", a.get(0), "newsfeed", "boxKey"), q));
		get("v2/boxes/{BoxKey}/tasks", (a, q, b) -> results(under("boxes", a.get(0), "tasks", "boxKey")));
		get("v2/boxes/{BoxKey}/meetings", (a, q, b) -> results(under("boxes", a.get(0), "meetings", "boxKey")));
		get("v1/newsfeed", (a, q, b) -> newsfeed(records.getJSONArray("newsfeed"), q));
		get("v2/tasks", (a, q, b) -> results(records.getJSONArray("tasks")));
		get("v2/tasks/{TaskKey}", (a, q, b) -> find("tasks", a.get(0)));
		get("v1/snippets", (a, q, b) -> filter("snippets", s -> me.equals(s.optString("userKey"))));
		get("v1/snippets/{SnippetKey}", (a, q, b) -> find("snippets", a.get(0)));
		get("v2/contacts/{ContactKey}", (a, q, b) -> find("contacts", a.get(0)));
		get("v2/organizations/{OrganizationKey}", (a, q, b) -> find("organizations", a.get(0)));
		get("v1/files/{FileKey}", (a, q, b) -> find("files", a.get(0)));
		get("v1/threads/{ThreadKey}", (a, q, b) -> find("threads", a.get(0)));
		get("v2/comments/{CommentKey}", (a, q, b) -> find("comments", a.get(0)));
		get("v2/webhooks/{WebhookKey}", (a, q, b) -> results(find("webhooks", a.get(0))));
		get("v2/teams/{TeamKey}/webhooks", (a, q, b) -> results(under("teams", a.get(0), "webhooks", "teamKey")));
		get("v2/pipelines/{PipelineKey}/webhooks", (a, q, b) -> results(under("pipelines", a.get(0), "webhooks", "pipelineKey")));
	}

	/**
	 * Starts a stand-in on 127.0.0.1 that accepts the given API key and serves the records in the file.
	 *
	 * @param port the port, or 0 for a free one.
	 */
	public static ServiceStub start(int port, String apiKey, Path records) throws IOException {
		JSONObject data = new JSONObject(Files.readString(records));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		ServiceStub stub = new ServiceStub(server, apiKey, data);
		server.createContext("/", stub::handle);
		server.start();
		return stub;
	}

	/** Returns the port it listens on. */
	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Returns the base URL, ending in a slash. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** Stops serving. */
	public void stop() {
		server.stop(0);
	}

	/** Starts a stand-in from the arguments port [apiKey [records]] and prints its base URL. */
	public static void main(String[] args) throws IOException {
		ServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "test-key",
				Path.of(args.length > 2 ? args[2] : "stubs/records.json"));
		System.out.println(stub.getUrl());
	}

	private void get(String template, Route route) {
		route("GET", template, route);
	}

	private void route(String method, String template, Route route) {
		routes.add(new Object[] { method, template.split("/"), route });
	}

	/** Answers one exchange: checks the key, finds the route and writes its answer or error as JSON. */
	private synchronized void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Object answer;
		try {
			if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
				throw new Failure(401, "Invalid API key");
			}
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			List<String> args = new ArrayList<String>();
			Route route = match(method, path.split("/"), args);
			if (route == null) {
				throw new Failure(404, "No endpoint " + method + " " + path);
			}
			String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject body = text.isBlank() ? new JSONObject() : new JSONObject(text);
			answer = route.answer(args, query(ex.getRequestURI().getRawQuery()), body);
		} catch (Failure e) {
			status = e.status;
			answer = new JSONObject().put("error", e.getMessage());
		} catch (JSONException e) {
			status = 400;
			answer = new JSONObject().put("error", "Bad request: " + e.getMessage());
		} catch (RuntimeException e) {
			status = 500;
			answer = new JSONObject().put("error", String.valueOf(e));
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		if (status == 401) {
			ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"service stand-in\"");
		}
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Tells whether the header is Basic authentication with the API key and an empty password. */
	private boolean authorized(String header) {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
			return false;
		}
		try {
			return new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).equals(apiKey + ":");
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** Finds the route whose template matches, collecting the values at its placeholders. */
	private Route match(String method, String[] parts, List<String> args) {
		for (Object[] r : routes) {
			String[] t = (String[]) r[1];
			boolean ok = r[0].equals(method) && t.length == parts.length;
			args.clear();
			for (int i = 0; ok && i < t.length; i++) {
				if (t[i].startsWith("{")) {
					args.add(parts[i]);
				} else {
					ok = t[i].equals(parts[i]);
				}
			}
			if (ok) {
				return (Route) r[2];
			}
		}
		return null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		for (String p : raw == null ? new String[0] : raw.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) {
				q.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	/** Sets each pipeline's and stage's boxCount from the boxes, and each box entry's boxKey. */
	private void count() {
		for (Object o : records.getJSONArray("pipelines")) {
			JSONObject stages = ((JSONObject) o).put("boxCount", 0).getJSONObject("stages");
			for (String s : stages.keySet()) {
				stages.getJSONObject(s).put("boxCount", 0);
			}
		}
		for (Object o : records.getJSONArray("boxes")) {
			JSONObject box = (JSONObject) o;
			JSONObject pipeline = find("pipelines", box.getString("pipelineKey")).increment("boxCount");
			JSONObject stage = pipeline.getJSONObject("stages").optJSONObject(box.optString("stageKey"));
			if (stage != null) {
				stage.increment("boxCount");
			}
			for (String list : new String[] { "contacts", "organizations" }) {
				for (Object e : box.optJSONArray(list, new JSONArray())) {
					((JSONObject) e).put("boxKey", box.getString("key"));
				}
			}
		}
	}

	/** Returns the object of the collection with that key, or fails with 404. */
	private JSONObject find(String collection, String key) {
		for (Object o : records.getJSONArray(collection)) {
			JSONObject r = (JSONObject) o;
			if (key.equals(r.optString("key", r.optString("fileKey", r.optString("userKey", null))))) {
				return r;
			}
		}
		throw new Failure(404, "No " + collection + " object with key " + key);
	}

	private JSONArray filter(String collection, Predicate<JSONObject> test) {
		JSONArray found = new JSONArray();
		for (Object o : records.getJSONArray(collection)) {
			if (test.test((JSONObject) o)) {
				found.put(o);
			}
		}
		return found;
	}

	/** Returns the objects of the collection whose field holds the key of an existing parent. */
	private JSONArray under(String parents, String key, String collection, String field) {
		find(parents, key);
		return filter(collection, o -> key.equals(o.optString(field)));
	}

	private static JSONObject results(Object value) {
		return new JSONObject().put("results", value);
	}

	private static boolean hasMember(JSONObject team, String userKey) {
		for (Object m : team.optJSONArray("members", new JSONArray())) {
			if (userKey.equals(((JSONObject) m).optString("userKey"))) {
				return true;
			}
		}
		return false;
	}

	private JSONObject stage(String pipelineKey, String stageKey) {
		JSONObject stage = find("pipelines", pipelineKey).getJSONObject("stages").optJSONObject(stageKey);
		if (stage == null) {
			throw new Failure(404, "No stage with key " + stageKey + " in pipeline " + pipelineKey);
		}
		return stage;
	}

	/** Keeps the entries of the detail level: ALL (the default) or CONDENSED (the condensedSpecifics). */
	private JSONArray newsfeed(JSONArray entries, Map<String, String> query) {
		String level = query.getOrDefault("detailLevel", "ALL");
		if (level.equals("ALL")) {
			return entries;
		} else if (!level.equals("CONDENSED")) {
			throw new Failure(400, "detailLevel must be ALL or CONDENSED");
		}
		List<Object> kept = records.getJSONArray("condensedSpecifics").toList();
		JSONArray found = new JSONArray();
		for (Object o : entries) {
			if (kept.contains(((JSONObject) o).optString("newsfeedEntrySpecific"))) {
				found.put(o);
			}
		}
		return found;
	}

	/** Adds the body's contacts to the box, each replacing one with the same key, and answers the box. */
	private JSONObject addContacts(JSONObject box, JSONObject body) {
		JSONArray contacts = box.optJSONArray("contacts");
		if (contacts == null) {
			box.put("contacts", contacts = new JSONArray());
		}
		JSONArray added = body.getJSONArray("contacts");
		for (int i = 0; i < added.length(); i++) {
			JSONObject contact = added.getJSONObject(i).put("boxKey", box.getString("key"));
			int at = contacts.length();
			for (int j = 0; j < contacts.length(); j++) {
				if (contact.getString("key").equals(contacts.getJSONObject(j).optString("key"))) {
					at = j;
				}
			}
			contacts.put(at, contact);
		}
		return box;
	}
}
