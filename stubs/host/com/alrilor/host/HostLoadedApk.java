/*
 * Host setting for the app's native library folder, which Robolectric leaves unset: the
 * ApplicationInfo.nativeLibraryDir the app reads (AlriLorApplication.getLibraryDirectory) is
 * the folder of the engine stand-ins, system property alrilor.nativeLibraryDir, by default
 * stubs/engine of the working directory.
 */
package com.alrilor.host;

import android.app.LoadedApk;
import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLoadedApk;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@Implements(value = LoadedApk.class, isInAndroidSdk = false)
public class HostLoadedApk extends ShadowLoadedApk {
    static final String NATIVE_LIBRARY_DIR = new File(
            java.lang.System.getProperty("alrilor.nativeLibraryDir", "stubs/engine")).getAbsolutePath();

    @RealObject
    private LoadedApk apk;

    @Implementation
    protected ApplicationInfo getApplicationInfo() {
        ApplicationInfo info = ReflectionHelpers.getField(apk, "mApplicationInfo");
        if (info != null && info.nativeLibraryDir == null) {
            info.nativeLibraryDir = NATIVE_LIBRARY_DIR;
        }
        return info;
    }
}
