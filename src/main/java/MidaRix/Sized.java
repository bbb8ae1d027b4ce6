package MidaRix;

/**
 * A reader that knows how much it has read.
 */
public interface Sized {
	int getReadSize();

	int getReadCount() throws Exception;
}
