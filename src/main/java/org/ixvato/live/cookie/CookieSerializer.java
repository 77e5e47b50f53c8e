/*
 * Turns an HttpClient CookieStore into a JSON array string and back, so cookies can be kept as
 * text. toJson builds the text by hand: the append*Field helpers each write one "key":value pair
 * followed by a comma, and the caller trims the surplus commas. fromJson parses the text with
 * org.json and rebuilds BasicClientCookie objects. Both sides use the same six keys, and an expiry
 * of 0 stands for "no expiry date" in both directions. A null input gives null from either method.
 */
package org.ixvato.live.cookie;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CookieSerializer {
	
	/**
	 * Copies the store's cookies into a separate list first, so the loop walks a fixed snapshot.
	 * Two cookies give [{...},{...}]; an empty store gives "[]".
	 */
	public static synchronized String toJson(CookieStore cookieStore) {
		if (cookieStore != null) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("[");
			List<Cookie> list = new CopyOnWriteArrayList<Cookie>();
			list.addAll(cookieStore.getCookies());
			for (int i = 0; i < list.size(); i++) {
				Cookie cookie = list.get(i);
				buffer.append("{");
				appendIntField(buffer, "version", cookie.getVersion());
				appendStringField(buffer, "name", cookie.getName());
				appendStringField(buffer, "value", cookie.getValue());
				appendStringField(buffer, "path", cookie.getPath());
				appendStringField(buffer, "domain", cookie.getDomain());
				// A cookie with no expiry date is written as 0, which fromJson turns back into a
				// null date.
				appendLongField(buffer, "expiry", cookie.getExpiryDate() == null ? 0 : cookie.getExpiryDate().getTime());
				// drop the trailing comma of the last field
				buffer.deleteCharAt(buffer.length() - 1);
				buffer.append("}");
				buffer.append(",");
			}
			// With no cookies the buffer holds only "[", so an unguarded delete would remove the
			// bracket itself.
			if (!list.isEmpty()) {
				// drop the trailing comma of the last cookie
				buffer.deleteCharAt(buffer.length() - 1);
			}
			buffer.append("]");
			return buffer.toString();
		}
		else {
			return null;
		}
	}

	/**
	 * Every key must be present, because getString, getInt and getLong throw JSONException when a
	 * key is missing. Non-array text also throws. Null input returns null, not an empty store.
	 */
	public static CookieStore fromJson(String input) throws JSONException {
		CookieStore cookieStore = new BasicCookieStore();
		if (input != null) {
			JSONArray array = new JSONArray(input);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String name = obj.getString("name");
				String value = obj.getString("value");
				int version = obj.getInt("version");
				String path = obj.getString("path");
				String domain = obj.getString("domain");
				long expiry = obj.getLong("expiry");
				BasicClientCookie cookie = new BasicClientCookie(name, value);
				cookie.setExpiryDate(expiry == 0 ? null:new Date(expiry));
				cookie.setDomain(domain);
				cookie.setPath(path);
				cookie.setVersion(version);
				cookieStore.addCookie(cookie);
			}
			return cookieStore;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Each helper leaves a trailing comma, and the caller must delete the last one before closing
	 * the object.
	 */
	public static void appendIntField(StringBuffer buffer, String name, int value) {
		buffer.append("\"").append(name).append("\":");
		buffer.append(value);
		buffer.append(",");
	}
	
	public static void appendLongField(StringBuffer buffer, String name, long value) {
		buffer.append("\"").append(name).append("\":");
		buffer.append(value);
		buffer.append(",");
	}
	
	public static void appendStringField(StringBuffer buffer, String name, String value) {
		buffer.append("\"").append(name).append("\":");
		// A null value is written as the quoted text "null". After a round trip, a null path or
		// domain therefore comes back as the four-letter string "null".
		buffer.append(value == null ? "\"null\"" : JSONObject.quote(value));
		buffer.append(",");
	}

}
