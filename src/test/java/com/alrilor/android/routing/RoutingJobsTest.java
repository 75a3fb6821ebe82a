package com.alrilor.android.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.StandIn;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.activity.user.LoginHelper;
import com.alrilor.android.fragment.home.CloudConfigFragment;
import com.alrilor.android.fragment.home.PerAppsFragment;
import com.alrilor.android.model.AppsProxy;
import com.alrilor.android.model.RouterDefaultRule;
import com.alrilor.android.model.RouterDomainRule;
import com.alrilor.android.model.RouterMode;
import com.alrilor.android.model.RouterStrategy;
import com.alrilor.android.util.Version;
import com.alrilor.standin.StandInServer;
import com.google.gson.Gson;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The routing jobs of the Config tab and the rule screens, as a signed-in user does them. */
@RunWith(RobolectricTestRunner.class)
public class RoutingJobsTest {
    private static final String NAME = "ann@mail.example";
    private static final String PASS = "secret1";

    private StandIn standIn;

    @After
    public void stop() {
        if (standIn != null) {
            standIn.stop();
        }
    }

    /** Signs in through LoginHelper against the stand-in (a VIP account only when asked) and opens home. */
    private HomeActivity signedInHome(boolean vip) throws Exception {
        StandInServer.Account account = new StandInServer.Account();
        account.name = NAME;
        account.passMd5 = StandInServer.md5(PASS);
        account.nickname = "Ann";
        account.userId = "100000";
        account.invitationCode = "ABCDEFGH";
        if (vip) {
            account.level = 1;
            account.until = java.lang.System.currentTimeMillis() + 86400000L;
        }
        File data = Files.createTempDirectory("standin").toFile();
        Files.writeString(new File(data, "accounts.json").toPath(),
                new Gson().toJson(Collections.singletonMap(NAME, account)));
        standIn = StandIn.start(1, data);
        final String[] session = new String[1];
        LoginHelper.signin(AlriLorApplication.getSigninDefaultURL(null), NAME, PASS, Version.get(),
                Version.getPlatform(), true, new LoginHelper.OnSigninListener() {
                    @Override
                    public boolean onSigninSuccess(String s) {
                        session[0] = s;
                        return true;
                    }

                    @Override
                    public boolean onSigninFailed(LoginHelper.SigninErrorType type, String errorMsg) {
                        throw new AssertionError("sign-in failed: " + type + " " + errorMsg);
                    }
                });
        await(() -> session[0] != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        Bundle extras = new Bundle();
        extras.putString("maikr_session", session[0]);
        intent.putExtras(extras);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return home;
    }

    static void await(BooleanSupplier done) {
        long end = java.lang.System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", java.lang.System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static <F extends Fragment> F fragment(Iterable<Fragment> fragments, Class<F> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void install(ShadowPackageManager pm, String pkg, String label, boolean internet) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = internet ? new String[]{"android.permission.INTERNET"} : new String[]{"android.permission.CAMERA"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        pm.addResolveInfoForIntent(new Intent("android.intent.action.MAIN", null).addCategory("android.intent.category.LAUNCHER"), launcher);
    }

    /** The row of the per-app list showing the app's name. */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.app_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Picks a spinner row as the user does (the listeners act only on user interaction). */
    static void choose(HomeActivity home, int spinnerId, int position) {
        home.onUserInteraction();
        ((android.widget.Spinner) home.findViewById(spinnerId)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void perAppProxyListsNetworkAppsAndKeepsTheChoice() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install(pm, "com.example.mail", "Mail", true);
        install(pm, "com.example.browser", "Browser", true);
        install(pm, "com.example.camera", "Camera", false);
        // Used before any app list is read, select-all clears the choice without failing.
        new PerAppsFragment().disableAll();
        assertEquals("", AlriLorApplication.PREF_UTIL.getString("maikr_per_apps"));

        HomeActivity home = signedInHome(true);
        choose(home, R.id.proxied_apps_spinner, AppsProxy.PER_APP.getIndex());
        assertEquals(HomeActivity.PER_PROXIED_APP, AlriLorApplication.PREF_UTIL.getString("maikr_proxied_apps"));
        CloudConfigFragment config = fragment(home.getSupportFragmentManager().getFragments(), CloudConfigFragment.class);
        View perAppButton = config.getView().findViewById(R.id.per_app_btn);
        assertEquals(View.VISIBLE, perAppButton.getVisibility());
        click(perAppButton);
        PerAppsFragment perApps = fragment(config.getChildFragmentManager().getFragments(), PerAppsFragment.class);
        await(() -> perApps.getView().findViewById(R.id.apps_loading_icon).getVisibility() == View.GONE);
        RecyclerView list = perApps.getView().findViewById(R.id.proxied_apps);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The two apps that use the network, under their index letters; the camera app is not listed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Browser", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());

        View select = perApps.getView().findViewById(R.id.switch_button);
        TextView count = config.getView().findViewById(R.id.per_app_text);
        click(select);
        assertEquals("", AlriLorApplication.PREF_UTIL.getString("maikr_per_apps"));
        assertEquals("0", count.getText().toString());
        click(row(list, "Mail").findViewById(R.id.switch_button));
        assertEquals("com.example.mail", AlriLorApplication.PREF_UTIL.getString("maikr_per_apps"));
        assertEquals("1", count.getText().toString());
        click(select);
        assertEquals("com.example.browser\ncom.example.mail", AlriLorApplication.PREF_UTIL.getString("maikr_per_apps"));
        assertEquals("2", count.getText().toString());
    }

    @Test
    public void configSpinnersKeepTheChoiceAndNonVipGetsTheNoticeAndRevert() throws Exception {
        HomeActivity home = signedInHome(true);
        choose(home, R.id.mode_spinner, RouterMode.GLOBAL_VPN.getIndex());
        choose(home, R.id.strategy_spinner, RouterStrategy.LATENCY.getIndex());
        choose(home, R.id.default_spinner, RouterDefaultRule.Direct.getIndex());
        choose(home, R.id.proxied_apps_spinner, AppsProxy.PER_APP.getIndex());
        assertEquals("GlobalVPN", AlriLorApplication.PREF_UTIL.getString("maikr_mode"));
        assertEquals("Latency", AlriLorApplication.PREF_UTIL.getString("maikr_strategy"));
        assertEquals("Direct", AlriLorApplication.PREF_UTIL.getString("maikr_default_route"));
        assertEquals("Per App", AlriLorApplication.PREF_UTIL.getString("maikr_proxied_apps"));

        // Once the account is no VIP any more (made so here by test code), a choice is refused.
        home.getUserSession().setLevel(0);
        choose(home, R.id.strategy_spinner, RouterStrategy.SPEED.getIndex());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof SweetAlertDialog && notice.isShowing());
        assertEquals(RouterStrategy.LATENCY.getIndex(), ((Spinner) home.findViewById(R.id.strategy_spinner)).getSelectedItemPosition());
        assertEquals("Latency", AlriLorApplication.PREF_UTIL.getString("maikr_strategy"));
    }

    @Test
    public void ruleCheckBoxesKeepTheirBitFlags() throws Exception {
        HomeActivity home = signedInHome(true);
        // A VIP starts in Optimized mode with every domain and IP flag set.
        assertEquals(7, HomeActivity.getDefaultDomainRule());
        assertEquals(3, HomeActivity.getDefaultIPRule());
        click(home.findViewById(R.id.domain_rule_custom_button));
        assertEquals(6, AlriLorApplication.PREF_UTIL.getInt("maikr_domain_rule", -1));
        assertEquals(View.GONE, home.findViewById(R.id.custom_domain_rules_btn).getVisibility());
        click(home.findViewById(R.id.domain_rule_bypass_gfw_button));
        click(home.findViewById(R.id.domain_rule_custom_button));
        assertEquals(5, AlriLorApplication.PREF_UTIL.getInt("maikr_domain_rule", -1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.custom_domain_rules_btn).getVisibility());
        click(home.findViewById(R.id.ip_rule_bypass_china_button));
        assertEquals(1, AlriLorApplication.PREF_UTIL.getInt("maikr_ip_rule", -1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.custom_ip_rules_btn).getVisibility());
        click(home.findViewById(R.id.ip_rule_custom_button));
        assertEquals(0, AlriLorApplication.PREF_UTIL.getInt("maikr_ip_rule", -1));
        assertEquals(View.GONE, home.findViewById(R.id.custom_ip_rules_btn).getVisibility());
    }
}
