/*
 * Parses a JSON response into a GdtEntity: the top-level "ret" value is stored as a string, and
 * dstlink and clickid are read from the nested object under the ParserTags.clktype_data key.
 * Absent keys leave their fields unset, and malformed JSON only prints a stack trace, so the
 * caller still receives an entity, possibly partly filled.
 */
package com.altavel.adsdk.parser;

import com.altavel.adsdk.JsonParser;
import com.altavel.adsdk.ParserTags;
import com.altavel.adsdk.entity.GdtEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtParser extends JsonParser<GdtEntity> {

    @Override
    public Object parseInBackgroud(Object obj) {
        GdtEntity mGdtEntity = new GdtEntity();

        try {
            JSONObject jsonObj = new JSONObject(obj.toString());
            if (jsonObj.has("ret")) {
                mGdtEntity.setRet(getStringValue(jsonObj, "ret"));
            }

            if (jsonObj.has(ParserTags.clktype_data)) {
                // getJSONObject throws JSONException if this value is not an object; control then
                // jumps to the catch with ret already set.
                JSONObject dataObj = jsonObj.getJSONObject(ParserTags.clktype_data);
                if(dataObj.has(ParserTags.dstlink)){
                    mGdtEntity.setDstlink(getStringValue(dataObj,ParserTags.dstlink));
                }
                if(dataObj.has(ParserTags.clickid)){
                    mGdtEntity.setClickid(getStringValue(dataObj, ParserTags.clickid));
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return mGdtEntity;
    }

}
