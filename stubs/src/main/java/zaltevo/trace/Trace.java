// Stands in for the array maker's SYMbol protocol library (not in the tree), written from the project's callers.
package zaltevo.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Trace output by numbered area, through java.util.logging (logger
 * {@code zaltevo.trace.<area>}).
 */
public final class Trace {
	private Trace() {
	}

	public static boolean isTracing(int area, Level level) {
		return logger(area).isLoggable(level);
	}

	public static void println(int area, String message) {
		println(area, Level.INFO, message);
	}

	public static void println(int area, Level level, String message) {
		logger(area).log(level, message);
	}

	private static Logger logger(int area) {
		return Logger.getLogger("zaltevo.trace." + area);
	}
}
