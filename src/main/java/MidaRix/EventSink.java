package MidaRix;

/**
 * Receives the events of a Parser, one call per record; Parser's class comment says which record
 * gives which event and where each argument comes from.
 */
public interface EventSink {
	void onSegment(String segment, String verb, int numparams, String part);

	void onPacket(String part1, String part2, String packet);

	void onEnd();

	void onVerb(String verb, String ns, int numparams, String parameters);

	void onCode(int code, String location);

	void onName(String ns, String name);

	void onExtension(String ns, String name, String extension, String id);

	void onVersion(String version, String collection, String param);

	void onId(String ns, String name, String id);

	void onNamespace(String namespace);

	void onContext(String ns, String name, String id, String context);

	void onTermination(int terminationCode, String terminationReason, int numparams, String segment, String reference, String context, String message, int numcollections);
}
