/*
 * String constants naming the JSON keys read from server replies; each constant's value is spelled
 * exactly like its name.
 */
package com.altavel.adsdk;

/**
 * JSON keys of the server replies.
 */
public class ParserTags {
    public static final String aid = "aid";
    public static final String rid = "rid";
    public static final String par = "par";
    public static final String clktype_data = "clktype_data";
    public static final String dstlink = "dstlink";
    public static final String clickid = "clickid";
}
