/*
 * Reads typed values from a string map supplied at construction. Each getter returns the given
 * default when the map is null or lacks the key. When the key is present, each getter parses the
 * stored text in its own way rather than falling back to the default.
 */
package com.brineria.gameworks_adsdk.utils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertyReader {

    private HashMap<String, String> prop = null;

    public PropertyReader(HashMap<String, String> p){
        this.prop = p;
    }



    /**
     * The pattern needs a literal dot, with digits optional on either side. "3.5f" gives 3.5 and
     * ".5" gives 0.5, while "12" has no match and returns the default.
     */
    private final static String  regexFloat = "\\d*[.]\\d*";

    public float getFloat(String key) {
        return this.getFloat(key,0f);
    }

    public float getFloat(String key, float defaultValue) {
        if(this.prop==null){return defaultValue;}
        if (this.prop.containsKey(key)) {
            String tStr = this.prop.get(key);
            Pattern p = Pattern.compile(regexFloat);
            Matcher m = p.matcher(tStr);
            if (m.find()) {
                return Float.parseFloat(m.group());
            }
        }
        return defaultValue;
    }

    public float getInt(String key){
        return this.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        if(this.prop==null){return defaultValue;}
        if (this.prop.containsKey(key)) {
            // Every non-digit is removed before parsing, so "-12px" yields 12. A value with no
            // digits leaves an empty string, which Integer.parseInt rejects with
            // NumberFormatException.
            return Integer.parseInt(this.prop.get(key).replaceAll("[^0-9]", ""));
        }
        return defaultValue;
    }

    public String getString(String key) {
        return this.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        if(this.prop==null){return defaultValue;}
        if (this.prop.containsKey(key)) {
            return this.prop.get(key);
        }
        return defaultValue;
    }

    public boolean getBoolean(String key) {
        return this.getBoolean(key,false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if(this.prop==null){return defaultValue;}
        if (this.prop.containsKey(key)) {
            String vString = this.prop.get(key);
            // Only the text "true", in any letter case, gives true. Any other present value, such
            // as "yes" or "1", gives false rather than the default.
            if (vString.toLowerCase().equals("true")) {
                return true;
            } else {
                return false;
            }
        }
        return defaultValue;
    }
}
