/*
 * Parses a JSON trade reply into public fields and sets isVaild when the reply has a non-null
 * state and a trade number longer than two characters.
 */
package com.brineria.gameworks_payment_java.payment;

import com.brineria.gameworks_payment_java.utility.Utility;

import java.util.Map;

public class TradeData {
    public boolean isVaild=false;
    public String value;
    public String tradeno;
    public String state;
    public String paymethod;
    public String price;
    public String haspurchased;

    /**
     * All lookups finish before any field is assigned, so if JsonMapConverter throws, the
     * exception is printed and every field, isVaild included, keeps its earlier value. Missing
     * keys give null, except that tradeno defaults to "" and price to "-1".
     */
    public void ParseTradeData(String encdata) {
        try {
            String pValue = null;
            String pTradeNo = "";
            String pState = null;
            String pPaymethod = null;
            String pPrice = "-1";
            String pHaspurchased = null;
            boolean pValid = false;

            Map<String, String> map = Utility.JsonMapConverter(encdata);
            if (map.containsKey("value"))
            {
                pValue = map.get("value");
            }

            if (map.containsKey("out_trade_no"))
            {
                pTradeNo = map.get("out_trade_no");
            }
            // When both keys are present, "tradeno" overrides "out_trade_no" because it is read
            // second.
            if (map.containsKey("tradeno"))
            {
                pTradeNo = map.get("tradeno");
            }
            if (map.containsKey("state"))
            {
                pState = map.get("state");
            }
            if (map.containsKey("paymethod"))
            {
                pPaymethod = map.get("paymethod");
            }
            if (map.containsKey("price"))
            {
                pPrice = map.get("price");
            }
            if (map.containsKey("haspurchased"))
            {
                pHaspurchased = map.get("haspurchased");
            }
            value = pValue;
            tradeno = pTradeNo;
            state = pState;
            paymethod = pPaymethod;
            price = pPrice;
            haspurchased = pHaspurchased;

            if (pTradeNo!=null && pState!=null) {
                // For example, tradeno "T123" with any non-null state is valid, while "ab" or the
                // default "" is not.
                if (pTradeNo.length() > 2) {
                    pValid = true;
                }
            }
            this.isVaild = pValid;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
