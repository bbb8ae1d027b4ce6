/*
 * Exercises three library parts: SchemaRegistry lookups of the bundled schema scripts,
 * CandidateGroups merging candidates into disjoint sets and finding peers among them, and
 * CrlfNormalizingStream rewriting every line end as CRLF. The stream is read both byte by byte and
 * in bulk, since the two read paths must give the same bytes.
 */
package MidaRix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

class LibraryTest {
	@Test
	void schemaRegistryLookups() throws SchemaException {
		SchemaRegistry registry = SchemaRegistry.getDefault();
		// Compared as sorted sets so order is ignored; the length check below also rules out
		// duplicates, as 26 names are listed.
		assertEquals(new TreeSet<>(List.of("ADDCONTACTTOBOX.RSB", "BOXES.RSD", "BOXESCONTACTS.RSD",
				"BOXESORGANIZATIONS.RSD", "COMMENTS.RSD", "CONTACTS.RSD", "EMAILFILTERS.RSD", "FILES.RSD",
				"MEETINGS.RSD", "NEWSFEEDS.RSD", "ORGANIZATIONS.RSD", "PIPELINES.RSD", "SNIPPETS.RSD",
				"STAGES.RSD", "SYS_ACTIVATELICENSE.RSB", "SYS_CLEARMETADATACACHE.RSB", "SYS_CONNECT.RSD",
				"SYS_EXTENSIONCOLUMNS.RSD", "SYS_INDEXES.RSD", "SYS_INSTALLTRIALLICENSE.RSB", "TASKS.RSD",
				"TEAMMEMBERS.RSD", "TEAMS.RSD", "THREADS.RSD", "USERS.RSD", "WEBHOOKS.RSD")),
				new TreeSet<>(List.of(registry.getTableNames())));
		assertEquals(26, registry.getTableNames().length);
		assertNotNull(registry.getTable("BOXES.RSD"));
		// Lookup ignores case, and open("streak") returns the very table object of the default
		// registry; the extension is still required, as the next line shows.
		assertSame(registry.getTable("BOXES.RSD"), SchemaRegistry.open("streak").getTable("boxes.Rsd"));
		assertNull(registry.getTable("Boxes"));
		// An unknown schema name yields an empty registry rather than an error.
		SchemaRegistry unknown = SchemaRegistry.open("NoSuchSchema");
		assertEquals(0, unknown.getTableNames().length);
		assertNull(unknown.getTable("BOXES.RSD"));
	}

	private static Candidate candidate(String name, String host) {
		// findPeer matches candidates by the record's name and its host Reference.
		return new Candidate(new Record(name, new Reference(host)));
	}

	@Test
	void unionMergesGroupsTransitively() {
		// a and c share host h1, b and d share h2, yet groups form only from union calls, not from
		// hosts.
		Candidate a = candidate("a", "h1"), b = candidate("b", "h2"), c = candidate("c", "h1"), d = candidate("d", "h2");
		CandidateGroups groups = new CandidateGroups();
		// A new group starts with both candidates.
		groups.union(a, b);
		groups.union(c, d);
		// CandidateGroups compares as a list of sets, in the order the groups were made.
		assertEquals(List.of(Set.of(a, b), Set.of(c, d)), groups);
		// b's group is folded into c's and dropped, so no candidate sits in two groups.
		groups.union(b, c);
		assertEquals(List.of(Set.of(a, b, c, d)), groups);
		// Both already in one group, so nothing changes.
		groups.union(a, d);
		assertEquals(List.of(Set.of(a, b, c, d)), groups);
		// A second candidate in no group joins the first's group.
		Candidate e = candidate("e", "h1");
		groups.union(a, e);
		assertEquals(List.of(Set.of(a, b, c, d, e)), groups);
	}

	@Test
	void findPeerAndRemoveSingletons() {
		Candidate box1 = candidate("box", "h1"), box2 = candidate("box", "h2"), box3 = candidate("box", "h3");
		Candidate solo = candidate("solo", "h1");
		CandidateGroups groups = new CandidateGroups();
		groups.union(box1, box2);
		// The peer is the record in the first record's group whose reference matches the given
		// one.
		assertSame(box2.getRecord(), groups.findPeer(box1.getRecord(), box2.getRecord().getReference()));
		groups.union(box3, box1);
		groups.add(new HashSet<>(Set.of(solo)));
		// Names and hosts match ignoring case.
		assertSame(box3.getRecord(), groups.findPeer(new Record("BOX", new Reference("H2")), new Reference("h3")));
		assertNull(groups.findPeer(box1.getRecord(), new Reference("h9")));
		// box1 itself is on h1, and a record is never its own peer.
		assertNull(groups.findPeer(box1.getRecord(), new Reference("h1")));
		// solo's group has no other member.
		assertNull(groups.findPeer(solo.getRecord(), new Reference("h1")));
		// A record in no group has no peer.
		assertNull(groups.findPeer(new Record("none", new Reference("h1")), new Reference("h2")));
		// Only the one-member set added by hand is dropped.
		groups.removeSingletons();
		assertEquals(List.of(Set.of(box1, box2, box3)), groups);
	}

	private static InputStream crlf(String text) throws IOException {
		return new CrlfNormalizingStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII)));
	}

	@Test
	void crlfStreamMakesEveryLineEndCrlf() throws IOException {
		// Traced: a's lone CR, b's lone LF and d's LF each become CRLF, c's CRLF stays, and
		// "\n\r\r\n" gives three line ends.
		String text = "a\rb\nc\r\nd\n\r\r\n";
		String expected = "a\r\nb\r\nc\r\nd\r\n\r\n\r\n";
		InputStream in = crlf(text);
		StringBuilder read = new StringBuilder();
		for (int b = in.read(); b != -1; b = in.read()) {
			read.append((char) b);
		}
		assertEquals(expected, read.toString());
		// readAllBytes reads through read(byte[], int, int) until it gives -1.
		InputStream all = crlf(text);
		// The timeout turns a bulk read that never reports end of stream into a failure instead of
		// a hang.
		assertEquals(expected, new String(assertTimeoutPreemptively(Duration.ofSeconds(5), all::readAllBytes),
				StandardCharsets.US_ASCII));
		// An empty source gives -1, not 0, from the bulk read.
		assertEquals(-1, crlf("").read(new byte[4], 0, 4));
	}
}
