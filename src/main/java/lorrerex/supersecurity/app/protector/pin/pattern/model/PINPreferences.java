/*
 * Wraps one SharedPreferences file behind a string get and a string set, each keyed by a name the
 * caller chooses. Writes use apply, so a following read sees the value at once while the disk
 * write happens in the background. The question list is stored as a JSON array's text, parsed
 * again on every read and rewritten whole on every add.
 */
package lorrerex.supersecurity.app.protector.pin.pattern.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * All settings of the app, kept as strings in one private preferences file. Custom security
 * questions are one JSON array under FAVORITES, in the order they were added.
 */
public class PINPreferences {
	private static final String PREFS_NAME = "PIN_PREFERENCES";
	private static final String FAVORITES = "favorites";
	private final SharedPreferences preferences;

	public PINPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns defaultValue when the key was never set.
	 */
	public String getPreference(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public void setPrefrence(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	/**
	 * Returns the custom questions in the order added, or null when none was ever added.
	 */
	public List<String> getFavorites(Context context) {
		String stored = preferences.getString(FAVORITES, null);
		if (stored == null)
			return null;
		List<String> favorites = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(stored);
			for (int i = 0; i < array.length(); i++)
				favorites.add(array.getString(i));
		} catch (JSONException e) {
			// On malformed text the method still returns a list rather than null, holding whatever
			// was read before the error, possibly nothing.
			e.printStackTrace();
		}
		return favorites;
	}

	public void addFavorite(Context context, String question) {
		List<String> favorites = getFavorites(context);
		// Example: a stored ["a"] becomes ["a","b"] after adding "b"; a repeated question is
		// appended again, not merged.
		JSONArray array = favorites == null ? new JSONArray() : new JSONArray(favorites);
		array.put(question);
		setPrefrence(FAVORITES, array.toString());
	}

}
