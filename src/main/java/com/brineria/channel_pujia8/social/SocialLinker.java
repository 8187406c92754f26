/*
 * Opens a WeChat mini program from the game and falls back to a web page in the browser when that
 * cannot be done. initialize() must run first: it stores the game-center channel and its current
 * activity, and loads the WeChat app ID from gamepayConf.json in assets into a QAndroidConfigFile.
 * showWxMiniApp() checks that state and asks isWXAppInstalledAndSupported() whether the client can
 * take the request. If so, it sends a launch request through the WeChat SDK; each failed check
 * instead opens the default URL through showHttpUrl(). showDownloadApp() asks the user in a dialog
 * before opening a given URL.
 */
package com.brineria.channel_pujia8.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.brineria.channel_pujia8.data.QAndroidConfigFile;
import com.brineria.gameworks_payment_java.BaseGameCenterChannel;
import com.brineria.gameworks_payment_java.ChannelStoreManager;
import com.brineria.gameworks_payment_java.utility.GLog;
import com.brineria.gameworks_payment_java.utility.Utility;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信小程序接入
 */

public class SocialLinker {

	private static final String CFG_NAME = "gamepayConf.json";
	private static final String CFG_DEFAULT_HTTP = "https://www.gamestore.example/";
	private static final String CFG_WX_MINIAPP_ID = "YOUR_WX_MINIAPP_ID";
	/**
	 * Set once initialize() finishes, even when the config could not be loaded, so a later call
	 * never retries loading.
	 */
	private boolean isInitialized = false;
	private Activity mActivity;
	private BaseGameCenterChannel mGameCenter;
	private QAndroidConfigFile mPayInfo;

	public void initialize(BaseGameCenterChannel baseGameCenter){

		if(isInitialized == true){
			return;
		}

		mGameCenter = baseGameCenter;
		// Used for SDK calls and dialogs; assets below are read through the payment controller's
		// activity instead.
		mActivity = mGameCenter.getCurrentActivity();

		try {
			String tinfo = Utility.ReadTextFileFromAssets(mGameCenter.getPaymentController().getActivity(), CFG_NAME);
			mPayInfo = Utility.JsonDeserialize(tinfo, QAndroidConfigFile.class);
			GLog.Log(String.format("Got Wxpay APP ID:%s; Wxpay Channel ID:%s", mPayInfo.WXPAY_APP_ID, mPayInfo.SUB_CHANNEL_ID));
		} catch (Exception e) {
			GLog.Log("Error: gamepayConf.json serilization failed");
			e.printStackTrace();
			// A null config makes showWxMiniApp() open the default page and makes
			// isWXAppInstalledAndSupported() report false.
			mPayInfo = null;
		}

		isInitialized = true;
	}

	//打开微信小程序,失败时跳转到默认页面
	public void showWxMiniApp(String wxminiappid){
		GLog.Log("[showWxMiniApp] 获取小程序miniapp id: "+wxminiappid);

		// A null or empty ID is replaced by the built-in placeholder mini program ID.
		if(TextUtils.isEmpty(wxminiappid)){
			wxminiappid = CFG_WX_MINIAPP_ID;
		}

		if(isInitialized == false){
			GLog.LogError("SocialLinker未初始化");
			this.showHttpUrl(CFG_DEFAULT_HTTP);
			return;
		}

		if(mPayInfo == null || mGameCenter == null || mGameCenter.getPaymentController() == null){
			GLog.LogError("[SocialLinker]微信组件未初始化或未找到配置文件");
			this.showHttpUrl(CFG_DEFAULT_HTTP);
			return;
		}

		if(this.isWXAppInstalledAndSupported()) {

			// Concatenating with an empty string turns a null app ID into the text "null" rather
			// than passing null to the SDK.
			String tAppId = ""+mPayInfo.WXPAY_APP_ID;
			GLog.Log(String.format("[SocialLinker]当前微信应用ID: %s, 小程序原始ID: %s，开始跳转！", tAppId, wxminiappid));

			//跳转到微信应用并且打开小程序
			IWXAPI api = WXAPIFactory.createWXAPI(this.mActivity, tAppId);
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = wxminiappid;
			// Targets the released build of the mini program, not a development or preview build.
			req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
			api.sendReq(req);

		}
		else{
			GLog.LogError("[SocialLinker]设备内未找到微信或者微信版本不支持,将跳转到默认页面");
			this.showHttpUrl(CFG_DEFAULT_HTTP);
		}
	}

	public void showHttpUrl(String url){
		Uri currentUri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,currentUri);
		// mActivity is set only by initialize(); before that the store manager's current activity
		// opens the page.
		Activity activity = mActivity != null ? mActivity : ChannelStoreManager.GetInstance().getCurrentActivity();
		activity.startActivity(intent);
	}

	public void showDownloadApp(String url){
		// Reads mActivity directly, so initialize() must have run before this is called; the
		// dialog work is posted to that activity's UI thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final MaterialDialog dialog = new MaterialDialog(SocialLinker.this.mActivity);
				dialog.setTitle("应用提示")
						.setMessage("要下载这个应用程序吗？\n ")
						.setPositiveButton("下载", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Dismisses the dialog first, then opens the URL in the browser
								// through showHttpUrl().
								SocialLinker.this.showHttpUrl(url);
							}
						})
						.setNegativeButton("关闭", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				// Tapping outside the dialog also closes it without opening the URL.
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
	}

	/**
	 * Repeats showWxMiniApp()'s state checks so it returns false instead of throwing when called
	 * before setup.
	 */
	private boolean isWXAppInstalledAndSupported() {
		if(this.isInitialized == false){
			return false;
		}
		if(mPayInfo == null || mGameCenter == null || mGameCenter.getPaymentController() == null){
			return false;
		}

		try {
			String tAppId = "" + mPayInfo.WXPAY_APP_ID;
			IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity, tAppId);
			// Registers the app ID with the SDK before querying the client; any exception from the
			// SDK counts as unsupported.
			msgApi.registerApp(tAppId);

			// Both conditions must hold. A client whose reported API level is below the level
			// that supports pay counts as unsupported.
			return msgApi.isWXAppInstalled()
					&& msgApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
		}
		catch (Exception e){
			return false;
		}
	}
}
