/*
 * Opens the app's private SharedPreferences, in a file named after its package, and keeps it in a
 * field.
 */
package cardgame.pokerasia.fourofakind.capsa.susun.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own SharedPreferences.
 */
public class Preferences {

	private SharedPreferences sharedPreferences;

	public Preferences(Context context) {
		sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}
}
