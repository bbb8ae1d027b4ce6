/*
 * Checks that ForwardingParser turns pipe-separated line records into EventHandler calls in input
 * order, and returns the text after the end record unparsed. A dynamic proxy serves as the handler
 * and logs each call as its method name plus argument list, so one list comparison checks both
 * order and arguments. Malformed input must raise RuntimeParseException, whose message names the
 * line and whose cause is a PgpException carrying code 2.
 */
package MidaRix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ForwardingParserTest {
	/** Every kind once, an empty line, a CRLF line, then text after the end record. */
	private static final String INPUT = "namespace|urn:a\nname|urn:a|Box\nid|urn:a|Box|7\n"
			+ "context|urn:a|Box|7|ctx\nextension|urn:a|Box|ext|7\n\nversion|1.0|coll|p\n"
			+ "verb|GET|urn:a|x,y,z\nsegment|S1|GET|a,b|body\npacket|p1|p2|data\ncode|42|here\r\n"
			+ "termination|3|done||seg|ref|ctx|bye|c1,c2\nend\nname|urn:a|Next\n";

	/** A handler that records each event as its method name and arguments. */
	private static EventHandler recorder(List<String> events) {
		// args is null for a method without parameters such as onEnd, hence the empty array, which
		// logs as "onEnd[]".
		return (EventHandler) Proxy.newProxyInstance(EventHandler.class.getClassLoader(),
				new Class<?>[] {EventHandler.class}, (proxy, m, args) -> {
					events.add(m.getName() + Arrays.asList(args == null ? new Object[0] : args));
					return null;
				});
	}

	@Test
	void processForwardsEveryEventInOrder() {
		List<String> events = new ArrayList<>();
		String rest = new ForwardingParser(recorder(events)).process(INPUT);
		// The empty line gives no event and the CRLF line gives "here" without its CR; comma lists
		// arrive as counts, e.g. "a,b" as 2 and the empty termination field as 0.
		assertEquals(List.of("onNamespace[urn:a]", "onName[urn:a, Box]", "onId[urn:a, Box, 7]",
				"onContext[urn:a, Box, 7, ctx]", "onExtension[urn:a, Box, ext, 7]", "onVersion[1.0, coll, p]",
				"onVerb[GET, urn:a, 3, x,y,z]", "onSegment[S1, GET, 2, body]", "onPacket[p1, p2, data]",
				"onCode[42, here]", "onTermination[3, done, 0, seg, ref, ctx, bye, 2]", "onEnd[]"), events);
		// Parsing stops at end, so the next record comes back as text with its newline.
		assertEquals("name|urn:a|Next\n", rest);
	}

	@Test
	void processWithoutHandlerDropsEvents() {
		// Without a handler the parser still reads up to end and returns the same remainder.
		assertEquals("name|urn:a|Next\n", new ForwardingParser().process(INPUT));
	}

	@Test
	void malformedRecordThrowsWithCodeAndLine() {
		ForwardingParser fp = new ForwardingParser(recorder(new ArrayList<>()));
		for (String[] c : new String[][] {{"namespace|a\nbox|1", "line 2: unknown record kind 'box'"},
				{"name|a", "line 1: name takes 2 fields, not 1"},
				{"end|", "line 1: end takes 0 fields, not 1"},
				{"\ncode|4x|here", "line 2: '4x' is not an integer"}}) {
			RuntimeParseException e = assertThrows(RuntimeParseException.class, () -> fp.process(c[0]));
			assertEquals(2, ((PgpException) e.getCause()).getCode());
			assertEquals(c[1], e.getMessage());
		}
	}
}
