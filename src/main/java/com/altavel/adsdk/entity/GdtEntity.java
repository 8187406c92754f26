/*
 * Plain holder for one reply's ret, dstlink and clickid values, all strings, set and read through
 * accessors that do no checks.
 */
package com.altavel.adsdk.entity;

public class GdtEntity {
    private String ret;
    private String dstlink;
    private String clickid;

    public String getRet() { return ret; }
    public void setRet(String ret) { this.ret = ret; }
    public String getDstlink() { return dstlink; }
    public void setDstlink(String dstlink) { this.dstlink = dstlink; }
    public String getClickid() { return clickid; }
    public void setClickid(String clickid) { this.clickid = clickid; }
}
