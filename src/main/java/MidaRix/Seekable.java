package MidaRix;

/**
 * A reader whose position can be read and moved.
 */
public interface Seekable {
	boolean seek(int location) throws Exception;

	int getLocation() throws Exception;

	void setLocation(int location) throws Exception;

	int getLength() throws Exception;

	boolean isAtStart() throws Exception;

	boolean isAtEnd() throws Exception;

	boolean canSeek();
}
