/*
 * Sets up process-wide state when the app starts: locale, the Sugar ORM, a Picasso instance backed
 * by OkHttp, the network-state receiver, preferences, a Tag Manager container, the DIN font and a
 * set of screen scale factors. A weak static reference to the instance lets static helpers reach
 * it. Server hosts live in preferences as a JSON array; a random host of the scheme chosen by
 * locale is picked for each endpoint URL. The many setDimenFor* overloads resize views by
 * multiplying dimension resources with mDensityScaleDiff. onCreate must have run before anything
 * reads PREF_UTIL, the hosts or the scale factors, because until then they are null or zero.
 */
package com.alrilor.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDexApplication;

import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.caption.netmonitorlibrary.netStateLib.NetStateReceiver;
import com.github.programmerr47.navigation.NavigationDefaults;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.alrilor.android.util.GsonUtility;
import com.alrilor.android.util.LocaleHelper;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.PrefUtil;
import com.alrilor.android.util.Utils;
import com.alrilor.android.util.Version;
import com.dranenor.speedtest.utils.FontFactory;
import com.orm.SugarContext;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Most state is static so that code without a Context can reach preferences, hosts and the
 * handler; instance fields hold the screen metrics worked out in onCreate.
 */
public class AlriLorApplication extends MultiDexApplication {
    /**
     * The URL builders below append literal paths equal to these constants rather than the
     * constants, so editing a constant here changes only code that reads it directly;
     * getSigninDefaultURL does read DEFAULT_SIGNIN_PATH, to strip it from the last URL.
     */
    public static final String DEFAULT_BOUND_TELEGRAM_PATH = "/ms/michael/boundTelegram";
    public static final String DEFAULT_CHECK_VERSION_PATH = "/ms/michael/checkVer";
    /**
     * Returned by getDNSPort until resetInternalPorts has put a value under DNS_PORT.
     */
    public static final int DEFAULT_DNS_PORT = 8153;
    public static final String DEFAULT_FORGOT_PASSWORD_PATH = "/ms/michael/forgotPassword";
    public static final int DEFAULT_MICHAEL_PORT = 1080;
    public static final String DEFAULT_SIGNIN_PATH = "/ms/michael/signin_v2";
    public static final String DEFAULT_SIGNUP_PATH = "/ms/michael/signup";
    public static final String DEFAULT_SIGNUP_VERIFICATION_PATH = "/ms/michael/signupInfoVerification";
    public static final String DEFAULT_SIGNUP_VERIFI_CODE_PATH = "/ms/michael/verificationCode";
    public static final String DEFAULT_UPDATE_AVATAR_PATH = "/ms/michael/avatar";
    /**
     * DNS_PORT and MICHAEL_PORT are the keys of the ports map; the getters and resetInternalPorts
     * use literals with the same text.
     */
    public static final String DNS_PORT = "dns-port";
    public static final String MICHAEL_PORT = "michael-port";
    public static final String PACKAGE = "alrilor";
    public static final String PACKAGE_NAME = "com.alrilor.android";
    /**
     * Assigned in onCreate; getAllServers and addWSServers dereference it, so calling them earlier
     * throws NullPointerException.
     */
    public static PrefUtil PREF_UTIL = null;
    public static final String SIG_FUNC = "getSignature";
    /**
     * Written by setCurrentApplication; being weak, it never keeps the application object alive by
     * itself.
     */
    private static WeakReference<AlriLorApplication> instance = null;
    private static Logger logger = Logger.getLogger(AlriLorApplication.class);
    public static Resources resources = null;
    public static boolean vpnServiceStarted = false;
    private int mAppHeight;
    private int mAppWidth;
    private float mDensity;
    /**
     * Factor that every setDimenFor* helper multiplies a dimension resource by; it stays 0 until
     * onCreate sets it.
     */
    private float mDensityScaleDiff;
    private Typeface mDinTypeface;
    private float mScaleFromNorm;
    /**
     * Created lazily by getThemeChangeObservers; keep all access going through that method so the
     * list is never null.
     */
    private List<ThemeChangeObserver> themeChangeObservers;
    /**
     * Replaced in onCreate by comparing the stored and running version codes.
     */
    public static AppStart appStart = AppStart.NORMAL;
    public static Map<String, Integer> languages = new HashMap();
    /**
     * Built-in hosts, used only while preferences hold no stored host list.
     */
    public static List<String> WS_HOSTS = new ArrayList();
    private float mResourceScale = 1.0f;
    private int mScreenHeight = 0;
    /**
     * Empty until resetInternalPorts fills it, so the port getters fall back to the defaults.
     */
    private Map<String, Integer> ports = new HashMap();
    private Handler handler = null;
    private ContainerHolder containerHolder = null;

    static {
        // Maps language codes to the string resources that name them.
        languages.put("en", R.string.lang_en);
        languages.put("zh", R.string.lang_zh);
        WS_HOSTS.add("http://ws1.example");
        WS_HOSTS.add("https://ws2.example");
        WS_HOSTS.add("http://ws3.example");
    }

    /**
     * Unlike getCurrentApplication, this does not check for null and throws NullPointerException
     * if setCurrentApplication has never run.
     */
    public static AlriLorApplication getInstance() {
        return instance.get();
    }

    private List<ThemeChangeObserver> getThemeChangeObservers() {
        if (this.themeChangeObservers == null) {
            this.themeChangeObservers = new ArrayList();
        }
        return this.themeChangeObservers;
    }

    /**
     * Duplicates, judged by equals, are ignored, so one observer is called only once per
     * notification.
     */
    public void registerObserver(ThemeChangeObserver o) {
        if (o != null && !getThemeChangeObservers().contains(o)) {
            getThemeChangeObservers().add(o);
        }
    }

    public void unregisterObserver(ThemeChangeObserver o) {
        if (o != null && getThemeChangeObservers().contains(o)) {
            getThemeChangeObservers().remove(o);
        }
    }

    /**
     * Each observer is asked to load the current theme before being told it changed. Observers
     * must not register or unregister from inside these callbacks, because changing the ArrayList
     * during the for-each makes its iterator throw ConcurrentModificationException.
     */
    public void notifyByThemeChanged() {
        for (ThemeChangeObserver themeChangeObserver : getThemeChangeObservers()) {
            themeChangeObserver.loadingCurrentTheme();
            themeChangeObserver.notifyByThemeChanged();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // Every Context handed out by this application is wrapped by LocaleHelper, with "en"
        // passed as the fallback language.
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    }

    public static String getCheckVersionDefaultURL() {
        return getServer(!LocaleHelper.isSimplifiedChinese(getCurrentApplication()), null) + "/ms/michael/checkVer";
    }

    public static String getSigninDefaultURL(String connectedUrl) {
        // connectedUrl is the last sign-in URL (host + path); getServer compares bare hosts.
        String lastHost = connectedUrl == null ? null : connectedUrl.replace(DEFAULT_SIGNIN_PATH, "");
        return getServer(!LocaleHelper.isSimplifiedChinese(getCurrentApplication()), lastHost) + "/ms/michael/signin_v2";
    }

    public static String getBoundTelegramUsernameURL(String baseUrl) {
        if (baseUrl.endsWith("/")) {
            return baseUrl.substring(0, baseUrl.length() - 1) + "/ms/michael/boundTelegram";
        }
        return baseUrl + "/ms/michael/boundTelegram";
    }

    /**
     * Merges the stored hosts, or the built-in ones if none are stored yet, with the new ones in a
     * HashSet. Exact duplicates collapse, but hosts differing only in case are both kept, and list
     * order is lost. A null or empty argument writes nothing.
     */
    public void addWSServers(List<String> servers) {
        if (servers != null && servers.size() != 0) {
            String[] storedHosts = getAllServers();
            Set<String> all = new HashSet<>();
            if (storedHosts != null && storedHosts.length > 0) {
                for (int i = 0; i < storedHosts.length; i++) {
                    all.add(storedHosts[i]);
                }
            }
            for (String server : servers) {
                all.add(server);
            }
            List<String> allList = new ArrayList<>();
            allList.addAll(all);
            String[] hosts = new String[allList.size()];
            allList.toArray(hosts);
            // Stored as a JSON string array; getAllServers reads it back with the same Gson setup.
            PREF_UTIL.putString("maikr_ws_server_hosts", GsonUtility.getDateGson().toJson(hosts));
        }
    }

    /**
     * Once a list has been stored, it fully replaces WS_HOSTS, so hosts added to WS_HOSTS later
     * only appear if addWSServers has not yet written.
     */
    public static String[] getAllServers() {
        String allDefaultHosts = PREF_UTIL.getString("maikr_ws_server_hosts");
        if (allDefaultHosts == null) {
            String[] hosts = new String[WS_HOSTS.size()];
            WS_HOSTS.toArray(hosts);
            return hosts;
        }
        return GsonUtility.getDateGson().fromJson(allDefaultHosts, String[].class);
    }

    /**
     * Sorts hosts by prefix: anything starting with "https" is secure, and everything else,
     * including a bare host without a scheme, counts as non-https. With the built-in hosts, true
     * gives [ws2] and false gives [ws1, ws3].
     */
    private static List<String> getAllServers(boolean isHttps) {
        List<String> list = new ArrayList<>();
        String[] storedHosts = getAllServers();
        if (storedHosts == null || storedHosts.length == 0) {
            return list;
        }
        for (int i = 0; i < storedHosts.length; i++) {
            String s = storedHosts[i];
            if (s.startsWith("https")) {
                if (isHttps) {
                    list.add(s);
                }
            } else if (!isHttps) {
                list.add(s);
            }
        }
        return list;
    }

    // Picks a random server of the given scheme, skipping connectedUrl when one is given
    public static String getServer(boolean isHttps, String connectedUrl) {
        // The list is rebuilt on each call, so shuffling it never reorders the stored hosts.
        List<String> list = getAllServers(isHttps);
        if (list.size() == 0) {
            return null;
        }
        Collections.shuffle(list);
        if (connectedUrl == null) {
            // With no connectedUrl, a random index is taken from the already shuffled list. With
            // one, the first shuffled server not equal to it, ignoring case, is returned, or
            // connectedUrl again when it is the only server of the scheme.
            return list.get(new Random().nextInt(list.size()));
        }
        for (String server : list) {
            if (!server.equalsIgnoreCase(connectedUrl)) {
                return server;
            }
        }
        // Reached only when every host equals connectedUrl ignoring case, for example when a host
        // is stored twice with different letter case.
        return list.get(0);
    }

    public static String getSignupInfoVerificationDefaultURL() {
        return getServer(!LocaleHelper.isSimplifiedChinese(getCurrentApplication()), null) + "/ms/michael/signupInfoVerification";
    }

    public static String getSignupDefaultURL() {
        return getServer(!LocaleHelper.isSimplifiedChinese(getCurrentApplication()), null) + "/ms/michael/signup";
    }

    public static String getSignupSendVerificationCodeDefaultURL() {
        return getServer(!LocaleHelper.isSimplifiedChinese(getCurrentApplication()), null) + "/ms/michael/verificationCode";
    }

    public static String getForgetPasswordDefaultURL() {
        return getServer(!LocaleHelper.isSimplifiedChinese(getCurrentApplication()), null) + "/ms/michael/forgotPassword";
    }

    public static String getUpdateAvatarURL() {
        return getServer(!LocaleHelper.isSimplifiedChinese(getCurrentApplication()), null) + "/ms/michael/avatar";
    }

    /**
     * Reads the locale of the application context, which LocaleHelper may have changed, not the
     * system locale; on API 24 and up the first entry of the locale list is taken.
     */
    public Locale getCurrentLocale() {
        Context context = getContext();
        if (Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Falls back to 1080 until resetInternalPorts has run.
     */
    public int getMichaelPort() {
        Integer result = this.ports.get("michael-port");
        return result != null ? result.intValue() : DEFAULT_MICHAEL_PORT;
    }

    public int getDNSPort() {
        Integer result = this.ports.get("dns-port");
        return result != null ? result.intValue() : DEFAULT_DNS_PORT;
    }

    /**
     * Each call may choose new ports in the 8000 to 9000 range, so any component that was given
     * the old values must read them again after a reset.
     */
    public void resetInternalPorts() {
        int michaelPort = Utils.getAvailableTCP(8000, 9000);
        this.ports.put("michael-port", Integer.valueOf(michaelPort));
        int DNSPort = Utils.getAvailableUDP(8000, 9000);
        this.ports.put("dns-port", Integer.valueOf(DNSPort));
    }

    /**
     * Null until onCreate assigns the default SharedPreferences.
     */
    public SharedPreferences settings() {
        return this.settings;
    }

    private SharedPreferences settings = null;

    /**
     * FIRST_TIME when no version was stored yet, FIRST_TIME_VERSION when the stored one is older
     * than the running one, else NORMAL.
     */
    static AppStart checkAppStart(int currentVersionCode, int lastVersionCode) {
        // -1 is the default onCreate passes when no version code is stored. Examples with a
        // current code of 42: stored 41 gives FIRST_TIME_VERSION, stored 42 gives NORMAL, and
        // stored 43 also gives NORMAL because only a lower stored value counts.
        if (lastVersionCode == -1) {
            return AppStart.FIRST_TIME;
        }
        return lastVersionCode < currentVersionCode ? AppStart.FIRST_TIME_VERSION : AppStart.NORMAL;
    }

    public String getVersionName() {
        try {
            // Returns an empty string when the package lookup fails, so callers should not treat
            // "" as a real version.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logger.e(e);
            return "";
        }
    }

    public ContainerHolder containerHolder() {
        return this.containerHolder;
    }

    public void setContainerHolder(ContainerHolder cHolder) {
        this.containerHolder = cHolder;
    }

    public void track(String view, String category) {
    }

    public String getLibraryDirectory() {
        return getBaseContext().getApplicationInfo().nativeLibraryDir;
    }

    public String getExecutableDirectory() {
        return getBaseContext().getNoBackupFilesDir().getAbsolutePath();
    }

    public File getExecutableDirectoryFile() {
        return getBaseContext().getNoBackupFilesDir();
    }

    public String getDataDirectory() {
        return getBaseContext().getApplicationInfo().dataDir;
    }

    /**
     * Collects installed apps that have a launcher activity and request
     * android.permission.INTERNET, leaving out this app's own package.
     */
    public List<ApplicationInfo> getFilteredAppInfos() {
        PackageManager pManager = getCurrentApplication().getPackageManager();
        List<ApplicationInfo> result = new ArrayList<>();
        // Calls are serialised on the shared PackageManager object for the whole scan.
        synchronized (pManager) {
            List<ApplicationInfo> appInfos = pManager.getInstalledApplications(PackageManager.GET_META_DATA);
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> resolveInfoList = pManager.queryIntentActivities(intent, 0);
            Set<String> appPackages = new HashSet<>();
            // Package names of launcher activities form the filter, so apps without a launcher
            // entry are skipped.
            for (ResolveInfo resolveInfo : resolveInfoList) {
                appPackages.add(resolveInfo.activityInfo.packageName);
            }
            for (ApplicationInfo appinfo : appInfos) {
                if (appPackages.contains(appinfo.packageName) && !appinfo.packageName.equalsIgnoreCase("com.alrilor.android")) {
                    try {
                        // Without GET_PERMISSIONS, requestedPermissions is not filled in.
                        String[] permissions = pManager.getPackageInfo(appinfo.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
                        // Apps that request no permissions have a null array and are skipped; an
                        // app is added once, at the first match.
                        if (permissions != null) {
                            int i = 0;
                            while (true) {
                                if (i >= permissions.length) {
                                    break;
                                } else if (permissions[i].equalsIgnoreCase("android.permission.INTERNET")) {
                                    result.add(appinfo);
                                    break;
                                } else {
                                    i++;
                                }
                            }
                        } else {
                            continue;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public boolean isVpnEnabled() {
        return true;
    }

    /**
     * The order of steps matters: the current instance is set before the libraries that may call
     * back into it, preferences come before the version check, and the screen metrics are computed
     * last.
     */
    public void onCreate() {
        super.onCreate();
        // Uses the system configuration, not the wrapped app context, so the device language is
        // applied on each start.
        Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        LocaleHelper.setLocale(this, locale.getLanguage());
        setCurrentApplication(this);
        resources = getResources();
        SugarContext.init(this);
        Version.setup(getContext());
        TypefaceProvider.registerDefaultIconSets();
        OkHttpClient client = new OkHttpClient();
        Picasso picasso = new Picasso.Builder(this).downloader(new OkHttp3Downloader(client)).build();
        // setSingletonInstance throws IllegalStateException once a singleton exists; the exception
        // is swallowed, so a second run keeps the first instance.
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
        }
        NetStateReceiver.registerNetworkStateReceiver(this);
        this.handler = new Handler(Looper.getMainLooper());
        this.settings = PreferenceManager.getDefaultSharedPreferences(this);
        PREF_UTIL = PrefUtil.make(this);
        // The stored code is read before it is overwritten, so the comparison sees the previous
        // launch's version.
        appStart = checkAppStart(Version.getNumeric(), PREF_UTIL.getInt("maikr_last_version_code", -1));
        PREF_UTIL.putInt("maikr_last_version_code", Version.getNumeric());
        // Loads the container with a raw resource as the default and waits at most 2 seconds;
        // containerHolder stays null unless the result succeeds.
        PendingResult<ContainerHolder> pending = TagManager.getInstance(this).loadContainerPreferNonDefault("GTM-XXXXXXX", R.raw.gtm_default_container);
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            public void onResult(ContainerHolder cHolder) {
                if (cHolder.getStatus().isSuccess()) {
                    AlriLorApplication.this.containerHolder = cHolder;
                    cHolder.getContainer();
                }
            }
        }, 2, TimeUnit.SECONDS);
        FontFactory.setAssetManager(getAssets());
        this.mDinTypeface = FontFactory.getFont("fonts/DINMittelschriftStd.otf");
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        this.mDensity = dm.density;
        // Glow is enabled only on screens denser than mdpi (density above 1.0).
        if (this.mDensity > 1.0f) {
            FontFactory.setGlowEffect(true);
        }
        // width is the long side minus 25dp and height the short side, so the result assumes
        // portrait whatever the rotation is. Example: 1080x1920 at density 3.0 gives width 1845,
        // height 1080 and 360dp.
        int width = (int) (((float) Math.max(dm.widthPixels, dm.heightPixels)) - (this.mDensity * 25.0f));
        int height = Math.min(dm.widthPixels, dm.heightPixels);
        float pixel2dp = ((float) height) / this.mDensity;
        // Wide screens are scaled down to a 360dp reference width
        if (pixel2dp > 360.0f) {
            // Example: 1440x2560 at density 3.5 gives 411.4dp; width becomes (int)(2472 * 0.875) =
            // 2163 and height 1260 px.
            width = (int) (((float) width) * (360.0f / pixel2dp));
            height = (int) (this.mDensity * 360.0f);
            pixel2dp = 360.0f;
        }
        // mAppWidth receives the short side and mAppHeight the reduced long side.
        this.mAppWidth = height;
        this.mAppHeight = width;
        // Exactly 320dp gives 1.0; other widths give the ratio to 320, so 360dp gives 1.125 and
        // 300dp gives 0.9375.
        if (pixel2dp > 360.0f || pixel2dp == 320.0f) {
            this.mDensityScaleDiff = 1.0f;
        } else {
            this.mDensityScaleDiff = pixel2dp / 320.0f;
        }
        this.mScaleFromNorm = pixel2dp / 360.0f;
        // Example: density 3.0 with a 360dp width gives 3.0 * 1.125 = 3.375.
        this.mResourceScale = this.mDensity * this.mDensityScaleDiff;
        // This is the value getScaleFromNorm returns: 1.0 at 360dp and about 0.889 at 320dp.
        this.mScaleFromNorm = this.mDensityScaleDiff / 1.125f;
        // Long side in raw pixels, without the 25dp removed from mAppHeight.
        this.mScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        // Item and icon IDs are keys into the navigation library, and 234 is the default bottom
        // item. The icon click calls onBackPressed only when the view's own context is an
        // Activity, so views built with a wrapped context do nothing.
        NavigationDefaults.NavigationDefaultsHolder.initDefaults(new NavigationDefaults().navigationIcon(0, R.drawable.arrow_left).navigationIcon(1, R.drawable.close).navigationIcon(2, R.drawable.subdirectory_arrow_left).navigationIcon(3, R.drawable.arrow_up).navigationIcon(4, R.drawable.arrow_down).navigationItem(101, R.string.nav_item_search, R.drawable.magnify, R.color.colorAccent).navigationItem(234, R.string.nav_item_account, R.drawable.account, R.color.colorAccent).navigationItem(3, R.string.nav_item_messages, R.drawable.message_text, R.color.colorPrimaryDark).defaultNavigationIconType(2).defaultBottomNavigationItem(234).navigationIconListener(new View.OnClickListener() {
            public void onClick(View v) {
                Context activity = v.getContext();
                if (activity instanceof Activity) {
                    ((Activity) activity).onBackPressed();
                }
            }
        }));
    }

    public void onTerminate() {
        super.onTerminate();
        SugarContext.terminate();
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Returns null when no instance has been recorded; the handler itself is null until onCreate.
     */
    public static Handler getCurrentHandler() {
        if (getCurrentApplication() != null) {
            return getCurrentApplication().getHandler();
        }
        return null;
    }

    public static AlriLorApplication getCurrentApplication() {
        WeakReference<AlriLorApplication> weakReference = instance;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    /**
     * Also records the context's application as current; the cast throws ClassCastException if the
     * application is not this class.
     */
    public static AlriLorApplication getCurrentApplication(Context context) {
        setCurrentApplication(context);
        return (AlriLorApplication) context.getApplicationContext();
    }

    public static void setCurrentApplication(Context context) {
        instance = new WeakReference<>((AlriLorApplication) context.getApplicationContext());
    }

    /**
     * Shows the toast with the application context; as with any Toast, the caller must be on a
     * thread with a Looper, such as the one behind getCurrentHandler.
     */
    public static void makeToast(String content, int length) {
        Toast.makeText(getCurrentApplication(), content, length).show();
    }

    public static void makeToast(int contentRes, int length) {
        Toast.makeText(getCurrentApplication(), contentRes, length).show();
    }

    /**
     * A null result from findViewById makes the overload below throw NullPointerException.
     */
    public void setDimenForWidth(Activity activity, int targetRes, int dimenRes) {
        View targetView = activity.findViewById(targetRes);
        setDimenForWidth(activity, targetView, dimenRes);
    }

    public void setDimenForWidth(Fragment fragment, int targetRes, int dimenRes) {
        // getActivity returns null while the fragment is detached, which would throw here.
        View targetView = fragment.getActivity().findViewById(targetRes);
        setDimenForWidth(fragment, targetView, dimenRes);
    }

    /**
     * The resource is already in pixels and is scaled again, then truncated: 100dp at density 3.0
     * is 300 px, and 300 * 1.125 gives 337.
     */
    public void setDimenForWidth(Activity activity, View targetView, int resId) {
        float f = activity.getResources().getDimension(resId);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        // A view without layout params, for example one not yet added to a parent, is left as it
        // is.
        if (lp != null) {
            lp.width = (int) (f * getDensityScaleDiff());
            targetView.setLayoutParams(lp);
        }
    }

    public void setDimenForWidth(Fragment fragment, View targetView, int resId) {
        float f = fragment.getResources().getDimension(resId);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp != null) {
            lp.width = (int) (f * getDensityScaleDiff());
            targetView.setLayoutParams(lp);
        }
    }

    public void setDimenForWidth(Fragment fragment, View parent, int targetRes, int dimenRes) {
        View targetView = parent.findViewById(targetRes);
        setDimenForWidth(fragment, targetView, dimenRes);
    }

    public void setDimenForMarginLeft(Activity activity, View parent, int targetRes, int dimenRes) {
        View targetView = parent.findViewById(targetRes);
        setDimenForMarginLeft(activity, targetView, dimenRes);
    }

    public void setDimenForMarginLeft(Activity activity, View targetView, int dimenRes) {
        float f = activity.getResources().getDimension(dimenRes);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        // Params that are not MarginLayoutParams are ignored, so the margin is simply not set on
        // such views.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
            if (marginParams != null) {
                marginParams.leftMargin = (int) (f * getDensityScaleDiff());
                targetView.setLayoutParams(marginParams);
            }
        }
    }

    public void setDimenForMarginLeft(Fragment fragment, View parent, int targetRes, int dimenRes) {
        View targetView = parent.findViewById(targetRes);
        setDimenForMarginLeft(fragment, targetView, dimenRes);
    }

    /**
     * Same as the Activity overload, but the dimension comes from the fragment's resources.
     */
    public void setDimenForMarginLeft(Fragment fragment, View targetView, int dimenRes) {
        float f = fragment.getResources().getDimension(dimenRes);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
            if (marginParams != null) {
                marginParams.leftMargin = (int) (f * getDensityScaleDiff());
                targetView.setLayoutParams(marginParams);
            }
        }
    }

    public void setDimenForMarginRight(Fragment fragment, View parent, int targetRes, int dimenRes) {
        View targetView = parent.findViewById(targetRes);
        setDimenForMarginRight(fragment, targetView, dimenRes);
    }

    /**
     * Only rightMargin changes; the other margins keep their values.
     */
    public void setDimenForMarginRight(Fragment fragment, View targetView, int dimenRes) {
        float f = fragment.getResources().getDimension(dimenRes);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
            if (marginParams != null) {
                marginParams.rightMargin = (int) (f * getDensityScaleDiff());
                targetView.setLayoutParams(marginParams);
            }
        }
    }

    public void setDimenForMarginRight(Activity activity, View parent, int targetRes, int dimenRes) {
        View targetView = parent.findViewById(targetRes);
        setDimenForMarginRight(activity, targetView, dimenRes);
    }

    public void setDimenForMarginRight(Activity activity, View targetView, int dimenRes) {
        float f = activity.getResources().getDimension(dimenRes);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
            if (marginParams != null) {
                marginParams.rightMargin = (int) (f * getDensityScaleDiff());
                targetView.setLayoutParams(marginParams);
            }
        }
    }

    public void setDimenForMarginTop(Fragment fragment, View parent, int targetRes, int dimenRes) {
        View targetView = parent.findViewById(targetRes);
        setDimenForMarginTop(fragment, targetView, dimenRes);
    }

    /**
     * Called before onCreate, mDensityScaleDiff is 0, so the margin would become 0.
     */
    public void setDimenForMarginTop(Fragment fragment, View targetView, int dimenRes) {
        float f = fragment.getResources().getDimension(dimenRes);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
            if (marginParams != null) {
                marginParams.topMargin = (int) (f * getDensityScaleDiff());
                targetView.setLayoutParams(marginParams);
            }
        }
    }

    public void setDimenForMarginTop(Activity activity, View parent, int targetRes, int dimenRes) {
        View targetView = parent.findViewById(targetRes);
        setDimenForMarginTop(activity, targetView, dimenRes);
    }

    public void setDimenForMarginTop(Activity activity, View targetView, int dimenRes) {
        float f = activity.getResources().getDimension(dimenRes);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
            if (marginParams != null) {
                marginParams.topMargin = (int) (f * getDensityScaleDiff());
                targetView.setLayoutParams(marginParams);
            }
        }
    }

    public void setDimenForMarginBottom(Fragment fragment, View parent, int targetRes, int dimenRes) {
        View targetView = parent.findViewById(targetRes);
        setDimenForMarginBottom(fragment, targetView, dimenRes);
    }

    public void setDimenForMarginBottom(Fragment fragment, View targetView, int dimenRes) {
        float f = fragment.getResources().getDimension(dimenRes);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
            if (marginParams != null) {
                marginParams.bottomMargin = (int) (f * getDensityScaleDiff());
                targetView.setLayoutParams(marginParams);
            }
        }
    }

    public void setDimenForWidth(Activity activity, View parent, int targetRes, int dimenRes) {
        View targetView = parent.findViewById(targetRes);
        setDimenForWidth(activity, targetView, dimenRes);
    }

    /**
     * Unlike the Fragment overload, this casts without an instanceof check, so the target's params
     * must be MarginLayoutParams or a ClassCastException is thrown.
     */
    public void setDimenForMarginBottom(Activity activity, View parent, int targetRes, int dimenRes) {
        float f = activity.getResources().getDimension(dimenRes);
        View targetView = parent.findViewById(targetRes);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
        if (marginParams != null) {
            marginParams.bottomMargin = (int) (f * getDensityScaleDiff());
            targetView.setLayoutParams(marginParams);
        }
    }

    /**
     * Takes any Context for the resource lookup and, like the overload above, casts the params
     * directly.
     */
    public void setDimenForMarginBottom(Context context, View targetView, int dimenRes) {
        float f = context.getResources().getDimension(dimenRes);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
        if (marginParams != null) {
            marginParams.bottomMargin = (int) (f * getDensityScaleDiff());
            targetView.setLayoutParams(marginParams);
        }
    }

    /**
     * Sets the height to the dimension resource times mDensityScaleDiff, truncated to whole
     * pixels.
     */
    public void setDimenForHeight(Fragment fragment, View parent, int targetRes, int dimenRes) {
        float f = fragment.getResources().getDimension(dimenRes);
        View targetView = parent.findViewById(targetRes);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp != null) {
            lp.height = (int) (f * getDensityScaleDiff());
            targetView.setLayoutParams(lp);
        }
    }

    public void setDimenForHeight(Activity activity, View parent, int targetRes, int dimenRes) {
        float f = activity.getResources().getDimension(dimenRes);
        View targetView = parent.findViewById(targetRes);
        ViewGroup.LayoutParams lp = targetView.getLayoutParams();
        if (lp != null) {
            lp.height = (int) (f * getDensityScaleDiff());
            targetView.setLayoutParams(lp);
        }
    }

    /**
     * 1.0 until onCreate; the other metric getters return 0 or null until then.
     */
    public float getResourceScale() {
        return this.mResourceScale;
    }

    public float getScaleFromNorm() {
        return this.mScaleFromNorm;
    }

    public int getScreenHeight() {
        return this.mScreenHeight;
    }

    public float getDensity() {
        return this.mDensity;
    }

    public float getDensityScaleDiff() {
        return this.mDensityScaleDiff;
    }

    public Typeface getDinTypeface() {
        return this.mDinTypeface;
    }

    public int getAppHeight() {
        return this.mAppHeight;
    }

    public int getAppWidth() {
        return this.mAppWidth;
    }
}
