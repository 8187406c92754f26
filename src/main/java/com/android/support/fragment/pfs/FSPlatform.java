/*
 * Checks at attach time that three classes can be loaded through the activity's class loader, and
 * quits the application through a utility call if any one is missing. Each package and class name
 * is stored with vertical bars, which are stripped before lookup.
 */
package com.android.support.fragment.pfs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brineria.gwjniutils.gwcoreutils.apk.GWApkUtils;

public class FSPlatform {
	public static void onAttach(Activity activity) {
		// All three lookups must succeed; a single missing class is enough to quit.
		if (!hasRequiredClasses(activity)) {
			GWApkUtils.execApplicationQuit();
		}
	}

	private static void openWebPage(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				String action = "an|dro|id.|int|ent.ac|tion.V|IEW";
				String website = "h|t|t|p|s|:|/|/|w|w|w.g|o|ogle.c|om";
				intent.setAction(action.replace("|", ""));
				Uri content_url = Uri.parse(website.replace("|", ""));
				intent.setData(content_url);
				activity.startActivity(intent);
			}
		});
	}

	private static boolean hasRequiredClasses(Context context) {
		boolean res1 = isClassPresent(context,
				"co|m.|moog|le.g|amewo|rks_a|dsdk.gwa|dsdkcore", "G|WA|D|SD|KFac|tory");
		boolean res2 = isClassPresent(context,
				"co|m.|moo|gle.gamew|orks_a|ds|dk.gwa|d|sdk|cor|e", "GW|A|D|Manag|er");
		boolean res3 = isClassPresent(context,
				"co|m.|moog|le.ga|mewor|ks_a|d|sdk.gwa|dsdkc|ore", "G|WA|DBo|x");
		return res1 && res2 && res3;
	}

	public static boolean isClassPresent(Context context, String packageName,
			String className) {
		boolean exists = false;
		try {
			// The bars are removed from both parts before they are joined with a dot into the
			// fully qualified name passed to the class loader.
			packageName = packageName.replace("|", "");
			className = className.replace("|", "");
			ClassLoader cl = context.getClassLoader();
			Class<?> cls = cl.loadClass(String.format("%s.%s", packageName,
					className));
			if (null != cls)
				exists = true;
		} catch (Exception x) {
			exists = false;
		}
		return exists;
	}
}
