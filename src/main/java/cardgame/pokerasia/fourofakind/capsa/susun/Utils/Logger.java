package cardgame.pokerasia.fourofakind.capsa.susun.Utils;

import android.util.Log;

/**
 * Writes the app's messages to the Android log.
 */
public class Logger {

	/**
	 * Tests read these lines back through Robolectric's ShadowLog, at INFO and DEBUG.
	 */
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
