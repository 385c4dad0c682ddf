package fr.welvatro.ofe.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import fr.welvatro.ofe.OfeApplication;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionState;

/**
 * Manipulations des infos userPrefs de l'utilisateur
 */
public final class UserPreferences {

	/**
	 * Enregistre la session en prefs
	 */
	public static void saveSession(SessionState sessionState) {
		writePref("token", sessionState.token);
		// loadSession reads this back with ConnectionState.valueOf, so the stored text must be a
		// constant name.
		writePref("type", sessionState.connectionState.toString());
	}

	/**
	 * Charge la session enregistrée
	 */
	public static void loadSession(SessionState sessionState) {
		String token = readPref("token", "");
		String connectionStateStr = readPref("type", ConnectionState.DISCONNECTED.toString());

		sessionState.token = token;
		// valueOf throws IllegalArgumentException for any stored text that is not a
		// ConnectionState name.
		sessionState.connectionState = ConnectionState.valueOf(connectionStateStr);
	}
	
	/**
	 * Sauve le login (email)
	 */
	public static void saveLogin(String email) {
		writePref("login", email);
	}
	
	/**
	 * Charge le login (email)
	 */
	public static String getLogin() {
		// Returns "" when no login was saved. SendIssueActivity uses it to prefill its email
		// field.
		return readPref("login", "");
	}

	/**
	 * Sauve le prénom de l'utilisateur
	 */
	public static void saveFirstName(String firstName) {
		writePref("prenom", firstName);
	}

	/**
	 * Sauve le nom de l'utilisateur
	 */
	public static void saveLastName(String lastName) {
		writePref("nom", lastName);
	}

	/**
	 * Sauve l'id utilisateur
	 */
	public static void saveUserId(String userId) {
		writePref("user_id", userId);
	}
	
	/**
	 * Renvoie l'id utilisateur
	 */
	public static String getUserId() {
		// Returns null, not "", when no id was ever saved.
		return readPref("user_id", null);
	}

	/**
	 * Renvoie le prénom et le nom de l'utilisateur
	 */
	public static String getFullName() {
		// "Jean" + "Martin" gives "Jean Martin". Only a last name gives "Martin", and only a first
		// name gives "Jean " with a trailing space.
		StringBuilder sb = new StringBuilder();
		String firstName = readPref("prenom", "");
		sb.append(firstName);
		if (sb.length() > 0) {
			sb.append(" ");
		}
		String lastName = readPref("nom", "");
		sb.append(lastName);

		return sb.toString();
	}
	
	// accesseurs SharedPreferences
	
	private static void writePref(String key, String value) {
		// All reads and writes share the private "OfePrefs" file. OfeApplication.getContext() must
		// be set before any call.
		SharedPreferences prefs = OfeApplication.getContext()
				.getSharedPreferences("OfePrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// A null key is stored under "".
		editor.putString(key == null ? "" : key, value);
		// commit() writes synchronously, so a read right after sees the new value.
		editor.commit();
	}

	private static String readPref(String key, String defVal) {
		SharedPreferences prefs = OfeApplication.getContext()
				.getSharedPreferences("OfePrefs", Context.MODE_PRIVATE);
		return prefs.getString(key, defVal);
	}

}
