package com.dorrevik.android.base.net.parser;

import org.json.JSONObject;

/**
 * Turns a JSON reply of the server into the object handed to the request's callback.
 */
public interface ResponseParser {

	/**
	 * res is the reply body already parsed into one JSON object.
	 */
	Object parse(JSONObject res);

	/**
	 * A name for the parser, for logs.
	 */
	String getClassName();
}
