/*
 * Base class for readers that expose rows as columns, with one converter per column, and pass size
 * and positioning queries to a wrapped delegate reader. The constructor reads configuration
 * settings, including which column types may have type errors ignored. A subclass fills columns
 * and then calls buildConverters, so both arrays line up by index. Positioning calls use the
 * delegate only when it implements Sized or Seekable, and otherwise return neutral values.
 */
package MidaRix;

import java.sql.Types;

abstract class AbstractColumnReader extends BaseReader implements Sized, Seekable {
	/**
	 * <p>True if closed.</p>
	 */
	protected boolean closed = false;
	/**
	 * <p>Stores configuration properties.</p>
	 */
	protected Configuration config;
	protected Environment environment;
	protected Column[] columns;
	protected ColumnConverter[] converters;
	protected int[] ignoredTypes;
	/**
	 * <p>Hide customer data in exception messages.</p>
	 */
	protected boolean hideCustomerData;
	
	protected AbstractColumnReader(Configuration config, Settings settings) {
		super(settings);
		this.config = config;
		this.environment = config.getEnvironment();
		// Defaults to false when the setting is absent.
		this.hideCustomerData = this.config.getBoolean("HideCustomerDataInExceptions", false);
		try {
			// Any exception while reading or parsing this setting is swallowed, so a bad value
			// never stops construction.
			configureIgnoredTypes(config.getString("ignoretypeerrors"));
		} catch (Exception ignored) {}
	}
	
	@Override
	public void close() throws Exception {
		closed = true;
		// Nulling columns makes getColumnCount fall back to the base class count after close.
		columns = null;
		converters = null;
		ignoredTypes = null;
		super.close();
	}
	
	@Override
	public Column[] getColumns() throws Exception {
		return columns;
	}
	
	@Override
	public int getColumnCount() {
		if (columns != null) {
			return columns.length;
		}
		return super.getColumnCount();
	}

	@Override
	public int getReadSize() {
		// Returns 0 when the delegate cannot report sizes, rather than failing.
		if (delegate instanceof Sized) return ((Sized)delegate).getReadSize();
		return 0;
	}

	@Override
	public int getReadCount() throws Exception { return delegate instanceof Sized ? ((Sized)delegate).getReadCount() : 0; }

	@Override
	public boolean seek(int alocation) throws Exception {
		// Returns false when the delegate is not Seekable; otherwise returns the delegate's own
		// answer.
		if (delegate instanceof Seekable) {
			return ((Seekable)delegate).seek(alocation);
		}
		return false;
	}

	@Override
	public int getLocation() throws Exception {
		if (delegate instanceof Seekable) {
			return ((Seekable)delegate).getLocation();
		}
		return 0;
	}

	@Override
	public void setLocation(int alocation) throws Exception {
		if (delegate instanceof Seekable) ((Seekable)delegate).setLocation(alocation);
	}

	@Override
	public int getLength() throws Exception {
		if (delegate instanceof Seekable) return ((Seekable)delegate).getLength();
		return 0;
  }

  @Override
  public boolean isAtStart() throws Exception {
		if (delegate instanceof Seekable) return ((Seekable)delegate).isAtStart();
		return false;
	}

	@Override
	public boolean isAtEnd() throws Exception {
		if (delegate instanceof Seekable) return ((Seekable)delegate).isAtEnd();
		return false;
	}

	@Override
	public boolean canSeek() {
		if (delegate instanceof Seekable) return ((Seekable)delegate).canSeek();
		return false;
	}
	
	/**
	 * <p>Configures the ignoredTypes type array.</p>
	 * @param aIgnoredTypeErrors comma-separated list of "int" type codes, or "*" for all.
	 */
	public void configureIgnoredTypes(String aIgnoredTypeErrors) {
		// Three states: null ignores no types, an empty array ignores every type, and a filled
		// array lists the codes, e.g. "4,12" gives {4, 12}.
		this.ignoredTypes = null;
		if (!StringUtil.isEmpty(aIgnoredTypeErrors)) {
			String types[] = StringUtil.split(aIgnoredTypeErrors, ',');
			this.ignoredTypes = new int[types.length];
			for (int i = 0; i < types.length; ++i) {
				String id = types[i];
				// A "*" anywhere overrides every other entry, so "4,*" yields the empty all-types
				// array.
				if (id.equals("*")) {
					// All.
					this.ignoredTypes = new int[0];
					return;
				}
				this.ignoredTypes[i] = IntParser.parse(id);
			}
		}
	}
	
	protected boolean isIgnoredType(int columnType) {
		if (this.ignoredTypes == null) {
			return false;
		} else if (this.ignoredTypes.length == 0) {
			return true;
		}
		for (int i : this.ignoredTypes) {
			if (i == columnType) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Needs columns set first. Converter i serves column i: timestamp, time and date columns get a
	 * typed converter, and every other column uses the default factory.
	 */
	protected void buildConverters() throws Exception {
		int colCount = this.columns.length;
		this.converters = new ColumnConverter[colCount];
		for (int i = 0; i < colCount; ++i) {
			Column column = this.columns[i];
			switch (column.getType()) {
				case Types.TIMESTAMP:
				case Types.TIME:
				case Types.DATE:
					this.converters[i] = TypedConverterFactory.create(config, column);
					break;
				default:
					this.converters[i] = DefaultConverterFactory.create(config, column);
					break;
			}
		}
	}
}
