package MidaRix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Disjoint groups of related candidates, each a HashSet. union keeps a candidate in at most one
 * group by merging groups instead of adding duplicates.
 */
class CandidateGroups extends ArrayList<HashSet<Candidate>> {
	/**
	 * <p>Adds a pair of related candidates.  Note that relations are transitive: if there
	 * are pairs A,B and C,D and then B,C are added, then A,B,C will also be
	 * linked, as will B,C,D.  If no group holds the second candidate yet, it joins
	 * the first candidate's group, or a new group holding both candidates is started.</p>
	 * @param first first candidate
	 * @param second second candidate
	 */
	public void union(Candidate first, Candidate second) {
		HashSet<Candidate> group = null;
		for (HashSet<Candidate> set : this) {
			if (set.contains(second)) {
				group = set;
				break;
			}
		}
		if (group != null) {
			HashSet<Candidate> firstGroup = null;
			for (HashSet<Candidate> set : this)
			{
				if (set.contains(first))
				{
					firstGroup = set;
					break;
				}
			}
			// If first already sits in another group, that whole group is folded into second's
			// group and dropped. If it is already in second's group, nothing changes.
			if (firstGroup != null && firstGroup != group) {
				for (Candidate v : firstGroup) {
					group.add(v);
				}
				this.remove(firstGroup);
			} else {
				group.add(first);
			}
		} else {
			for (HashSet<Candidate> set : this) {
				if (set.contains(first)) {
					set.add(second);
					return;
				}
			}
			group = new HashSet<Candidate>();
			group.add(first);
			group.add(second);
			add(group);
		}
	}

	/**
	 * <p>Finds a peer candidate of the specified record (two candidates are peers if
	 * union has been called for them or if they are linked indirectly).  Only accepts
	 * candidates whose host matches the host of the given reference.</p>
	 * @param record record to look up
	 * @param hostReference reference whose host the peer must match
	 * @return peer record or null
	 */
	public Record findPeer(Record record, Reference hostReference) {
		HashSet<Candidate> recordGroup = null;
		Record found = null;
		// Only the inner loop breaks, so if several groups hold a name and host match, the last
		// one found wins.
		for (HashSet<Candidate> group : this) {
			for (Candidate v : group) {
				Record candidateRecord = v.getRecord();
				if (Matcher.isEqual(candidateRecord.getName(), record.getName()) && 
						Matcher.isEqual(candidateRecord.getReference().getHost(), record.getReference().getHost())) {
					recordGroup = group;
					found = candidateRecord;
					break;
				}
			}
		}
		if (recordGroup == null) {
			return null;
		}
		for (Candidate v : recordGroup) {
			Record peer = v.getRecord();
			// Identity comparison skips the matched record itself, so a group of one matching
			// record yields null.
			if (found != peer && Matcher.isEqual(peer.getReference().getHost(), hostReference.getHost())) {
				return peer;
			}
		}
		return null;
	}

	/**
	 * Drops groups with fewer than two members. They are collected first because removing while
	 * iterating this list would throw ConcurrentModificationException.
	 */
	public void removeSingletons() {
		List<HashSet<Candidate>> singletons = null;
		for (HashSet<Candidate> group : this) {
			if (group.size() < 2) {
				if (singletons == null) {
					singletons = new ArrayList<HashSet<Candidate>>();
				}
				singletons.add(group);
			}
		}
		if (singletons != null) {
			for (HashSet<Candidate> group : singletons) {
				this.remove(group);
			}
		}
	}
}
