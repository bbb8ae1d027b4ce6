package MidaRix;

/**
 * Turns a query on a virtual view into the SQL that answers it from the metadata tables.
 */
public abstract class QueryTranslator {
	protected MetadataReader reader;

	protected QueryTranslator(MetadataReader reader) {
		this.reader = reader;
	}

	/** The SQL that answers parsed, or null when this translator does not know the query. */
	protected abstract String queryFor(String parsed);
}
