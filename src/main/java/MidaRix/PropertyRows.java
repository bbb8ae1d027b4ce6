package MidaRix;

import java.util.List;

/**
 * A forward-only cursor over catalog rows of 18 columns each.
 */
public class PropertyRows {
	private final List<String[]> rows;
	private int current = -1;

	PropertyRows(List<String[]> rows) {
		this.rows = rows;
	}

	/** Moves to the next row; false past the last one. */
	public boolean next() {
		current++;
		return current < rows.size();
	}

	/** Column i of the current row; an empty column gives "". */
	public String getString(int i) {
		return rows.get(current)[i];
	}

	/** True when column 7 of the current row is "true", ignoring case. */
	public boolean isVisible() {
		return "true".equalsIgnoreCase(getString(7));
	}
}
