/*
 * Converts between strings and org.json JSONObject. A null, empty or malformed string yields null,
 * and a null object yields "".
 */
package com.nearme.priravel.br.common.helper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonHelper {

	public static JSONObject ParseJsonFromString(String jsonString) {
		JSONObject json = null;
		try {
			if (null == jsonString || jsonString.equals(""))
				return json;
			json = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String JsonToString(JSONObject json) {
		String result = "";
		if (null == json)
			return result;
		result = json.toString();
		return result;
	}

}
