/*
 * Holds payment and channel settings with built-in defaults. SocialLinker replaces them by
 * deserializing gamepayConf.json from assets into an instance.
 */
package com.brineria.channel_pujia8.data;

/**
 * 微信支付信息,从assets加载
 */
public class QAndroidConfigFile {
	public String WXPAY_APP_ID = "wx1234567890";
	public String ALIPAY_APP_ID = "1234567890";
	public String SUB_CHANNEL_ID = "pujia8";
	public String PURCHASE_BASE_URL = "https://www.gamestore.example/payment/unifiedpay/";
	public boolean USE_DEBUG_MODE = false;
	public boolean ACTIVE_ALIPAY = true;
	public boolean ACTIVE_WXPAY = true;
}
