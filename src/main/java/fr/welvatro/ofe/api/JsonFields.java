/*
 * Static helpers that read one typed field from a JSON object. They return null instead of
 * throwing when the object is null or the field is absent or unconvertible, and most of these
 * cases log a warning. Dates use the API client's shared date format.
 */
package fr.welvatro.ofe.api;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFields {

    private static final String TAG = JsonFields.class.getSimpleName();

    public static Integer getInteger(JSONObject json, String field) {
        Integer res = null;
        if (json != null) {
            try {
                // Any JSONException, whether the field is absent or not convertible to int, leaves
                // res null. The log says "missing" in both cases.
                res = json.getInt(field);
            } catch (JSONException e) {

                Log.w(TAG, "field " + field + " is missing");
            }
        }

        return res;
    }

    public static String getString(JSONObject json, String field) {
        String res = null;
        // isNull is true for both an absent key and JSON null, so either case returns null without
        // a warning.
        if (json != null && !json.isNull(field)) {
            res = json.optString(field, null);
        }
        return res;
    }

    public static Boolean getBoolean(JSONObject json, String field) {
        Boolean res = null;
        if (json != null) {
            try {
                res = json.getBoolean(field);
            } catch (JSONException e) {

                Log.w(TAG, "field " + field + " is missing");
            }
        }
        return res;
    }

    public static URL getUrl(JSONObject json, String field) {
        URL res = null;
        if (json != null) {
            // The string is declared outside the try so the malformed-URL warning can show the raw
            // text.
            String urlStr = null;
            try {
                urlStr = json.getString(field);
                res = new URL(urlStr);
            } catch (JSONException e) {
                Log.w(TAG, "field " + field + " is missing");
            } catch (MalformedURLException e) {
                // A present string that is not a valid URL is logged with its text and yields
                // null.
                Log.w(TAG, "malformed URL " + field + ": " + urlStr);
            }
        }
        return res;
    }

    public static Date getDate(JSONObject json, String field) {
        Date res = null;
        if (json != null) {
            String dateStr = null;
            try {
                dateStr = json.getString(field);
                // A present string that does not match DATE_FORMAT gives a ParseException, which
                // is logged with the raw text and yields null.
                res = ApiClient.DATE_FORMAT.parse(dateStr);
            } catch (JSONException e) {
                Log.w(TAG, "field " + field + " is missing");
            } catch (ParseException e) {
                Log.w(TAG, "malformed date " + field + ": " + dateStr);
            }
        }
        return res;
    }

    public static Double getDouble(JSONObject json, String field) {
        Double res = null;
        if (json != null) {
            try {
                // As with getInt, a field that is absent or not numeric leads to the same
                // "missing" warning and a null result.
                res = json.getDouble(field);
            } catch (JSONException e) {
                Log.w(TAG, "field " + field + " is missing");
            }
        }

        return res;
    }
}
