/*
 * Base for parsers that turn a server reply into an entity; subclasses implement parseInBackgroud
 * and read fields through the two helpers, which throw JSONException when a key is missing.
 */
package com.altavel.adsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a server reply into the entity T.
 */
public abstract class JsonParser<T> {
    public abstract Object parseInBackgroud(Object obj);

    protected String getStringValue(JSONObject json, String key) throws JSONException {
        return json.getString(key);
    }

    protected int getIntegerValue(JSONObject json, String key) throws JSONException {
        return json.getInt(key);
    }
}
