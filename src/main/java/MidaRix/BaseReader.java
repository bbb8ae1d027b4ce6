package MidaRix;

/**
 * Base of the column readers: a reader may hand size and seek calls on to a delegate reader.
 */
public class BaseReader {
	/** The reader this one hands calls on to, or null. */
	protected BaseReader delegate;
	protected Settings settings;

	public BaseReader(Settings settings) {
		this.settings = settings;
	}

	/** Closes the delegate, when there is one. */
	public void close() throws Exception {
		if (delegate != null) {
			delegate.close();
		}
	}

	/** The columns read: the delegate's, or none. */
	public Column[] getColumns() throws Exception {
		return delegate != null ? delegate.getColumns() : null;
	}

	public int getColumnCount() {
		return delegate != null ? delegate.getColumnCount() : 0;
	}
}
