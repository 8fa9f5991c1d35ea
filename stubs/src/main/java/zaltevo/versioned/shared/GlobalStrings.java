// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.versioned.shared;

import java.util.ListResourceBundle;

/**
 * The global strings read by {@link BaseResource#getGlobalString}.
 */
public class GlobalStrings extends ListResourceBundle {
	@Override
	protected Object[][] getContents() {
		return new Object[][] { { "FONT_FAMILY_NAME_DIALOG", "Dialog" } };
	}
}
