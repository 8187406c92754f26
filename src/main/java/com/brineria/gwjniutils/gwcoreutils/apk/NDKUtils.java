/*
 * Loads native libraries through a shared default loader that records each loaded name, so
 * repeated requests for that name call System.loadLibrary only once. loadLibrariesOnce loads
 * gwcore once per process, through a supplied loader or the default one, guarded by a flag under
 * the class lock. Constructing an instance runs that step and then sets the native-initialized
 * flag.
 */
package com.brineria.gwjniutils.gwcoreutils.apk;

import java.util.HashMap;
import java.util.Map;

public class NDKUtils {
	private static volatile boolean mIsLibLoaded = false;
	private static volatile boolean mIsNativeInited = false;
    /**
     * Written only by the default loader, which both static loading methods call while holding the
     * NDKUtils class lock.
     */
    private static Map<String,Integer> ndkMap = new HashMap<String, Integer>();

	private static ILibLoader localLibLoader = new ILibLoader() {
		@Override
        public void loadLibrary(String name) throws UnsatisfiedLinkError, SecurityException {
            // The name is recorded once loaded, so a name whose load throws is tried again on a
            // later call.
            if (!ndkMap.containsKey(name)) {
				System.loadLibrary(name);
                ndkMap.put(name, 1);
            }
		}
	};

	public static void loadLibrariesOnce(ILibLoader libLoader) {
        synchronized (NDKUtils.class) {
            // The flag is set only after loadLibrary returns, so a load that throws leaves it
            // false and the next call tries again.
            if (!mIsLibLoaded) {
                if(libLoader==null)
                    libLoader = localLibLoader;
                libLoader.loadLibrary("gwcore");
                mIsLibLoaded = true;
            }
        }
	}

	public static void loadLibraryByName(String libname){
        // Null or empty names are ignored instead of being passed to System.loadLibrary.
        if(libname == null || "".equals(libname))
            return;
        synchronized (NDKUtils.class) {
            localLibLoader.loadLibrary(libname);
		}
	}

	public NDKUtils() {
		this(localLibLoader);
	}
    public NDKUtils(ILibLoader libLoader) {
        initNDK(libLoader);
	}

	private void initNDK(ILibLoader libLoader) {
		loadLibrariesOnce(libLoader);
        initNativeOnce();
	}
	
	private void initNativeOnce() {
        synchronized (NDKUtils.class) {
			if (!mIsNativeInited) {
                // Only sets the flag; no native call is made here.
                mIsNativeInited = true;
            }
        }
    }
}
