package MidaRix;

/**
 * Where a record is held: its host.
 */
class Reference {
	private final String host;

	Reference(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}
}
