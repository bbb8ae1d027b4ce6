/*
 * Owns a Parser that reports its events back to this object, and relays each event unchanged to an
 * optional EventHandler. With no handler set, events are dropped. process runs the parser over one
 * input string and returns its result.
 */
package MidaRix;

/**
 * 
 * <p>ForwardingParser is a simple parser -> handler forwarder.</p>
 *
 */
public class ForwardingParser implements EventSink {
	private Parser parser = null;
	private EventHandler listener = null;
	
  public ForwardingParser() { this(null, null); }
  
  public ForwardingParser(EventHandler listener) { this(listener, null); }

  /**
   * A null context makes this object the parser's context as well as its event sink. Settings are
   * applied while configuring is true, and the flag is cleared afterwards. A PgpException raised
   * during this setup is ignored.
   */
  public ForwardingParser(EventHandler listener, Object context) {
  	this.listener = listener;
    try {
    	parser = new Parser(this, context == null ? this : context);
    	parser.configuring = true;
    	parser.setEnabled(false);
    	parser.setOptions(0);
    	parser.setSource("");
    	parser.setFlags(0);
    	parser.setTarget("");
    } catch (PgpException e) {}
    parser.configuring = false;
  }

  public String process(String aInput) {
    try {
      // The checked PgpException is rethrown as RuntimeParseException, so callers of process
      // handle no checked exception.
      return parser.parse(aInput);
    } catch (PgpException e) {
      throw new RuntimeParseException(e);
    }
  }

  @Override
  public void onSegment(String segment, String verb, int numparams, String part) {
  	// Every event method checks the listener first, because the no-argument constructor leaves it
  	// null and the others accept null.
  	if (listener != null) {
  		listener.onSegment(segment, verb, numparams, part);
  	}
  }

  @Override
  public void onPacket(String part1, String part2, String packet) {
  	if (listener != null) {
  		listener.onPacket(part1, part2, packet);
  	}
  }

  @Override
  public void onEnd() {
  	if (listener != null) {
  		listener.onEnd();
  	}
  }

	@Override
	public void onVerb(String verb, String ns, int numparams, String parameters) {
  	if (listener != null) {
  		listener.onVerb(verb, ns, numparams, parameters);
  	}
	}

	@Override
	public void onCode(int code, String location) {
  	if (listener != null) {
  		listener.onCode(code, location);
  	}
	}

	@Override
	public void onName(String ns, String name) {
  	if (listener != null) {
  		listener.onName(ns, name);
  	}
	}

	@Override
	public void onExtension(String ns, String name, String extension, String id) {
  	if (listener != null) {
  		listener.onExtension(ns, name, extension, id);
  	}
	}

	@Override
	public void onVersion(String version, String collection, String param) {
  	if (listener != null) {
  		listener.onVersion(version, collection, param);
  	}
	}

	@Override
	public void onId(String ns, String name, String id) {
  	if (listener != null) {
  		listener.onId(ns, name, id);
  	}
	}

	@Override
	public void onNamespace(String namespace) {
  	if (listener != null) {
  		listener.onNamespace(namespace);
  	}
	}

	@Override
	public void onContext(String ns, String name, String id, String context) {
  	if (listener != null) {
  		listener.onContext(ns, name, id, context);
  	}
	}

	@Override
	public void onTermination(int terminationCode, String terminationReason, int numparams, String segment, String reference, String context, String message, int numcollections) {
  	if (listener != null) {
  		listener.onTermination(terminationCode, terminationReason, numparams, segment, reference, context, message, numcollections);
  	}
	}
}
