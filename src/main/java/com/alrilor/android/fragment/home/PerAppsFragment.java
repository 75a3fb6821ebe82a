/*
 * Shows a screen for choosing which installed apps belong to the per-app set, and stores that
 * choice under the preference key "maikr_per_apps" as package names sorted case-insensitively and
 * joined by newlines. onCreateView binds the views and builds the adapter, then initData reads the
 * stored set into perApps. initData also loads the filtered app list on a background HandlerThread
 * and rebuilds the list on the main thread. perApps is the shared state: per-row switches edit it
 * through appSwitchChanged, and the select-all switch replaces it through enableAll or disableAll.
 * Each of these writes it back to preferences and posts a PerAppsCountChangedEvent, while static
 * helpers convert between the stored string and sets.
 */
package com.alrilor.android.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.adapter.PerAppsAdapter;
import com.alrilor.android.adapter.item.ProxiedAppItem;
import com.alrilor.android.customview.button.SwitchButton;
import com.alrilor.android.customview.recyclerview.DividerDecoration;
import com.alrilor.android.customview.recyclerview.TouchableRecyclerView;
import com.alrilor.android.customview.recyclerview.ZSideBar;
import com.alrilor.android.fragment.BaseFragment;
import com.alrilor.android.fragment.OnFragmentToolbarInteractionListener;
import com.alrilor.android.loader.event.PerAppsCountChangedEvent;
import com.alrilor.android.util.CharacterParser;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.PrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class PerAppsFragment extends BaseFragment implements PerAppsAdapter.ProxiedAppsSwitchChangedListener {

    private static Logger logger = Logger.getLogger(PerAppsFragment.class);

    /**
     * Supplied by setup and handed to the adapter when setUI first builds it, so setup has to be
     * called before onCreateView for the adapter to receive it.
     */
    private Activity parentActivity;
    /**
     * Set in onAttach when the context is an Activity and cleared in onDetach; every use checks it
     * for null first.
     */
    private OnFragmentToolbarInteractionListener fragmentToolbarInteractionListener;

    /**
     * 应用程序列表
     */
    private PerAppsAdapter mAdapter;
    /**
     * Stays null until the background load in initData finishes, and refreshRecyclerView does
     * nothing while it is null.
     */
    private List<ApplicationInfo> apps;
    /**
     * Package names currently selected; it decides each row's selected flag and is the value
     * written to preferences.
     */
    private Set<String> perApps = new HashSet<String>();
    /**
     * Rows rebuilt by refreshRecyclerView and sorted by sort letter; the scroll listener reads it
     * by adapter position to find the first visible row's letter.
     */
    private List<ProxiedAppItem> mAllLists = new ArrayList<>();
    /**
     * Lets the anonymous Runnables in initData reach this fragment's fields.
     */
    private PerAppsFragment that = this;
    private Handler handler = new Handler();
    private CharacterParser characterParser = CharacterParser.getInstance();
    /**
     * Last letter pushed to the side bar and adapter, so scrolling only updates them when the
     * first visible row's letter changes.
     */
    private String scrollSortLetter;

    /**
     * Created in setUI and used by notifyByThemeChanged, which is why onCreateView calls
     * notifyByThemeChanged only after initView.
     */
    DividerDecoration recyclerViewDividerDecoration;

    //所有应用程序包名组成的字符串，应用列表加载完成后设置
    private String allAppsString;

    @BindView(R.id.switch_button)
    SwitchButton selectAllSwitch;

    @BindView(R.id.apps_dialog)
    TextView mUserDialog;

    @BindView(R.id.proxied_apps)
    TouchableRecyclerView mRecyclerView;

    @BindView(R.id.apps_zsidebar)
    ZSideBar mZSideBar;

    @BindView(R.id.apps_loading_icon)
    View appsLoadingIcon;

    private View rootView;

    /**
     * Shows the toolbar with this page's title and refreshes the options menu, so the info item
     * handled in onParentActivityOptionsItemSelected is offered.
     */
    @Override
    public void onPageSelected(){
        if (fragmentToolbarInteractionListener != null) {
            fragmentToolbarInteractionListener.showToolbar(true);
            fragmentToolbarInteractionListener.setToolbarTitle(
                    getResources().getString(R.string.proxied_apps_setting_title));
            fragmentToolbarInteractionListener.invalidateActivityOptionsMenu();
        }
    }

    @Override
    public void onPageDeselected(){
        if (fragmentToolbarInteractionListener != null) {
            fragmentToolbarInteractionListener.showToolbar(false);
        }
    }

    /**
     * Only the info item is handled; it opens a dialog with title and text and no cancel button,
     * and other items are ignored.
     */
    @Override
    public void onParentActivityOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_info) {

            String title = getResources().getText(R.string.rules_setting_per_apps_info_title).toString();
            String content = getResources().getText(R.string.rules_setting_per_apps_info_content).toString();

            SweetAlertDialog sDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
            sDialog.setTitleText(title).setContentText(content);
            sDialog.showCancelButton(false);
            sDialog.show();

        }
    }

    /**
     * Reapplies theme colours to the root, divider, list, letter dialog, side bar and select-all
     * switch; it relies on the views being bound and on setUI having created the divider
     * decoration.
     */
    @Override
    public void notifyByThemeChanged() {
        MarioResourceHelper resourceHelper = MarioResourceHelper.getInstance(getContext());
        resourceHelper.setBackgroundColorByAttr(rootView, R.attr.attr_cloud_config_bg_color);

        recyclerViewDividerDecoration.notifyByThemeChanged(getContext());
        mRecyclerView.setAdapter(mAdapter); //重新设置 adapter 以刷新列表的颜色与图标

        //设置 dialog 的颜色
        resourceHelper.setTextColorByAttr(mUserDialog, R.attr.custom_attr_app_bg_color);
        // Text and background use swapped attributes, so the letter dialog shows the app
        // background colour as its text on the app text colour.
        resourceHelper.setBackgroundColorByAttr(mUserDialog, R.attr.custom_attr_app_text_color);

        //侧边栏
        mZSideBar.notifyByThemeChanged();
        mZSideBar.invalidate();

        //设置 switch button 的颜色
        int primaryTextColor = resourceHelper.getColorByAttr(R.attr.custom_attr_app_text_highlight_color);
        int bgColor = resourceHelper.getColorByAttr(R.attr.custom_attr_app_bg_color);
        selectAllSwitch.setCheckLineColor(bgColor);
        selectAllSwitch.setCheckedColor(primaryTextColor);
        selectAllSwitch.setUncheckColor(bgColor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A failed cast is rethrown with a message naming the activity; contexts that are not an
        // Activity leave the listener null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                fragmentToolbarInteractionListener = (OnFragmentToolbarInteractionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnFragmentToolbarInteractionListener");
            }
        }
    }

    @Override
    public void onDetach() {
        // The toolbar is hidden while the listener is still set, and the reference is then dropped
        // so it is not kept after detach.
        super.onDetach();
        if (fragmentToolbarInteractionListener != null) {
            fragmentToolbarInteractionListener.showToolbar(false);
        }
        fragmentToolbarInteractionListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_proxied_apps, null);
        // Binding must come before initView, which uses the side bar and RecyclerView;
        // attachListeners runs last, after the adapter and loading have been set up.
        ButterKnife.bind(this, rootView);

        initView(rootView);
        initData();
        attachListeners();

        notifyByThemeChanged();

        return rootView;
    }

    /**
     * 设置所属的 Activity
     */
    public void setup(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    /**
     * A null string is ignored; otherwise the selection is replaced, the list rebuilt and the
     * preference written, with no count event posted.
     */
    public void setAppsByString(String perAppsString){
        if (perAppsString != null) {
            setApps(perAppsString);
        }
    }

    /**
     * Parsing into a set and re-serialising normalises the stored value, e.g. "b\na\nb" is saved
     * as "a\nb"; perApps itself is not touched here.
     */
    public void setAppsPreference(String appsString) {
        Set<String> appsSet = new HashSet<String>();
        appsSet.addAll(PerAppsFragment.getPerAppsSet(appsString));
        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        prefUtil.putString("maikr_per_apps", getAppsString(appsSet));
        prefUtil.commit();
    }

    /**
     * perApps is filled before the refresh so the rebuilt rows show the new selection, and only
     * then is the string persisted.
     */
    private void setApps(String perAppsString) {
        setupPerAppsSet(perAppsString);
        refreshRecyclerView();
        setAppsPreference(perAppsString);
    }

    /** 启用列表中的所有应用程序 */
    public void enableAll() {
        // allAppsString is null until the background load finishes; until then the selection is
        // left as it is, but the event still reports the current perApps size.
        if (allAppsString != null) {
            setApps(allAppsString); //设置所有App到 proxied apps
        }
        EventBus.getDefault().post(new PerAppsCountChangedEvent(perApps.size(), true));
    }

    /** 禁用所有应用程序 */
    public void disableAll() {
        // An empty set is saved as "", which the static getPerAppsSet() reads back as the full app
        // set rather than as no apps.
        perApps.clear();
        refreshRecyclerView();
        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        prefUtil.putString("maikr_per_apps", PerAppsFragment.getAppsString(perApps));
        prefUtil.commit();

        EventBus.getDefault().post(new PerAppsCountChangedEvent(0, true));
    }

    private void initView(View view) {
        if (fragmentToolbarInteractionListener != null) {
            fragmentToolbarInteractionListener.showToolbar(true);
            fragmentToolbarInteractionListener.setToolbarTitle(
                    getResources().getString(R.string.proxied_apps_setting_title));
            fragmentToolbarInteractionListener.invalidateActivityOptionsMenu();
        }

        // The side bar shows the currently touched letter in this TextView.
        mZSideBar.setTextView(mUserDialog);

        setUI();
    }

    private void setUI() {
        // Adapter, decorations and listeners are created only on the first call; later calls only
        // notify the adapter, so nothing is registered twice.
        if (mAdapter == null) {
            mAdapter = new PerAppsAdapter(parentActivity, mAllLists, this);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager
                    .VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);

            // Sticky section headers are read from the adapter and are invalidated both when the
            // top letter changes and when the data changes.
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
            recyclerViewDividerDecoration = new DividerDecoration(getContext());
            mRecyclerView.addItemDecoration(recyclerViewDividerDecoration);

            // 为 RecyclerView 设置 text indicator
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // findFirstVisibleItemPosition returns -1 when no row is visible, so the
                    // bounds check skips empty or not yet laid-out lists.
                    if (firstVisibleItemPosition >= 0 && firstVisibleItemPosition < mAllLists.size()) {
                        String sortLetter = mAllLists.get(firstVisibleItemPosition).getSortLetter();
                        // E.g. scrolling from the last "A" row to the first "B" row sets "B" on
                        // the side bar and adapter, redraws headers and remembers "B" so later
                        // scrolls within B do nothing.
                        if (sortLetter != null && !sortLetter.equals(scrollSortLetter)) {
                            mZSideBar.setChoose(mAllLists.get(firstVisibleItemPosition).getSortLetter());
                            mAdapter.setChoose(mAllLists.get(firstVisibleItemPosition).getSortLetter());
                            headersDecor.invalidateHeaders();

                            scrollSortLetter = sortLetter;
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }
            });

            // Only onChanged is overridden, so headers are invalidated on whole-data notifications
            // such as notifyDataSetChanged, not on ranged item updates.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }

        //侧边栏绑定到 RecyclerView
        if (mRecyclerView.getAdapter() != null)
            mZSideBar.setupWithRecycler(mRecyclerView);
    }

    /**
     * Package names of the application's filtered app list, joined in the same sorted newline
     * format as the stored preference.
     */
    public static String getAllAppsString() {
        return PerAppsFragment.getAppsString(AlriLorApplication.getCurrentApplication().getFilteredAppInfos());
    }

    public static Set<String> getAllAppsSet() {
        String appsString = getAllAppsString();
        // The empty check matters because "".split("\n") yields one empty element, which would
        // give a set containing "" instead of an empty set.
        if (appsString != null && !appsString.equals("")) {
            return PerAppsFragment.getPerAppsSet(appsString);
        }
        return new HashSet<String>();
    }

    /**
     * Splits on "\n" only, so duplicates collapse and null gives an empty set, while an empty
     * string gives a set holding one empty string.
     */
    public static Set<String> getPerAppsSet(String perAppsString) {
        Set<String> newPerApps = new HashSet<String>();
        if (perAppsString != null) {
            String[] lines = perAppsString.split("\n");
            for (int i = 0; i < lines.length; i++) {
                newPerApps.add(lines[i]);
            }
        }
        return newPerApps;
    }

    public static Set<String> getPerAppsSet() {
        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        String perAppsString = prefUtil.getString("maikr_per_apps");

        logger.i("getPerAppsSet perApps:" + perAppsString);

        // A missing or blank stored value means every filtered app counts as selected.
        return (perAppsString == null || perAppsString.trim().equals("")) ? getAllAppsSet() : getPerAppsSet(perAppsString);
    }

    private void setupPerAppsSet(String perAppsString) {
        perApps.clear();
        perApps.addAll(PerAppsFragment.getPerAppsSet(perAppsString));
    }

    private void initData() {
        // 异步初始化 Per Apps Set 与 Per Apps List
        // 显示加载图标
        showLoadingIcon();

        PrefUtil prefUtil =  AlriLorApplication.getCurrentApplication().PREF_UTIL;
        String perAppsString = prefUtil.getString("maikr_per_apps");
        logger.i("initData:" + perAppsString);

        // A missing preference leaves perApps empty here, unlike the static getPerAppsSet(), which
        // falls back to all apps.
        if (perAppsString != null) {
            setupPerAppsSet(perAppsString);
        } else {
            perApps.clear();
        }

        // A one-off thread used for the app query; its looper is quit from the main-thread
        // Runnable once the results are applied.
        HandlerThread handlerThread = new HandlerThread("get_apps");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();

        Handler asyncHandler = new Handler(looper);
        asyncHandler.post(new Runnable() {
            @Override
            public void run() {
                // The possibly slow app query runs off the main thread; the view work that follows
                // is posted to the main looper because views may only be touched there.
                that.apps = AlriLorApplication.getCurrentApplication().getFilteredAppInfos();
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Setting allAppsString here is what allows enableAll to select apps from
                        // now on.
                        allAppsString = PerAppsFragment.getAppsString(that.apps);
                        refreshRecyclerView(); // 并更新 Apps Setting 的界面
                        hideLoadingIcon();

                        // Compares counts only: with 40 apps and 12 selected the switch is set
                        // off, and it is set on once perApps holds at least as many names as there
                        // are apps.
                        if (that.apps.size() > that.perApps.size()) {
                            changeSwitchState(false);
                        } else {
                            changeSwitchState(true);
                        }

                        //使用 UIHandler 关闭循环
                        handlerThread.quit();
                    }
                });
            }
        });
    }

    /**
     * Sets the select-all switch from loaded data; both branches call setEnableEffect(false)
     * before changing the checked state.
     */
    public void changeSwitchState(boolean checked) {
        if (checked) {
            selectAllSwitch.setEnableEffect(false);
            selectAllSwitch.setIsChecked(true);
            selectAllSwitch.setChecked(true);
        } else {
            selectAllSwitch.setEnableEffect(false);
            selectAllSwitch.setChecked(false);
        }
    }

    /**
     * Row switch callback: adding an already present name or removing an absent one leaves the set
     * unchanged, but the whole set is still rewritten and the count posted.
     */
    @Override
    public void appSwitchChanged(String packageName, boolean isChecked) {
        if (isChecked) {
            perApps.add(packageName);
        } else {
            perApps.remove(packageName);
        }

        PrefUtil prefUtil = AlriLorApplication.getCurrentApplication().PREF_UTIL;
        prefUtil.putString("maikr_per_apps", PerAppsFragment.getAppsString(perApps));
        prefUtil.commit();

        EventBus.getDefault().post(new PerAppsCountChangedEvent(perApps.size(), true));
    }

    private void attachListeners() {
        // Turning the select-all switch on selects every loaded app, and turning it off clears the
        // selection.
        selectAllSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableAll();
                } else {
                    disableAll();
                }
            }
        });
    }

    /**
     * Each item's selected state is taken from perApps. Before initData has loaded the apps (the
     * select-all switch may be used by then) there is nothing to list yet.
     */
    private void refreshRecyclerView() {
        if (apps == null) {
            return;
        }
        // The list is always rebuilt from apps, so each refresh reloads every label and icon.
        mAllLists.clear();

        if (mAllLists.size() == 0) {
            for (int i = 0; i < apps.size(); i++) {
                ApplicationInfo app = apps.get(i);
                // Label and icon are loaded through the package manager for each app on the main
                // thread.
                String name = app.loadLabel(AlriLorApplication.getCurrentApplication().getPackageManager()).toString();
                Drawable icon = app.loadIcon(AlriLorApplication.getCurrentApplication().getPackageManager());
                ProxiedAppItem proxiedAppItem = new ProxiedAppItem();
                proxiedAppItem.setName(name);
                proxiedAppItem.setIcon(icon);
                proxiedAppItem.setPackageName(app.packageName);

                //设置 section header
                String sectionName = name.substring(0, 1).toUpperCase();

                // Section letter: the uppercased first character if it is A–Z, otherwise the first
                // character of characterParser.getSelling(name) if that is A–Z, otherwise "#";
                // e.g. "maps" gets "M".
                if (sectionName.matches("[A-Z]")) {
                    proxiedAppItem.setSortLetter(sectionName.toUpperCase());
                } else {
                    sectionName = characterParser.getSelling(name).substring(0, 1).toUpperCase();
                    if (sectionName.matches("[A-Z]")) {
                        proxiedAppItem.setSortLetter(sectionName.toUpperCase());
                    } else {
                        proxiedAppItem.setSortLetter("#");
                    }
                }

                // A row is selected exactly when its package name is in perApps.
                if (perApps.contains(proxiedAppItem.getPackageName())) {
                    proxiedAppItem.setSelected(true);
                } else {
                    proxiedAppItem.setSelected(false);
                }

                mAllLists.add(proxiedAppItem);
            }

            // The scroll listener indexes mAllLists by adapter position, so this sort order has to
            // match the order of the rows the adapter shows.
            Collections.sort(mAllLists, new ProxiedAppItem.SortLetterComparator());
            mAdapter.addAll(mAllLists);
        }
    }

    /**
     * Null or empty gives ""; otherwise names are sorted case-insensitively and joined with no
     * trailing newline, e.g. {"com.b", "Com.a"} becomes "Com.a\ncom.b".
     */
    public static String getAppsString(Set<String> appsSet) {
        if (appsSet == null || appsSet.size() == 0) {
            return "";
        }
        List<String> appsList = new LinkedList<String>();
        appsList.addAll(appsSet);

        Collections.sort(appsList, String.CASE_INSENSITIVE_ORDER);

        StringBuffer appsString = new StringBuffer();
        for (int i = 0; i < appsList.size(); i++) {
            appsString.append(appsList.get(i));
            if (i < appsList.size() - 1) {
                appsString.append("\n");
            }
        }
        return appsString.toString();
    }

    /**
     * Same format built from app entries; unlike the set version, duplicate package names are
     * kept.
     */
    public static String getAppsString(List<ApplicationInfo> appsList) {
        List<String> stringList = new LinkedList<String>();
        for (int i = 0; i < appsList.size(); i++) {
            stringList.add(appsList.get(i).packageName);
        }

        Collections.sort(stringList, String.CASE_INSENSITIVE_ORDER);

        StringBuffer appsString = new StringBuffer();
        for (int i = 0; i < stringList.size(); i++) {
            appsString.append(stringList.get(i));
            if (i < appsList.size() - 1) {
                appsString.append("\n");
            }
        }
        return appsString.toString();
    }

    // Show the loading icon
    public void showLoadingIcon() {
        appsLoadingIcon.setVisibility(View.VISIBLE);
    }

    // Hide the loading icon
    public void hideLoadingIcon() {
        appsLoadingIcon.setVisibility(View.GONE);
    }
}
