/*
 * Wraps android.util.Log behind switches: verbose and info write only when their test flag is
 * true, and the Noop methods drop every message.
 */
package com.dorvavo.magclonerreader.util;

import android.util.Log;

// Logging helpers

public class DebugLog {
	
	private static final boolean logVerbose = false;
	private static final boolean logInfo = true;
	private static final boolean logDebug = true;
	private static final boolean logWarn = true;
	private static final boolean logError = true;
	private static final boolean logTrace = true;
	private static final boolean logWtf = true;

	public static void verbose(String tag, String message) {
		// logVerbose is false, so verbose writes nothing.
		verboseIf(tag, message, logVerbose);
	}
	
	public static void verboseIf(String tag, String message, boolean testVar) {
		if (testVar) {
			Log.v(tag, message);
		}
	}
	
	
	public static void infoNoop(String tag, String message) {	
		
	}
	
	public static void info(String tag, String message) {
		// Passes a literal false, so info never writes to the log, whatever logInfo holds.
		infoIf(tag, message, false);
	}
	
	public static void infoIf(String tag, String message, boolean testVar) {
		if (testVar) {
			Log.i(tag, message);
		}
	}
	
	public static void debugNoop(String tag, String message) {	
		
	}
	
	public static void warnNoop(String tag, String message) {	
		
	}
	
	public static void errorNoop(String tag, String message) {	
		
	}

}
