/*
 * Installs MultiDex in attachBaseContext, before other app code runs, so classes in secondary dex
 * files can be loaded.
 */
package com.valbevan.littlebombgirl;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class GameMainApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex support
		MultiDex.install(this);
	}
}
