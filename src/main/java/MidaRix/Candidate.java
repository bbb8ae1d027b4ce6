package MidaRix;

/**
 * A member of a CandidateGroups group: it stands for one record. Two candidates are the same
 * group member only when they are the same object.
 */
class Candidate {
	private final Record record;

	Candidate(Record record) {
		this.record = record;
	}

	public Record getRecord() {
		return record;
	}
}
