/*
 * Turns a sign-in response into a SignInEntity: ret is read as an integer and aid, rid and slf as
 * strings. The par field holds JSON inside a string, which is parsed a second time for a url and a
 * comma-separated package list. A JSONException stops parsing where it happens and is logged, and
 * the partly filled entity is still returned.
 */
package com.altavel.adsdk.parser;

import android.text.TextUtils;

import com.altavel.adsdk.JsonParser;
import com.altavel.adsdk.ParserTags;
import com.altavel.adsdk.entity.SignInEntity;
import com.altavel.adsdk.utils.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInParser extends JsonParser<SignInEntity> {

    @Override
    public Object parseInBackgroud(Object obj) {
        SignInEntity mSignInEntity = new SignInEntity();

        try {
            // Whitespace around the text is trimmed before parsing.
            JSONObject jsonObj = new JSONObject(obj.toString().trim());
            if (jsonObj.has("ret")) {
                mSignInEntity.setRet(getIntegerValue(jsonObj, "ret"));
            }

            if (jsonObj.has(ParserTags.aid)) {
                mSignInEntity.setAid(getStringValue(jsonObj, ParserTags.aid));
            }
            if (jsonObj.has(ParserTags.rid)) {
                mSignInEntity.setRid(getStringValue(jsonObj, ParserTags.rid));
            }
            if (jsonObj.has("slf")) {
                mSignInEntity.setSlf(getStringValue(jsonObj, "slf"));
            }
            if (jsonObj.has(ParserTags.par)) {
                // par is JSON text stored as a string, not a nested object, so it needs its own
                // parse; if that text is invalid, the fields read before it stay set.
                String parStr = getStringValue(jsonObj, ParserTags.par);
                JSONObject parObj = new JSONObject(parStr);
                if(parObj.has("url")){
                    mSignInEntity.setUrl(getStringValue(parObj, "url"));
                }
                if(parObj.has("pkg")){
                    String pkgs=getStringValue(parObj, "pkg");
                    if(!TextUtils.isEmpty(pkgs)){
                        // Example: "a.b,c.d" adds "a.b" and "c.d", and a value with no comma is
                        // added whole; split keeps inner empty entries ("a,,b" adds an empty
                        // string) but drops trailing ones.
                        if(pkgs.contains(",")){
                            String[] plist=pkgs.split(",");
                            for(String s:plist){
                                mSignInEntity.getPkgList().add(s);
                            }
                        }else{
                            mSignInEntity.getPkgList().add(pkgs);
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            // The log call has its own try, so a failure while logging cannot escape the parser.
            try {
                SDKLog.i(getClass().getName(), "JSONException:" + ex.getMessage());
            } catch (Exception e) {
            }
        }
        return mSignInEntity;
    }

}
