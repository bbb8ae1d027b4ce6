import MidaRix.ByteBuffer;
import MidaRix.EventHandler;
import MidaRix.ForwardingParser;
import MidaRix.OpenPgpIntegrityPacket;
import MidaRix.SchemaRegistry;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The one short example of the library calls: a schema lookup, an OpenPGP integrity-protected
 * packet round trip, and a ForwardingParser run.
 */
public class LibraryExample {
	public static void main(String[] args) throws Exception {
		SchemaRegistry registry = SchemaRegistry.getDefault();
		System.out.println(registry.getTableNames().length + " scripts; boxes.rsd found: " + registry.hasTable("boxes.rsd"));

		byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII); // 128-bit AES key
		byte[] text = "Hello, packet.".getBytes(StandardCharsets.UTF_8);
		OpenPgpIntegrityPacket packet = new OpenPgpIntegrityPacket();
		packet.encryptPacket(key, 0, 128, text, text.length);
		ByteBuffer encoded = new ByteBuffer();
		packet.write(encoded);
		OpenPgpIntegrityPacket read = new OpenPgpIntegrityPacket();
		read.parse(encoded.getBytes(), 0, encoded.length());
		ByteBuffer plain = new ByteBuffer();
		read.decryptInto(key, 0, 128, plain);
		read.verifyIntegrity();
		System.out.println(encoded.length() + "-byte packet decrypts to: " + plain.toText());

		EventHandler printer = (EventHandler) Proxy.newProxyInstance(EventHandler.class.getClassLoader(),
				new Class<?>[] { EventHandler.class },
				(proxy, m, a) -> { System.out.println(m.getName() + (a == null ? "" : Arrays.toString(a))); return null; });
		new ForwardingParser(printer).process("namespace|urn:crm\nverb|GET|urn:crm|id,name\nend\n");
	}
}
