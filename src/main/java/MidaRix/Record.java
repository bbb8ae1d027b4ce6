package MidaRix;

/**
 * A named record and the reference to where it is held.
 */
class Record {
	private final String name;
	private final Reference reference;

	Record(String name, Reference reference) {
		this.name = name;
		this.reference = reference;
	}

	public String getName() {
		return name;
	}

	public Reference getReference() {
		return reference;
	}
}
