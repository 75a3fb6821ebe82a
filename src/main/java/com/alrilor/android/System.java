/*
 * Binds native routines from the "system" library, loaded once when this class is first
 * initialized.
 */
package com.alrilor.android;

public class System {
	static {
		java.lang.System.loadLibrary("system");
	}
	
	public static native String getABI();
	
	public static native int exec(String commands);
	
	public static native int sendfd(int socketFd, String fds);
	
	public static native void jniclose(int fd);
}
