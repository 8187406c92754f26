/*
 * Plain holder for a sign-in reply: an int ret, the aid, rid, slf and url strings, and a list of
 * package names.
 */
package com.altavel.adsdk.entity;

import java.util.ArrayList;
import java.util.List;

public class SignInEntity {
    private int ret;
    private String aid;
    private String rid;
    private String slf;
    private String url;
    /**
     * Created once and final with no setter; getPkgList hands out this live list, so callers fill
     * or clear it in place and every caller sees the same contents.
     */
    private final List<String> pkgList = new ArrayList<String>();

    public int getRet() { return ret; }
    public void setRet(int ret) { this.ret = ret; }
    public String getAid() { return aid; }
    public void setAid(String aid) { this.aid = aid; }
    public String getRid() { return rid; }
    public void setRid(String rid) { this.rid = rid; }
    public String getSlf() { return slf; }
    public void setSlf(String slf) { this.slf = slf; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public List<String> getPkgList() { return pkgList; }
}
