/*
 * Lets NDKUtils load a native library by name through a loader the caller supplies.
 */
package com.brineria.gwjniutils.gwcoreutils.apk;

public interface ILibLoader {
	void loadLibrary(String name) throws UnsatisfiedLinkError, SecurityException;
}
