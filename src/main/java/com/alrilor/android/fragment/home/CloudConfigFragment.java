/*
 * Shows and edits the cloud routing settings: which apps are proxied, the routing mode, the
 * strategy, the domain and IP rule flags, the default route, and a step-by-step guide. Initial
 * values come from PrefUtil in onCreateView. User choices are not applied directly but posted as
 * EventBus events, and this fragment's own subscribers then update its fields and views, the same
 * way they handle changes made elsewhere or a started cluster. The mode, strategy, defaultRoute
 * and proxiedApps fields hold what is shown and are compared against to drop repeats, while
 * domainRuleValue and ipRuleValue keep the user's flags even when a preset mode shows others.
 * Spinner and checkbox tags act as guards so that selections made by code do not post events back.
 * setup must run before onCreateView, and notifyByThemeChanged both applies theme colors and
 * attaches the spinner adapters.
 */
package com.alrilor.android.fragment.home;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.home.CustomIpRuleSettingActivity;
import com.alrilor.android.activity.home.DomainRuleSettingActivity;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.customview.segmentedgroup.SegmentedCheckBoxControlGroup;
import com.alrilor.android.customview.settings.SettingsButton;
import com.alrilor.android.customview.settings.SettingsTitle;
import com.alrilor.android.customview.spinner.TextImageSpinnerAdapter;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.fragment.BaseRootFragment;
import com.alrilor.android.loader.event.CloudClusterStartedEvent;
import com.alrilor.android.loader.event.CloudServerSessionsEvent;
import com.alrilor.android.loader.event.CloudSyncDomainsEvent;
import com.alrilor.android.loader.event.CloudSyncRulesEvent;
import com.alrilor.android.loader.event.VPNRequestSyncRulesEvent;
import com.alrilor.android.loader.event.CustomDomainRuleCountChangedEvent;
import com.alrilor.android.loader.event.DefaultRouteChangedEvent;
import com.alrilor.android.loader.event.DomainRuleChangedEvent;
import com.alrilor.android.loader.event.IpRuleChangedEvent;
import com.alrilor.android.loader.event.IpRuleCountChangedEvent;
import com.alrilor.android.loader.event.ModeChangedEvent;
import com.alrilor.android.loader.event.PerAppsCountChangedEvent;
import com.alrilor.android.loader.event.ProxiedAppsChangedEvent;
import com.alrilor.android.loader.event.StrategyChangedEvent;
import com.alrilor.android.model.AppsProxy;
import com.alrilor.android.model.RouterDefaultRule;
import com.alrilor.android.model.RouterDomainRule;
import com.alrilor.android.model.RouterIPRule;
import com.alrilor.android.model.RouterMode;
import com.alrilor.android.model.RouterStrategy;
import com.alrilor.android.service.VPNServiceContext;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.PrefUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * The EventBus subscribers are all delivered on the main thread (ThreadMode.MAIN), as are the
 * widget listeners, so the fields they share are only touched there; the one exception is
 * initData's background runnable, which reads proxiedApps.
 */
public class CloudConfigFragment extends BaseRootFragment {

    private CloudConfigFragment that;
    private static Logger logger = Logger.getLogger(CloudConfigFragment.class);
    private View rootView;

    /**
     * Title label, and also the target of the guide's first step.
     */
    @BindView(R.id.cloud_config_title)
    TextView titleTxt;

    /**
     * The spinner's tag holds the last applied position as an Integer; onItemSelected compares
     * against it to ignore repeats and selections made by code.
     */
    @BindView(R.id.proxied_apps_spinner)
    AppCompatSpinner spinnerProxiedApps;
    @BindView(R.id.proxied_apps_btn)
    SettingsButton proxiedAppsBtn;

    /**
     * Visible only while proxiedApps is PER_APP; clicking it opens PerAppsFragment.
     */
    @BindView(R.id.per_app_btn)
    SettingsButton perAppBtn;
    /**
     * App count label, written by onProxiedAppsChangedEvent, onPerAppsCountChangedEvent and
     * initData.
     */
    @BindView(R.id.per_app_text)
    TextView perAppText;
    @BindView(R.id.per_app_chevron)
    ImageView perAppChevron;

    /**
     * Currently applied apps-proxy choice. After startup only onProxiedAppsChangedEvent changes
     * it; the spinner listener reads it to revert non-VIP choices and to skip posting an unchanged
     * value.
     */
    private AppsProxy proxiedApps;
    /**
     * Created in onCreateView but attached to its spinner only in notifyByThemeChanged.
     */
    TextImageSpinnerAdapter proxiedAppsAdapter;

    /**
     * Alpha on Drawable's 0–255 scale, passed to all four spinner adapters and set on the mode
     * spinner's background.
     */
    private static final int BACKGROUND_ALPHA = 225;

    @BindView(R.id.mode_spinner_btn)
    SettingsButton modeBtn;
    /**
     * Routing mode last shown; it drives setRoutingRules and decides which guide steps play.
     */
    private RouterMode mode;
    @BindView(R.id.mode_spinner)
    AppCompatSpinner spinnerMode;
    @BindView(R.id.strategy_spinner)
    AppCompatSpinner spinnerStrategy;
    @BindView(R.id.strategy_spinner_btn)
    SettingsButton strategyBtn;
    /**
     * Strategy last shown; after startup it changes only through updateStrategyView.
     */
    private RouterStrategy strategy;

    TextImageSpinnerAdapter modesAdapter;
    TextImageSpinnerAdapter strategyAdapter;
    @BindView(R.id.rules)
    SettingsTitle rulesWrapper;

    //规则

    /**
     * Domain rule
     */
    @BindView(R.id.domain_rules_btn)
    SettingsButton domainRulesBtn;

    @BindView(R.id.domain_rule_segmented_selector)
    SegmentedCheckBoxControlGroup domainRuleSegmented;
    @BindView(R.id.domain_rule_custom_button)
    CheckBox domainRulesCustomBtn;
    @BindView(R.id.domain_rule_bypass_gfw_button)
    CheckBox domainRulesBypassGfwBtn;
    @BindView(R.id.domain_rule_china_direct_button)
    CheckBox domainRulesChinaDirectBtn;
    @BindView(R.id.custom_domain_rules_btn)
    SettingsButton customDomainRulesBtn;
    @BindView(R.id.custom_domain_rules_text)
    TextView customDomainRulesText;
    @BindView(R.id.custom_domain_rules_chevron)
    ImageView customDomainRulesChevron;
    /**
     * User's domain rule bit flags, tested with RouterDomainRule's has* methods. Preset modes
     * display other flags without overwriting this value.
     */
    private int domainRuleValue;

    /**
     * IP rule
     */
    @BindView(R.id.ip_rules_btn)
    SettingsButton ipRulesBtn;

    @BindView(R.id.ip_rule_segmented_selector)
    SegmentedCheckBoxControlGroup ipRuleSegmented;
    @BindView(R.id.ip_rule_custom_button)
    CheckBox ipRulesCustomBtn;
    @BindView(R.id.ip_rule_bypass_china_button)
    CheckBox ipRulesBypassChinaBtn;
    @BindView(R.id.custom_ip_rules_btn)
    SettingsButton customIpRulesBtn;
    @BindView(R.id.custom_ip_rules_text)
    TextView customIpRulesText;
    @BindView(R.id.custom_ip_rules_chevron)
    ImageView customIpRulesChevron;
    /**
     * User's IP rule bit flags, tested with RouterIPRule's has* methods and kept under preset
     * modes just like domainRuleValue.
     */
    private int ipRuleValue;

    //default
    @BindView(R.id.default_spinner_btn)
    SettingsButton defaultBtn;
    @BindView(R.id.default_spinner)
    AppCompatSpinner spinnerDefault;
    TextImageSpinnerAdapter defaultAdapter;
    /**
     * User's default route. BYPASS_CHINA and PROXY_ALL_BUT_CHINA show their own route on the
     * spinner while this field keeps the stored one.
     */
    private RouterDefaultRule defaultRoute;

    //VPN的context
    private VPNServiceContext vpnServiceContext;

    //information button
    @BindView(R.id.info_button)
    ImageView infoBtn;
    @BindView(R.id.info_button_wrapper)
    View infoBtnWrapper;

    /**
     * Sequence currently playing. The overlay click handlers call next() or cleanUp() on it, so it
     * is assigned at the end of runOverlayListener_ContinueMethod, before any click can arrive.
     */
    private TourGuide tourGuideHandler;
    /**
     * Set when a guide starts and cleared only by the last step's overlay click. While it is
     * set, the info button does nothing.
     */
    private boolean tourGuiding;
    /**
     * Set by setup and used as the Context for the adapters, dialogs, guides and activity
     * launches. When it is null, onCreateView stops right after wiring the rule checkboxes.
     */
    private Activity parentActivity;
    private Resources res;

    /**
     * Must be called before onCreateView. vpnServiceContext is set only when the activity
     * implements VPNServiceContext; the spinner listeners and getUserSession read it.
     */
    public void setup(Activity activity) {
        this.parentActivity = activity;
        if (parentActivity instanceof VPNServiceContext) {
            this.vpnServiceContext = (VPNServiceContext) parentActivity;
        }
    }

    /**
     * Re-applies theme colors to every section and also attaches the four spinner adapters, so
     * onCreateView calls it only after the adapters exist. Each spinner's tag is set to the stored
     * index before setSelection, so the resulting onItemSelected callback returns at its tag check
     * instead of posting an event.
     */
    @Override
    public void notifyByThemeChanged() {
        MarioResourceHelper resourceUtil = MarioResourceHelper.getInstance(getContext());
        //获取资源
        resourceUtil.setBackgroundColorByAttr(rootView, R.attr.attr_cloud_config_bg_color);
        //设置custom proxy
        ColorStateList textColorStateList = resourceUtil.getColorStateListByAttr(R.attr.custom_attr_app_text_color);
        resourceUtil.setTextColorByAttr(titleTxt, R.attr.custom_attr_app_text_color);

        // Every SettingsButton gets its icon tinted with the same text color list and the same
        // padding value of 12, passed together with the activity.
        proxiedAppsBtn.setTextDrawable(parentActivity, R.drawable.ic_app_store_dark, textColorStateList);
        proxiedAppsBtn.setTextDrawablePadding(parentActivity, 12);
        resourceUtil.setTextColorByAttr(proxiedAppsBtn.getTextView(), R.attr.custom_attr_app_text_color);

        spinnerProxiedApps.setSupportBackgroundTintList(resourceUtil.getColorStateListByAttr(R.attr.custom_attr_app_text_hint_color));
        // Adapters are set again on every theme change, and the stored selection is then restored
        // just below.
        spinnerProxiedApps.setAdapter(proxiedAppsAdapter);

        // UNDEFINED is skipped, which leaves the spinner's tag and selection as they were.
        if (this.proxiedApps != AppsProxy.UNDEFINED) {
            spinnerProxiedApps.setTag(this.proxiedApps.getIndex());
            spinnerProxiedApps.setSelection(this.proxiedApps.getIndex());
        }

        perAppBtn.setTextDrawable(parentActivity, R.drawable.ic_app, textColorStateList);
        perAppBtn.setTextDrawablePadding(parentActivity, 12);
        resourceUtil.setTextColorByAttr(perAppBtn.getTextView(), R.attr.custom_attr_app_text_color);

        resourceUtil.setTextColorByAttr(perAppText, R.attr.custom_attr_app_text_color);
        resourceUtil.setTintImageDrawableByAttr(perAppChevron,
                getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp),
                R.attr.custom_attr_app_text_hint_color);

        //设置mode
        modeBtn.setTextDrawable(parentActivity, R.drawable.ic_vpn_mode, textColorStateList);
        modeBtn.setTextDrawablePadding(parentActivity, 12);
        resourceUtil.setTextColorByAttr(modeBtn.getTextView(), R.attr.custom_attr_app_text_color);

        spinnerMode.setSupportBackgroundTintList(resourceUtil.getColorStateListByAttr(R.attr.custom_attr_app_text_hint_color));
        // Only the mode spinner's background also gets BACKGROUND_ALPHA.
        spinnerMode.getBackground().setAlpha(BACKGROUND_ALPHA);
        spinnerMode.setAdapter(modesAdapter);
        if (this.mode != RouterMode.UNDEFINED) {
            spinnerMode.setTag(this.mode.getIndex());
            spinnerMode.setSelection(this.mode.getIndex());
        }

        //设置strategy
        strategyBtn.setTextDrawable(parentActivity, R.drawable.ic_strategy, textColorStateList);
        strategyBtn.setTextDrawablePadding(parentActivity, 12);
        resourceUtil.setTextColorByAttr(strategyBtn.getTextView(), R.attr.custom_attr_app_text_color);

        spinnerStrategy.setSupportBackgroundTintList(resourceUtil.getColorStateListByAttr(R.attr.custom_attr_app_text_hint_color));
        spinnerStrategy.setAdapter(strategyAdapter);
        if (this.strategy != RouterStrategy.UNDEFINED) {
            spinnerStrategy.setTag(this.strategy.getIndex());
            spinnerStrategy.setSelection(this.strategy.getIndex());
        }

        //规则
        resourceUtil.setTextColorByAttr(rulesWrapper.getTextView(), R.attr.custom_attr_app_text_hint_color);
        resourceUtil.setBackgroundColorByAttr(rulesWrapper.getDivider(), R.attr.custom_attr_list_separator_color);

        //domain rule
        domainRulesBtn.setTextDrawable(parentActivity, R.drawable.ic_domain_rules, textColorStateList);
        domainRulesBtn.setTextDrawablePadding(parentActivity, 12);
        resourceUtil.setTextColorByAttr(domainRulesBtn.getTextView(), R.attr.custom_attr_app_text_color);



        //设置按钮颜色
        int primaryBackColor = resourceUtil.getColorByAttr(R.attr.custom_attr_primary_btn_bg_color);
        int primaryTextColor = resourceUtil.getColorByAttr(R.attr.custom_attr_primary_btn_text_color);
        int secondaryBackColor = resourceUtil.getColorByAttr(R.attr.custom_attr_secondary_btn_bg_color);
        int secondaryTextColor = resourceUtil.getColorByAttr(R.attr.custom_attr_secondary_btn_text_color);

        // Both segmented groups use the primary colors for checked segments and the secondary
        // colors for unchecked ones.
        domainRuleSegmented.setTintColor(primaryBackColor, primaryTextColor);
        domainRuleSegmented.setUnCheckedTintColor(secondaryBackColor, secondaryTextColor);

        customDomainRulesBtn.setTextDrawable(parentActivity, R.drawable.ic_customized_tool, textColorStateList);
        customDomainRulesBtn.setTextDrawablePadding(parentActivity, 12);
        resourceUtil.setTextColorByAttr(customDomainRulesBtn.getTextView(), R.attr.custom_attr_app_text_color);

        resourceUtil.setTextColorByAttr(customDomainRulesText, R.attr.custom_attr_app_text_color);
        resourceUtil.setTintImageDrawableByAttr(customDomainRulesChevron,
                getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp),
                R.attr.custom_attr_app_text_hint_color);

        //IP Rule
        ipRulesBtn.setTextDrawable(parentActivity, R.drawable.ic_ip_laptop, textColorStateList);
        ipRulesBtn.setTextDrawablePadding(parentActivity, 12);
        resourceUtil.setTextColorByAttr(ipRulesBtn.getTextView(), R.attr.custom_attr_app_text_color);

        ipRuleSegmented.setTintColor(primaryBackColor, primaryTextColor);
        ipRuleSegmented.setUnCheckedTintColor(secondaryBackColor, secondaryTextColor);

        resourceUtil.setTextColorByAttr(customIpRulesText, R.attr.custom_attr_app_text_color);
        customIpRulesBtn.setTextDrawable(parentActivity, R.drawable.ic_ip_all, textColorStateList);
        customIpRulesBtn.setTextDrawablePadding(parentActivity, 12);
        resourceUtil.setTextColorByAttr(customIpRulesBtn.getTextView(), R.attr.custom_attr_app_text_color);
        resourceUtil.setTintImageDrawableByAttr(customIpRulesChevron,
                getResources().getDrawable(R.drawable.ic_chevron_right_black_24dp),
                R.attr.custom_attr_app_text_hint_color);

        //default
        defaultBtn.setTextDrawable(parentActivity, R.drawable.ic_final, textColorStateList);
        defaultBtn.setTextDrawablePadding(parentActivity, 12);
        resourceUtil.setTextColorByAttr(defaultBtn.getTextView(), R.attr.custom_attr_app_text_color);

        spinnerDefault.setSupportBackgroundTintList(resourceUtil.getColorStateListByAttr(R.attr.custom_attr_app_text_hint_color));
        spinnerDefault.setAdapter(defaultAdapter);
        if (this.defaultRoute != RouterDefaultRule.UNDEFINED) {
            spinnerDefault.setTag(this.defaultRoute.getIndex());
            spinnerDefault.setSelection(this.defaultRoute.getIndex());
        }

        //information button
        resourceUtil.setTintImageDrawableByAttr(infoBtn, getResources().getDrawable(R.drawable.ic_info_black),
                R.attr.custom_attr_app_text_secondary_color);
    }

    /**
     * Writes the custom domain rule count label, which onCloudSyncRulesEvent also writes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDomainRuleCountChange(CustomDomainRuleCountChangedEvent event) {
        this.customDomainRulesText.setText(String.valueOf(event.getCount()));
    }

    /**
     * Writes the custom IP rule count label, which onCloudSyncRulesEvent also writes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIpRuleCountChange(IpRuleCountChangedEvent event) {
        this.customIpRulesText.setText(String.valueOf(event.getCount()));
    }

    //监听配置变更
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProxiedAppsChangedEvent(ProxiedAppsChangedEvent event) {
        // A spinner choice actually takes effect here, because the spinner listener only posts
        // this event. Names are mapped to an AppsProxy, and UNDEFINED or the value already applied
        // is ignored.
        AppsProxy appsProxy = AppsProxy.getAppsProxy(event.getApp());
        if (appsProxy != AppsProxy.UNDEFINED && appsProxy != CloudConfigFragment.this.proxiedApps) {
            this.proxiedApps = appsProxy;
            // The tag is set before the selection so that the spinner listener sees its own
            // position and returns.
            spinnerProxiedApps.setTag(this.proxiedApps.getIndex());
            spinnerProxiedApps.setSelection(this.proxiedApps.getIndex());
            // PER_APP shows the per-app button with the per-apps set's size. ALL_APPS hides the
            // button and writes the all-apps set's size. Any other defined value moves the spinner
            // but leaves the button and count as they were.
            if (this.proxiedApps == AppsProxy.PER_APP) {
                this.perAppBtn.setVisibility(View.VISIBLE);
                // The sets are read on the main thread here, whereas initData reads them on a
                // background thread at startup.
                Set<String> appSets = PerAppsFragment.getPerAppsSet();
                int size = appSets.size();
                perAppText.setText(String.valueOf(size));
            } else if (this.proxiedApps == AppsProxy.ALL_APPS) {
                this.perAppBtn.setVisibility(View.GONE);
                Set<String> appSets = PerAppsFragment.getAllAppsSet();
                int size = appSets.size();
                perAppText.setText(String.valueOf(size));
            }
        }
    }

    /**
     * Replaces the label with the event's count, whatever the current proxiedApps is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPerAppsCountChangedEvent(PerAppsCountChangedEvent event) {
        perAppText.setText(String.valueOf(event.getCount()));
    }


    //VPN启动时更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClusterStarted(CloudClusterStartedEvent event) {

        // Strategy and default route are applied for every started cluster, subject to the
        // UNDEFINED and repeat checks in their update methods.
        updateStrategyView(event.getStrategy());
        updateDefaultRouteView(event.getFinal_route());
        // Only GLOBAL_VPN and OFF from the cluster change the mode and the rule boxes, using the
        // cluster's rule flags. For other modes the current mode, checkboxes and stored rule
        // values stay as they are.
        if (event.getMode() == RouterMode.GLOBAL_VPN || event.getMode() == RouterMode.OFF) {
            updateViewByMode(event.getMode(), event.getDomain_rule(), event.getIp_rule());
        }
    }

    //根据VPN Mode更新view
    private void updateViewByMode(RouterMode mode, int domainRule, int ipRule) {
        // Applies a mode that comes from outside the rule checkboxes. UNDEFINED, or the mode
        // already shown, does nothing, so rules are not redrawn for a repeat. The two preset modes
        // force their own domain and IP flags and their own default route onto the checkboxes and
        // default spinner. Those forced values are only displayed: domainRuleValue, ipRuleValue
        // and defaultRoute keep their stored values. A later switch to OPTIMIZED through
        // onModeChangedEvent therefore shows the user's own rules and default route again.
        if (mode != RouterMode.UNDEFINED && mode != CloudConfigFragment.this.mode) {
            this.mode = mode;
            spinnerMode.setTag(this.mode.getIndex());
            spinnerMode.setSelection(this.mode.getIndex());

            if (this.mode == RouterMode.BYPASS_CHINA) {
                //bypass china 使用预设规则
                domainRule = RouterDomainRule.BYPASS_GFW_RULE.getIndex();
                ipRule = RouterIPRule.BYPASS_CHINA.getIndex();
                // The tag matches the selection, so the default spinner's listener returns instead
                // of posting a DefaultRouteChangedEvent.
                spinnerDefault.setTag(RouterDefaultRule.Direct.getIndex());
                spinnerDefault.setSelection(RouterDefaultRule.Direct.getIndex());
            } else if (this.mode == RouterMode.PROXY_ALL_BUT_CHINA) {
                domainRule = RouterDomainRule.CHINA_DIRECT_RULE.getIndex();
                ipRule = RouterIPRule.BYPASS_CHINA.getIndex();
                spinnerDefault.setTag(RouterDefaultRule.Proxy.getIndex());
                spinnerDefault.setSelection(RouterDefaultRule.Proxy.getIndex());
            } else {
                // Non-preset modes put the stored defaultRoute back on the spinner, and the rule
                // flags passed in go through unchanged.
                spinnerDefault.setTag(this.defaultRoute.getIndex());
                spinnerDefault.setSelection(this.defaultRoute.getIndex());
            }
            //更新view
            setRoutingRules(this.mode, domainRule, ipRule);
        }

    }

    //监听VPN Mode变更
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModeChangedEvent(ModeChangedEvent event) {
        // Passes the stored rule flags, so leaving a preset mode for OPTIMIZED shows the user's
        // own boxes again. Unknown names map to UNDEFINED, which updateViewByMode drops.
        RouterMode mode = RouterMode.getMode(event.getMode());
        updateViewByMode(mode, this.domainRuleValue, this.ipRuleValue);
    }

    //监听domain rule变更
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDomainRuleChangedEvent(DomainRuleChangedEvent event) {

        // A rule change that arrives while a preset mode is active switches the field to
        // OPTIMIZED, so setRoutingRules takes its OPTIMIZED branch and unlocks the controls. The
        // mode spinner's tag and selection are not changed here.
        RouterMode mode = event.getMode();
        if (mode == RouterMode.BYPASS_CHINA || mode == RouterMode.PROXY_ALL_BUT_CHINA) {
            this.mode = RouterMode.OPTIMIZED;
        }

        // The event's value replaces the stored domain flags; the IP group keeps its stored value.
        this.domainRuleValue = event.getRule();
        setRoutingRules(this.mode, this.domainRuleValue, this.ipRuleValue);
    }

    //监听ip rule变更
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIpRuleChangedEvent(IpRuleChangedEvent event) {
        // Same rule as onDomainRuleChangedEvent, applied to the IP flags.
        RouterMode mode = event.getMode();
        if (mode == RouterMode.BYPASS_CHINA || mode == RouterMode.PROXY_ALL_BUT_CHINA) {
            this.mode = RouterMode.OPTIMIZED;
        }

        this.ipRuleValue = event.getRule();
        setRoutingRules(this.mode, this.domainRuleValue, this.ipRuleValue);
    }

    /**
     * Applies a strategy only when it is defined and differs from the one shown. The tag is set
     * before the selection so the spinner listener ignores the change.
     */
    private void updateStrategyView(RouterStrategy strategy) {
        if (strategy != RouterStrategy.UNDEFINED && strategy != this.strategy) {
            this.strategy = strategy;
            spinnerStrategy.setTag(this.strategy.getIndex());
            spinnerStrategy.setSelection(this.strategy.getIndex());
        }
    }

    //监听strategy变更
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStrategyChangedEvent(StrategyChangedEvent event) {
        // Unknown names give UNDEFINED, which updateStrategyView ignores.
        RouterStrategy strategy = RouterStrategy.getStrategy(event.getStrategy());
        updateStrategyView(strategy);
    }

    /**
     * Same pattern as updateStrategyView. It is the only place defaultRoute changes after startup;
     * updateViewByMode moves the spinner without touching the field.
     */
    private void updateDefaultRouteView(RouterDefaultRule defaultRoute) {
        if (defaultRoute != RouterDefaultRule.UNDEFINED && defaultRoute != this.defaultRoute) {
            this.defaultRoute = defaultRoute;
            spinnerDefault.setTag(this.defaultRoute.getIndex());
            spinnerDefault.setSelection(this.defaultRoute.getIndex());
        }
    }

    //监听DEFAULT ROUTE变更
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefaultRouteChangedEvent(DefaultRouteChangedEvent event) {
        // Unknown names give UNDEFINED, which updateDefaultRouteView ignores.
        RouterDefaultRule defaultMode = RouterDefaultRule.getDefaultRule(event.getDefaultMode());
        updateDefaultRouteView(defaultMode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudSyncRulesEvent(CloudSyncRulesEvent event) {
        // Cloud sync writes its domain suffix count (and its IP count) into the same labels the
        // custom rule screens' counts use. Whichever event arrives last wins.
        this.customDomainRulesText.setText(String.valueOf(event.getDomain_suffix_num()));
        // Sum of the three IP lists: for example, 10 proxy, 5 direct and 2 reject IPs show 17.
        this.customIpRulesText.setText(String.valueOf(
                event.getProxy_ips_num() + event.getDirect_ips_num() + event.getReject_ips_num()));
    }

    /**
     * The router's domain names have been synced: the rule counts are asked for again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudSyncDomainsEvent(CloudSyncDomainsEvent event) {
        EventBus.getDefault().post(new VPNRequestSyncRulesEvent(0));
    }

    /**
     * Back from a custom rule screen (100 domain, 200 IP): the counts are asked for again, as the
     * rules may have changed there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are not examined, so the sync request is posted whether or not
        // the rule screen saved anything.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == HomeActivity.DOMAIN_RULE_REQUEST_CODE || requestCode == HomeActivity.CUSTOM_IP_RULE_REQUEST_CODE) {
            EventBus.getDefault().post(new VPNRequestSyncRulesEvent(0));
        }
    }

    //服务器session更新事件回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerSessionsEvent(CloudServerSessionsEvent event) {

    }

    /**
     * Order matters here. The rule checkboxes are set from preferences before their listeners are
     * attached, so those initial setChecked calls post nothing. The spinners then get their
     * listeners and adapters, and notifyByThemeChanged, which attaches the adapters and selects
     * the stored values, runs only after all four adapters exist. setRoutingRules then applies the
     * mode's visibility rules.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_config, container, false);

        ButterKnife.bind(this, view);
        this.rootView = view;
        // The checkbox listeners capture prefUtil and read the current values from it at click
        // time.
        final PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        String proxiedAppsValue = prefUtil.getString("maikr_proxied_apps");
        // Null, blank or ALL_PROXIED_APP all fall back to HomeActivity.DEFAULT_PROXIED_APPS. When
        // that default is itself ALL_PROXIED_APP, the per-apps preference is overwritten with the
        // full app list string.
        if (proxiedAppsValue == null || proxiedAppsValue.trim().equals("") || proxiedAppsValue.equals(HomeActivity.ALL_PROXIED_APP)) {
            proxiedAppsValue = HomeActivity.DEFAULT_PROXIED_APPS;
            if (proxiedAppsValue.equals(HomeActivity.ALL_PROXIED_APP)) {
                prefUtil.putString("maikr_per_apps", PerAppsFragment.getAllAppsString());
            }
        }

        // Missing preferences fall back to HomeActivity's defaults. The strings are mapped to
        // enums further down.
        String modeValue = prefUtil.getString("maikr_mode", HomeActivity.getDefaultMode());
        logger.i("routerMode:" + modeValue);
        String strategyValue = prefUtil.getString("maikr_strategy", HomeActivity.getDefaultStrategy());
        String defaultValue = prefUtil.getString("maikr_default_route", HomeActivity.getDefaultRouteDefault());

        //设置预先规则
        this.domainRuleValue = prefUtil.getInt("maikr_domain_rule", HomeActivity.getDefaultDomainRule());

        // Flags of zero or less leave all three domain boxes unchecked. These calls happen before
        // any listener exists, so nothing is posted.
        if (this.domainRuleValue > 0) {
            if (RouterDomainRule.hasCustomRule(this.domainRuleValue)) {
                domainRulesCustomBtn.setChecked(true);
            }

            if (RouterDomainRule.hasBypassGfwRule(this.domainRuleValue)) {
                domainRulesBypassGfwBtn.setChecked(true);
            }

            if (RouterDomainRule.hasChinaDirectRule(this.domainRuleValue)) {
                domainRulesChinaDirectBtn.setChecked(true);
            }
        }

        // Each domain checkbox turns its own flag on or off in the stored preference value, not in
        // domainRuleValue, and posts the result with the stored mode; onDomainRuleChangedEvent
        // then applies it. For a flag whose index is 1, checking with a stored value of 4 gives 4
        // | 1 = 5, and unchecking with 5 gives 5 ^ 1 = 4.
        domainRulesCustomBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A non-null tag means setRoutingRules is changing the box, which is not a user
                // edit.
                if (buttonView.getTag() != null) {
                    return;
                }
                int currentRuleValue = prefUtil.getInt("maikr_domain_rule", HomeActivity.getDefaultDomainRule());
                String configRouterMode = prefUtil.getString("maikr_mode", HomeActivity.getDefaultMode());
                RouterMode mode = RouterMode.getMode(configRouterMode);
                int newRuleValue = isChecked ? currentRuleValue | RouterDomainRule.CUSTOM.getIndex() :
                        currentRuleValue ^ RouterDomainRule.CUSTOM.getIndex();

                //触发配置变更事件
                EventBus.getDefault().post(new DomainRuleChangedEvent(newRuleValue, mode));
            }
        });

        // Same as the custom box, for the BYPASS_GFW_RULE flag.
        domainRulesBypassGfwBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getTag() != null) {
                    return;
                }
                int currentRuleValue = prefUtil.getInt("maikr_domain_rule", HomeActivity.getDefaultDomainRule());
                String configRouterMode = prefUtil.getString("maikr_mode", HomeActivity.getDefaultMode());
                RouterMode mode = RouterMode.getMode(configRouterMode);
                int newRuleValue = isChecked ? currentRuleValue | RouterDomainRule.BYPASS_GFW_RULE.getIndex() :
                        currentRuleValue ^ RouterDomainRule.BYPASS_GFW_RULE.getIndex();

                //触发配置变更事件
                EventBus.getDefault().post(new DomainRuleChangedEvent(newRuleValue, mode));
            }
        });

        // Same as the custom box, for the CHINA_DIRECT_RULE flag.
        domainRulesChinaDirectBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getTag() != null) {
                    return;
                }
                int currentRuleValue = prefUtil.getInt("maikr_domain_rule", HomeActivity.getDefaultDomainRule());
                String configRouterMode = prefUtil.getString("maikr_mode", HomeActivity.getDefaultMode());
                RouterMode mode = RouterMode.getMode(configRouterMode);
                int newRuleValue = isChecked ? currentRuleValue | RouterDomainRule.CHINA_DIRECT_RULE.getIndex() :
                        currentRuleValue ^ RouterDomainRule.CHINA_DIRECT_RULE.getIndex();

                //触发配置变更事件
                EventBus.getDefault().post(new DomainRuleChangedEvent(newRuleValue, mode));
            }
        });

        // IP flags follow the same pattern: the boxes are checked before their listeners are
        // attached, and a value of zero or less checks nothing.
        this.ipRuleValue = prefUtil.getInt("maikr_ip_rule", HomeActivity.getDefaultIPRule());
        if (this.ipRuleValue > 0) {
            if (RouterIPRule.hasCustomRule(this.ipRuleValue)) {
                ipRulesCustomBtn.setChecked(true);
            }

            if (RouterIPRule.hasBypassChinaRule(this.ipRuleValue)) {
                ipRulesBypassChinaBtn.setChecked(true);
            }
        }

        // Each IP checkbox toggles its flag in the stored preference value and posts an
        // IpRuleChangedEvent with the stored mode; onIpRuleChangedEvent applies it.
        ipRulesCustomBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getTag() != null) {
                    return;
                }
                int currentRuleValue = prefUtil.getInt("maikr_ip_rule", HomeActivity.getDefaultIPRule());
                String configRouterMode = prefUtil.getString("maikr_mode", HomeActivity.getDefaultMode());
                RouterMode mode = RouterMode.getMode(configRouterMode);
                int newRuleValue = isChecked ? currentRuleValue | RouterIPRule.CUSTOM.getIndex() :
                        currentRuleValue ^ RouterIPRule.CUSTOM.getIndex();

                //触发配置变更事件
                EventBus.getDefault().post(new IpRuleChangedEvent(newRuleValue, mode));
            }
        });

        // Same as the custom IP box, for the BYPASS_CHINA flag.
        ipRulesBypassChinaBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getTag() != null) {
                    return;
                }

                int currentRuleValue = prefUtil.getInt("maikr_ip_rule", HomeActivity.getDefaultIPRule());
                String configRouterMode = prefUtil.getString("maikr_mode", HomeActivity.getDefaultMode());
                RouterMode mode = RouterMode.getMode(configRouterMode);
                int newRuleValue = isChecked ? currentRuleValue | RouterIPRule.BYPASS_CHINA.getIndex() :
                        currentRuleValue ^ RouterIPRule.BYPASS_CHINA.getIndex();

                //触发配置变更事件
                EventBus.getDefault().post(new IpRuleChangedEvent(newRuleValue, mode));
            }
        });

        // Without an activity nothing below runs. The spinners stay without listeners or adapters,
        // the info button is not wired, and initData, notifyByThemeChanged and setRoutingRules are
        // skipped.
        if (parentActivity == null) {
            return view;
        }

        //设置代理的App
        this.proxiedApps = AppsProxy.getAppsProxy(proxiedAppsValue);
        // At startup the per-app button is shown only for PER_APP.
        if (this.proxiedApps == AppsProxy.PER_APP) {
            this.perAppBtn.setVisibility(View.VISIBLE);
        } else {
            this.perAppBtn.setVisibility(View.GONE);
        }

        // User choices are posted, not applied here; onProxiedAppsChangedEvent updates the field
        // and the spinner.
        spinnerProxiedApps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Callbacks are ignored, whatever the position, while vpnServiceContext reports no
                // user interaction.
                if (!vpnServiceContext.isUserIsInteracting()) {
                    return;
                }

                // The tag equals the position when code has just applied that value, or when the
                // user picked the current item again.
                if (spinnerProxiedApps.getTag() != null) {
                    if ((int) spinnerProxiedApps.getTag() == position) {
                        return;
                    }
                }

                // Non-VIP users get the notice and the spinner snaps back to the current value.
                // The tag is set first so the snap-back's own callback stops at the tag check.
                if (!getUserSession().isVIP()) {
                    nonVIPNotice();
                    spinnerProxiedApps.setTag(CloudConfigFragment.this.proxiedApps.getIndex());
                    spinnerProxiedApps.setSelection(CloudConfigFragment.this.proxiedApps.getIndex());
                    return;
                }

                // Unknown positions give UNDEFINED and post nothing.
                AppsProxy appsProxy = AppsProxy.getAppsProxy(position);
                if (appsProxy != AppsProxy.UNDEFINED && appsProxy != CloudConfigFragment.this.proxiedApps) {
                    EventBus.getDefault().post(new ProxiedAppsChangedEvent(appsProxy.getName()));
                }

                // The position is recorded even when nothing was posted, so picking the same item
                // again is ignored.
                spinnerProxiedApps.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //设置默认的Proxied Apps
        this.proxiedAppsAdapter = new TextImageSpinnerAdapter(parentActivity, AppsProxy.getDrawables(getContext()),
                AppsProxy.getTexts(getContext()), BACKGROUND_ALPHA);

        // Unknown preference strings give UNDEFINED, which notifyByThemeChanged skips when it
        // selects.
        this.mode = RouterMode.getMode(modeValue);
        // Same flow as the apps spinner: this listener posts ModeChangedEvent, and
        // onModeChangedEvent applies it through updateViewByMode.
        spinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!vpnServiceContext.isUserIsInteracting()) {
                    return;
                }
                if (spinnerMode.getTag() != null && (int) spinnerMode.getTag() == position) {
                    return;
                }

                if (!getUserSession().isVIP()) {
                    nonVIPNotice();
                    spinnerMode.setTag(CloudConfigFragment.this.mode.getIndex());
                    spinnerMode.setSelection(CloudConfigFragment.this.mode.getIndex());
                    return;
                }

                RouterMode mode = RouterMode.getMode(position);
                if (mode != RouterMode.UNDEFINED && mode != CloudConfigFragment.this.mode) {
                    EventBus.getDefault().post(new ModeChangedEvent(mode.getName()));
                }
                spinnerMode.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //设置默认的Mode
        this.modesAdapter = new TextImageSpinnerAdapter(parentActivity, RouterMode.getDrawables(getContext()),
                RouterMode.getTexts(getContext()), BACKGROUND_ALPHA);

        //监听Strategy变更
        this.strategy = RouterStrategy.getStrategy(strategyValue);
        this.strategyAdapter = new TextImageSpinnerAdapter(parentActivity, RouterStrategy.getDrawables(getContext()),
                RouterStrategy.getTexts(getContext()), BACKGROUND_ALPHA);
        // Posts StrategyChangedEvent; onStrategyChangedEvent applies it through
        // updateStrategyView.
        spinnerStrategy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!vpnServiceContext.isUserIsInteracting()) {
                    return;
                }
                if (spinnerStrategy.getTag() != null && (int) spinnerStrategy.getTag() == position) {
                    return;
                }
                if (!getUserSession().isVIP()) {
                    nonVIPNotice();
                    spinnerStrategy.setTag(CloudConfigFragment.this.strategy.getIndex());
                    spinnerStrategy.setSelection(CloudConfigFragment.this.strategy.getIndex());
                    return;
                }

                RouterStrategy strategy = RouterStrategy.getStrategy(position);
                if (strategy != RouterStrategy.UNDEFINED && strategy != CloudConfigFragment.this.strategy) {
                    EventBus.getDefault().post(new StrategyChangedEvent(strategy.getName()));
                }
                spinnerStrategy.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The stored default route, put back on the spinner whenever a non-preset mode is shown.
        this.defaultRoute = RouterDefaultRule.getDefaultRule(defaultValue);
        // Posts DefaultRouteChangedEvent, and the field changes only in
        // onDefaultRouteChangedEvent. setRoutingRules disables this spinner under the two preset
        // modes.
        spinnerDefault.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!vpnServiceContext.isUserIsInteracting()) {
                    return;
                }

                if (spinnerDefault.getTag() != null && (int) spinnerDefault.getTag() == position) {
                    return;
                }

                if (!getUserSession().isVIP()) {
                    nonVIPNotice();
                    spinnerDefault.setTag(CloudConfigFragment.this.defaultRoute.getIndex());
                    spinnerDefault.setSelection(CloudConfigFragment.this.defaultRoute.getIndex());
                    return;
                }

                RouterDefaultRule defaultMode = RouterDefaultRule.getDefaultRule(position);
                if (defaultMode != RouterDefaultRule.UNDEFINED && defaultMode != CloudConfigFragment.this.defaultRoute) {
                    EventBus.getDefault().post(new DefaultRouteChangedEvent(defaultMode.getName()));
                }
                spinnerDefault.setTag(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //设置默认的Route的adapter
        this.defaultAdapter = new TextImageSpinnerAdapter(parentActivity, RouterDefaultRule.getDrawables(getContext()),
                RouterDefaultRule.getTexts(getContext()), BACKGROUND_ALPHA);

        this.infoBtnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CloudConfigFragment.this.tourGuiding) {
                    return;
                }

                CloudConfigFragment.this.tourGuiding = true;
                // Builds and starts the sequence for the mode shown at the moment of the click.
                CloudConfigFragment.this.runOverlayListener_ContinueMethod();
            }
        });

        //读取配置
        initData();
        // Must come after all four adapters are created, because it attaches them to their
        // spinners.
        notifyByThemeChanged();

        //设置规则
        setRoutingRules(this.mode, this.domainRuleValue, this.ipRuleValue);

        return view;
    }

    /**
     * Error-style dialog without a cancel button, shown over parentActivity; the callers revert
     * their spinners themselves.
     */
    private void nonVIPNotice() {
        String warnTitle = getResources().getText(R.string.config_setting_non_vip_notice_title).toString();
        String warnText = getResources().getText(R.string.config_setting_non_vip_notice_desc).toString();

        SweetAlertDialog alertDialog = new SweetAlertDialog(parentActivity, SweetAlertDialog.ERROR_TYPE);
        alertDialog.setTitleText(warnTitle)
                .setContentText(warnText);
        alertDialog.showCancelButton(false);
        alertDialog.show();
    }

    /**
     * 根据routerMode设置相应的规则
     */
    private void setRoutingRules(RouterMode mode, int domainRuleValue, int ipRuleValue) {
        //设置tag，避免更新选中状态时触发监听
        domainRulesCustomBtn.setTag("ignore");
        domainRulesBypassGfwBtn.setTag("ignore");
        domainRulesChinaDirectBtn.setTag("ignore");
        ipRulesCustomBtn.setTag("ignore");
        ipRulesBypassChinaBtn.setTag("ignore");

        // Each box mirrors one bit of the passed value, whatever the mode. For a domain value with
        // the custom and GFW bits set, the custom and GFW boxes end up checked and the
        // China-direct box unchecked.
        if (RouterDomainRule.hasCustomRule(domainRuleValue)) {
            domainRulesCustomBtn.setChecked(true);
        } else {
            domainRulesCustomBtn.setChecked(false);
        }

        if (RouterDomainRule.hasBypassGfwRule(domainRuleValue)) {
            domainRulesBypassGfwBtn.setChecked(true);
        } else {
            domainRulesBypassGfwBtn.setChecked(false);
        }

        if (RouterDomainRule.hasChinaDirectRule(domainRuleValue)) {
            domainRulesChinaDirectBtn.setChecked(true);
        } else {
            domainRulesChinaDirectBtn.setChecked(false);
        }

        if (RouterIPRule.hasCustomRule(ipRuleValue)) {
            ipRulesCustomBtn.setChecked(true);
        } else {
            ipRulesCustomBtn.setChecked(false);
        }

        if (RouterIPRule.hasBypassChinaRule(ipRuleValue)) {
            ipRulesBypassChinaBtn.setChecked(true);
        } else {
            ipRulesBypassChinaBtn.setChecked(false);
        }

        // Tags are cleared only after all five boxes are set, so later user clicks reach the
        // listeners again.
        domainRulesCustomBtn.setTag(null);
        domainRulesBypassGfwBtn.setTag(null);
        domainRulesChinaDirectBtn.setTag(null);
        ipRulesCustomBtn.setTag(null);
        ipRulesBypassChinaBtn.setTag(null);

        // Sets visibility and enabled state by mode. UNDEFINED falls to default and changes
        // nothing.
        switch (mode) {
            // OPTIMIZED shows all sections at full opacity and enables every rule control. The
            // custom rule buttons appear only when their custom bit is set.
            case OPTIMIZED:
                spinnerStrategy.setEnabled(true);
                spinnerStrategy.setClickable(true);
                strategyBtn.setVisibility(View.VISIBLE);

                domainRulesBtn.setVisibility(View.VISIBLE);
                domainRulesBtn.setAlpha(1.0F);

                if (RouterDomainRule.hasCustomRule(domainRuleValue)) {
                    this.customDomainRulesBtn.setVisibility(View.VISIBLE);
                    this.customDomainRulesBtn.setEnabled(true);
                    this.customDomainRulesBtn.setClickable(true);
                } else {
                    this.customDomainRulesBtn.setVisibility(View.GONE);
                }

                ipRulesBtn.setVisibility(View.VISIBLE);
                ipRulesBtn.setAlpha(1.0F);

                if (RouterIPRule.hasCustomRule(ipRuleValue)) {
                    this.customIpRulesBtn.setVisibility(View.VISIBLE);
                    this.customIpRulesBtn.setEnabled(true);
                    this.customIpRulesBtn.setClickable(true);
                } else {
                    this.customIpRulesBtn.setVisibility(View.GONE);
                }

                defaultBtn.setVisibility(View.VISIBLE);
                defaultBtn.setAlpha(1.0F);
                spinnerDefault.setEnabled(true);
                spinnerDefault.setClickable(true);

                domainRulesCustomBtn.setEnabled(true);
                domainRulesCustomBtn.setClickable(true);

                domainRulesBypassGfwBtn.setEnabled(true);
                domainRulesBypassGfwBtn.setClickable(true);

                domainRulesChinaDirectBtn.setEnabled(true);
                domainRulesChinaDirectBtn.setClickable(true);

                ipRulesCustomBtn.setEnabled(true);
                ipRulesCustomBtn.setClickable(true);

                ipRulesBypassChinaBtn.setEnabled(true);
                ipRulesBypassChinaBtn.setClickable(true);

                break;
            // BYPASS_CHINA has no statements of its own and falls through to PROXY_ALL_BUT_CHINA.
            // The rule and default sections stay visible at 0.6 alpha, but every box, both
            // segmented groups and the default spinner are disabled, and the custom rule buttons
            // are hidden.
            case BYPASS_CHINA:

            case PROXY_ALL_BUT_CHINA:
                spinnerStrategy.setEnabled(true);
                spinnerStrategy.setClickable(true);
                strategyBtn.setVisibility(View.VISIBLE);

                domainRulesBtn.setVisibility(View.VISIBLE);
                domainRulesBtn.setAlpha(0.6F);
                domainRuleSegmented.setEnabled(false);
                domainRuleSegmented.setClickable(false);
                this.customDomainRulesBtn.setVisibility(View.GONE);

                ipRulesBtn.setVisibility(View.VISIBLE);
                ipRulesBtn.setAlpha(0.6F);
                ipRuleSegmented.setEnabled(false);
                ipRuleSegmented.setClickable(false);
                this.customIpRulesBtn.setVisibility(View.GONE);
                this.customIpRulesBtn.setEnabled(false);
                this.customIpRulesBtn.setClickable(false);

                defaultBtn.setVisibility(View.VISIBLE);
                defaultBtn.setAlpha(0.6F);
                spinnerDefault.setEnabled(false);
                spinnerDefault.setClickable(false);

                domainRulesCustomBtn.setEnabled(false);
                domainRulesCustomBtn.setClickable(false);

                domainRulesBypassGfwBtn.setEnabled(false);
                domainRulesBypassGfwBtn.setClickable(false);

                domainRulesChinaDirectBtn.setEnabled(false);
                domainRulesChinaDirectBtn.setClickable(false);

                ipRulesCustomBtn.setEnabled(false);
                ipRulesCustomBtn.setClickable(false);

                ipRulesBypassChinaBtn.setEnabled(false);
                ipRulesBypassChinaBtn.setClickable(false);
                break;
            // GLOBAL_VPN keeps only the strategy section. The rule, custom and default sections
            // are hidden, and the boxes keep whatever enabled state they already had.
            case GLOBAL_VPN:
                spinnerStrategy.setEnabled(true);
                spinnerStrategy.setClickable(true);
                strategyBtn.setVisibility(View.VISIBLE);

                domainRulesBtn.setVisibility(View.GONE);
                this.customDomainRulesBtn.setVisibility(View.GONE);

                ipRulesBtn.setVisibility(View.GONE);
                this.customIpRulesBtn.setVisibility(View.GONE);
                defaultBtn.setVisibility(View.GONE);
                break;
            // OFF also hides and disables the strategy section, so none of the sections handled in
            // this switch stays visible.
            case OFF:
                spinnerStrategy.setEnabled(false);
                spinnerStrategy.setClickable(false);
                strategyBtn.setVisibility(View.GONE);

                domainRulesBtn.setVisibility(View.GONE);
                this.customDomainRulesBtn.setVisibility(View.GONE);

                ipRulesBtn.setVisibility(View.GONE);
                this.customIpRulesBtn.setVisibility(View.GONE);

                defaultBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 带点击判断的显示指南
     */
    private void runOverlayListener_ContinueMethod() {
        // Builds seven guide steps, one per section from the title to the strategy, and plays the
        // subset that fits the current mode. userSession may be null here, which gives the non-VIP
        // text.
        final UserSessionDto userSession = getUserSession();

        int labelBackColor = MarioResourceHelper.getInstance(getContext()).getColorByAttr(R.attr.custom_attr_app_text_warn_color);
        // Fades in over 200 ms and out over 400 ms, and fillAfter keeps the end state. The same
        // two animation objects are shared by every overlay.
        AlphaAnimation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(200);
        enterAnimation.setFillAfter(true);

        AlphaAnimation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(400);
        exitAnimation.setFillAfter(true);

        String title;
        String desc;

        // The mode is captured once, so the step texts, the choice of sequence and t2's click
        // handler all use the mode at the time the guide started.
        final RouterMode mode = this.mode;

        title = getResources().getText(R.string.rules_setting_guide_title_config).toString();
        // Only a non-null VIP session gets the regular description.
        if (userSession != null && userSession.isVIP()) {
            desc = getResources().getText(R.string.rules_setting_guide_desc_config).toString();
        } else {
            desc = getResources().getText(R.string.rules_setting_guide_desc_config_non_vip).toString();
        }

        // Each step is prepared with playLater on its target view and is shown only once the
        // sequence built at the end plays.
        final TourGuide t0 = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip().setTextGravity(Gravity.LEFT)
                        .setBackgroundColor(labelBackColor).setTitle(title).setDescription(desc).setGravity(
                                Gravity.BOTTOM)
                ).playLater(titleTxt);

        title = getResources().getText(R.string.rules_setting_guide_title_proxy_apps).toString();
        desc = getResources().getText(R.string.rules_setting_guide_desc_proxy_apps).toString();
        final TourGuide t1 = TourGuide.init(parentActivity).setToolTip(new ToolTip().setTextGravity(Gravity.LEFT)
                .setBackgroundColor(labelBackColor).setTitle(title).setDescription(desc).setGravity(
                        Gravity.BOTTOM)
        ).playLater(this.proxiedAppsBtn.getTextView());

        title = getResources().getText(R.string.rules_setting_guide_title_routing_mode).toString();
        desc = null;
        // The description is picked by mode; UNDEFINED leaves it null.
        if (mode == RouterMode.OFF) {
            desc = getResources().getText(R.string.rules_setting_guide_desc_routing_mode_off).toString();
        } else if (mode == RouterMode.GLOBAL_VPN) {
            desc = getResources().getText(R.string.rules_setting_guide_desc_routing_mode_global_vpn).toString();
        } else if (mode == RouterMode.BYPASS_CHINA) {
            desc = getResources().getText(R.string.rules_setting_guide_desc_routing_mode_bypass_gfw).toString();
        } else if (mode == RouterMode.PROXY_ALL_BUT_CHINA) {
            desc = getResources().getText(R.string.rules_setting_guide_desc_routing_mode_proxy_all_but_china).toString();
        } else if (mode == RouterMode.OPTIMIZED) {
            desc = getResources().getText(R.string.rules_setting_guide_desc_routing_mode_optimized).toString();
        }
        // t2 carries its own overlay instead of the sequence default, so its click can either end
        // the guide or advance it, depending on the captured mode.
        final TourGuide t2 = TourGuide.init(parentActivity)
                .setToolTip(new ToolTip().setTextGravity(Gravity.LEFT)
                        .setTitle(title).setDescription(desc).setBackgroundColor(labelBackColor).setGravity(
                                Gravity.BOTTOM)
                ).setOverlay(new Overlay()
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                        .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mode == RouterMode.OFF) {
                                    // For OFF the mode step is the last one, so its click ends the guide.
                                    tourGuideHandler.cleanUp();
                                    tourGuiding = false;
                                    return;
                                }
                                tourGuideHandler.next();
                            }
                        })
                ).playLater(this.modeBtn.getTextView());

        title = getResources().getText(R.string.rules_setting_guide_title_domain_rule).toString();
        desc = getResources().getText(R.string.rules_setting_guide_desc_domain_rule).toString();
        // t3, t4 and t5 play only when the mode is neither OFF nor GLOBAL_VPN.
        final TourGuide t3 = TourGuide.init(parentActivity).setToolTip(new ToolTip().setTextGravity(Gravity.LEFT)
                .setTitle(title).setDescription(desc).setBackgroundColor(labelBackColor).setGravity(
                        Gravity.BOTTOM)
        ).setOverlay(new Overlay()
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation)
                .setBackgroundColor(Color.parseColor("#EE2c3e50"))
        ).playLater(this.domainRulesBtn.getTextView());

        title = getResources().getText(R.string.rules_setting_guide_title_ip_rule).toString();
        desc = getResources().getText(R.string.rules_setting_guide_desc_ip_rule).toString();
        final TourGuide t4 = TourGuide.init(parentActivity).setToolTip(new ToolTip().setTextGravity(Gravity.LEFT)
                .setTitle(title).setDescription(desc).setBackgroundColor(labelBackColor).setGravity(
                        Gravity.BOTTOM)
        ).setOverlay(new Overlay()
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation)
                .setBackgroundColor(Color.parseColor("#EE2c3e50"))
        ).playLater(this.ipRulesBtn.getTextView());

        title = getResources().getText(R.string.rules_setting_guide_title_default_rule).toString();
        desc = getResources().getText(R.string.rules_setting_guide_desc_default_rule).toString();

        final TourGuide t5 = TourGuide.init(parentActivity).setToolTip(new ToolTip().setTextGravity(Gravity.LEFT)
                .setTitle(title).setDescription(desc).setBackgroundColor(labelBackColor).setGravity(
                        Gravity.BOTTOM)
        ).setOverlay(new Overlay()
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation)
                .setBackgroundColor(Color.parseColor("#EE2c3e50"))
        ).playLater(this.defaultBtn.getTextView());

        title = getResources().getText(R.string.rules_setting_guide_title_strategy).toString();
        desc = getResources().getText(R.string.rules_setting_guide_desc_strategy).toString();
        // t6 is the last step of both longer sequences, and its overlay click ends the guide and
        // clears tourGuiding.
        final TourGuide t6 = TourGuide.init(parentActivity).setToolTip(new ToolTip().setTextGravity(Gravity.LEFT)
                .setTitle(title).setDescription(desc).setBackgroundColor(labelBackColor).setGravity(
                        Gravity.BOTTOM)
        ).setOverlay(new Overlay()
                .setEnterAnimation(enterAnimation)
                .setExitAnimation(exitAnimation)
                .setBackgroundColor(Color.parseColor("#EE2c3e50"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tourGuideHandler.cleanUp();
                        tourGuiding = false;
                    }
                })
        ).playLater(this.strategyBtn.getTextView());

        // OFF plays t0, t1 and t2. GLOBAL_VPN plays t0, t1, t2 and t6, skipping the rule and
        // default steps whose sections it hides. Every other mode plays all seven. With
        // OverlayListener the steps advance only through overlay clicks.
        if (mode == RouterMode.OFF) {
            Sequence sequence = new Sequence.SequenceBuilder()
                    .add(t0, t1, t2).setDefaultOverlay(new Overlay()
                            .setEnterAnimation(enterAnimation)
                            .setExitAnimation(exitAnimation)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tourGuideHandler.next();
                                }
                            })
                    ).setDefaultPointer(new Pointer().setColor(labelBackColor).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL))
                    .setContinueMethod(Sequence.ContinueMethod.OverlayListener)
                    .build();
            this.tourGuideHandler = TourGuide.init(parentActivity).playInSequence(sequence);
        } else if (mode == RouterMode.GLOBAL_VPN) {
            Sequence sequence = new Sequence.SequenceBuilder()
                    .add(t0, t1, t2, t6).setDefaultOverlay(new Overlay()
                            .setEnterAnimation(enterAnimation)
                            .setExitAnimation(exitAnimation)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tourGuideHandler.next();
                                }
                            })
                    ).setDefaultPointer(new Pointer().setColor(labelBackColor).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL))
                    .setContinueMethod(Sequence.ContinueMethod.OverlayListener)
                    .build();
            this.tourGuideHandler = TourGuide.init(parentActivity).playInSequence(sequence);
        } else {
            Sequence sequence = new Sequence.SequenceBuilder()
                    .add(t0, t1, t2, t3, t4, t5, t6).setDefaultOverlay(new Overlay()
                            .setEnterAnimation(enterAnimation)
                            .setExitAnimation(exitAnimation)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tourGuideHandler.next();
                                }
                            })
                    ).setDefaultPointer(new Pointer().setColor(labelBackColor).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL))
                    .setContinueMethod(Sequence.ContinueMethod.OverlayListener)
                    .build();
            this.tourGuideHandler = TourGuide.init(parentActivity).playInSequence(sequence);
        }
    }

    /**
     * Counts the apps for the current proxiedApps on a new HandlerThread, then posts the count to
     * the main looper, which sets perAppText and quits the thread. proxiedApps must already be
     * set, which onCreateView does before calling this.
     */
    private void initData() {
        final HandlerThread handlerThread = new HandlerThread("get_apps");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                Set<String> appSets;
                if (CloudConfigFragment.this.proxiedApps == AppsProxy.PER_APP) {
                    appSets = PerAppsFragment.getPerAppsSet();
                } else if (CloudConfigFragment.this.proxiedApps == AppsProxy.ALL_APPS) {
                    appSets = PerAppsFragment.getAllAppsSet();
                } else {
                    // Any other value, UNDEFINED included, shows 0.
                    appSets = new HashSet<>();
                }

                final int appCount = appSets.size();
                new Handler(Looper.getMainLooper())
                        .post(new Runnable() {
                            @Override
                            public void run() {
                                //更新应用数量
                                perAppText.setText(String.valueOf(appCount));
                                // Quits from the main thread after the count is shown, which ends
                                // the background thread's looper.
                                handlerThread.quit();
                            }
                        });

            }
        });
    }

    /**
     * Opens the custom domain rule screen for a result, and onActivityResult then asks for the
     * rule counts again. The launch, with a shared-element transition named "transition" from the
     * button, happens only on API 21 or later; below that the click does nothing.
     */
    @OnClick(R.id.custom_domain_rules_btn)
    public void onDomainRuleBtnClicked(SettingsButton btn) {
        Intent intent = new Intent();
        intent.setClass(parentActivity, DomainRuleSettingActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(
                    intent, HomeActivity.DOMAIN_RULE_REQUEST_CODE, ActivityOptions.makeSceneTransitionAnimation(
                            parentActivity, this.customDomainRulesBtn, "transition").toBundle());
        }
    }

    /**
     * Same as onDomainRuleBtnClicked, for the custom IP rule screen and its own request code.
     */
    @OnClick(R.id.custom_ip_rules_btn)
    public void onIpRuleBtnClicked(SettingsButton btn) {
        Intent intent = new Intent();
        intent.setClass(parentActivity, CustomIpRuleSettingActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(
                    intent, HomeActivity.CUSTOM_IP_RULE_REQUEST_CODE, ActivityOptions.makeSceneTransitionAnimation(
                            parentActivity, this.customIpRulesBtn, "transition").toBundle());
        }
    }

    /**
     * Opens PerAppsFragment in the child fragment manager's fragment_main_layout container with
     * slide animations. It is added to the back stack, so Back returns here.
     */
    @OnClick(R.id.per_app_btn)
    public void onPerAppBtnClicked(SettingsButton btn) {
        PerAppsFragment perAppsFragment = new PerAppsFragment();
        perAppsFragment.setup(parentActivity);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.fragment_main_layout, perAppsFragment).commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribers stay registered from onCreate until onDestroy, a span that can outlast a
        // single view created by onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void onPageDeselected() {

    }

    /**
     * Delegates to vpnServiceContext, which setup assigns.
     */
    public UserSessionDto getUserSession() {
        return vpnServiceContext.getUserSession();
    }

    /**
     * Returns Resources for the given locale. The Configuration is copied first, so the context's
     * own configuration is not changed, and then a configuration context is created from the copy.
     */
    Resources getLocalizedResources(Context context, Locale desiredLocale) {
        Configuration conf = context.getResources().getConfiguration();
        conf = new Configuration(conf);
        conf.setLocale(desiredLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }
}
