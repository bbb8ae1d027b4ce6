package MidaRix;

/**
 * Compares the names and hosts of records for CandidateGroups.
 */
class Matcher {
	/**
	 * Null-safe equality that ignores case: two nulls are equal, a null and a value are not.
	 * CandidateGroups.findPeer uses this one test both for hosts, which are host names and so
	 * ignore case (EXAMPLE.com is example.com), and for record names, which in this library
	 * ignore case too (SchemaRegistry and StringUtil.equalsText match names that way).
	 */
	static boolean isEqual(String a, String b) {
		return StringUtil.equalsText(a, b);
	}
}
