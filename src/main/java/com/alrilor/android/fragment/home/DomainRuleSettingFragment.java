/*
 * Shows and edits the domain-name rules for one target (proxy, direct or reject) as an
 * alphabetical list with sticky letter headers and a letter side bar. Names come in through
 * addDomainNames or a successful add result and are kept raw in domainNames; refreshRecyclerView
 * rebuilds the displayed list from them each time. Adds are checked in submitText, sent as a
 * VPNAddRuleEvent and held in s_addRule until onAddRuleResult. Deletes are sent as a
 * VPNRemoveRuleEvent, queued, and matched in order by onRemoveRuleResult. setup must run before
 * onCreateView, because view setup, theming and rule building read parentActivity and target.
 */
package com.alrilor.android.fragment.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.net.InternetDomainName;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.R;
import com.alrilor.android.activity.home.DomainRuleSettingActivity;
import com.alrilor.android.adapter.DomainNameRuleAdapter;
import com.alrilor.android.adapter.item.DomainNameItem;
import com.alrilor.android.customview.recyclerview.DividerDecoration;
import com.alrilor.android.customview.recyclerview.TouchableRecyclerView;
import com.alrilor.android.customview.recyclerview.ZSideBar;
import com.alrilor.android.fragment.BaseFragment;
import com.alrilor.android.loader.event.VPNAddRuleEvent;
import com.alrilor.android.loader.event.VPNRemoveRuleEvent;
import com.alrilor.android.model.DnsResolvType;
import com.alrilor.android.model.RuleDisplayDto;
import com.alrilor.android.model.RuleDto;
import com.alrilor.android.model.RuleType;
import com.alrilor.android.model.TargetType;
import com.alrilor.android.packet.AlrilorEvent;
import com.alrilor.android.util.DialogUtility;
import com.alrilor.android.util.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class DomainRuleSettingFragment extends BaseFragment
        implements DomainNameRuleAdapter.DeleteListener, DialogUtility.SingleInputDialogCallback {
    private static Logger logger =
            Logger.getLogger(DomainRuleSettingFragment.class);

    static {
        // Lets AppCompat load vector drawables from resources, which the tinted indicator and
        // button icons use.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @BindView(R.id.domain_name_zsidebar)
    ZSideBar mZSideBar;
    @BindView(R.id.domain_name_dialog)
    TextView mUserDialog;
    @BindView(R.id.domain_name)
    TouchableRecyclerView mRecyclerView;
    @BindView(R.id.no_domain_name_indicator)
    View noDomainNameIndicator;
    @BindView(R.id.no_domain_name_indicator_icon)
    ImageView noDomainNameIndicatorIcon;
    @BindView(R.id.no_domain_name_indicator_text)
    TextView noDomainNameIndicatorText;
    @BindView(R.id.not_connected_indicator)
    View disconnectedIndicator;
    @BindView(R.id.not_connected_indicator_icon)
    ImageView disconnectedIndicatorIcon;
    @BindView(R.id.not_connected_indicator_text)
    TextView disconnectedIndicatorText;
    @BindView(R.id.domains_loading_icon)
    View domainsLoadingIcon;
    @BindView(R.id.add_button)
    FloatingActionButton btnAdd;

    /**
     * Both are set only by setup, and there is no null check on parentActivity before the theme
     * code and the add dialog use it.
     */
    private DomainRuleSettingActivity parentActivity;
    private TargetType target;

    private DomainNameRuleAdapter mAdapter;
    /**
     * Scratch list: refreshRecyclerView fills it, sorts it, then copies it into mAllLists.
     */
    private List<DomainNameItem> mMembers = new ArrayList<>();
    /**
     * The displayed rows. The adapter receives this same list instance, so row positions index
     * into it.
     */
    private List<DomainNameItem> mAllLists = new ArrayList<>();
    /**
     * The last letter pushed to the side bar, so that scrolling within one letter group does not
     * redo the update on every pixel.
     */
    private String scrollSortLetter;
    /**
     * Names as received, which may contain duplicates, blanks or mixed case; the normalizing is
     * done only when building the rows.
     */
    private List<String> domainNames = new ArrayList<>();

    /**
     * Shared with the adapter, which starts mDeleteMode from it on a long press.
     */
    private MultiSelector mMultiSelector = new MultiSelector();
    /**
     * Multi-select delete mode, started by a long press on a row: the rows become selectable (type
     * 10), and the delete item removes every selected row through delete(int), then closes the
     * mode, which makes the rows plain again.
     */
    private ModalMultiSelectorCallback mDeleteMode = new ModalMultiSelectorCallback(mMultiSelector) {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            super.onCreateActionMode(actionMode, menu);
            actionMode.getMenuInflater().inflate(R.menu.menu_rule_delete, menu);
            setRowsSelectable(true);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.menu_item_delete_crime:
                    // Names are collected first because each delete(i) rebuilds mAllLists, which
                    // shifts indices. For example, with rows [a, b, c, d] and b and d selected, d
                    // moves from index 3 to index 2 once b is gone, so each name is looked up
                    // again.
                    List<String> selected = new ArrayList<>();
                    for (DomainNameItem item : mAllLists) {
                        if (item.isSelected()) {
                            selected.add(item.getName());
                        }
                    }
                    // Finishing the mode runs onDestroyActionMode, which returns the rows to type
                    // 0 and clears their selection flags. The selected names are already saved at
                    // this point.
                    actionMode.finish();
                    mMultiSelector.clearSelections();
                    for (String name : selected) {
                        for (int i = 0; i < mAllLists.size(); i++) {
                            if (mAllLists.get(i).getName().equals(name)) {
                                delete(i);
                                break;
                            }
                        }
                    }
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            super.onDestroyActionMode(actionMode);
            setRowsSelectable(false);
        }
    };

    private void setRowsSelectable(boolean selectable) {
        for (DomainNameItem item : mAllLists) {
            // Type 10 is the selectable row form and 0 the plain one. Selection flags are reset in
            // both directions so that no stale selection carries over.
            item.setType(selectable ? 10 : 0);
            item.setSelected(false);
        }
        // A range change keeps the rows' adapter positions, which the long-pressed row's
        // selection right after this needs.
        mAdapter.notifyItemRangeChanged(0, mAllLists.size());
    }

    /**
     * Passed as the dialog callback in addDomainName, so the dialog's text ends up in submitText.
     */
    private DomainRuleSettingFragment that = this;

    /**
     * Created on the constructing thread's looper; submitText and delete use it to post their
     * EventBus events after the current call returns.
     */
    private Handler handler = new Handler();

    public void setup(DomainRuleSettingActivity domainRuleSettingActivity, TargetType target) {
        this.parentActivity = domainRuleSettingActivity;
        this.target = target;
    }

    /**
     * Null or empty input is ignored. Otherwise the names are appended and the list is rebuilt,
     * which needs mAdapter and the bound views, so this works only after onCreateView.
     */
    public void addDomainNames(List<String> names) {
        if (names != null && names.size() != 0) {
            this.domainNames.addAll(names);
            refreshRecyclerView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void onPageDeselected() {

    }

    @Override
    public void notifyByThemeChanged() {
        MarioResourceHelper resourceHelper = MarioResourceHelper.getInstance(getContext());

        resourceHelper.setBackgroundColorByAttr(rootView, R.attr.attr_cloud_config_bg_color);
        this.recyclerViewDividerDecoration.notifyByThemeChanged(getContext());
        // Setting the same adapter again makes the recycler view rebind every row, so the rows
        // take up the new theme colors.
        this.mRecyclerView.setAdapter(mAdapter);
        // The letter popup uses inverted colors: its text gets the app background color and its
        // background gets the text color.
        resourceHelper.setTextColorByAttr(mUserDialog, R.attr.custom_attr_app_bg_color);
        resourceHelper.setBackgroundColorByAttr(mUserDialog, R.attr.custom_attr_app_text_color);
        this.mZSideBar.notifyByThemeChanged();
        this.mZSideBar.invalidate();

        // No domain name indicator
        resourceHelper.setTintImageDrawableByAttr(
                noDomainNameIndicatorIcon,
                this.parentActivity.getResources().getDrawable(R.drawable.ic_not_available),
                R.attr.custom_attr_app_text_secondary_color);
        resourceHelper.setTextColorByAttr(noDomainNameIndicatorText, R.attr.custom_attr_app_text_secondary_color);
        // Disconnected indicator
        resourceHelper.setTintImageDrawableByAttr(
                disconnectedIndicatorIcon,
                this.parentActivity.getResources().getDrawable(R.drawable.ic_cloud_disconnected),
                R.attr.custom_attr_app_text_secondary_color);
        resourceHelper.setTextColorByAttr(disconnectedIndicatorText, R.attr.custom_attr_app_text_secondary_color);

        btnAdd.setBackgroundTintList(resourceHelper.getColorStateListByAttr(R.attr.custom_attr_primary_btn_bg_color));
        // The plus icon is tinted with the primary button text color so it stays readable on the
        // tinted button background.
        Drawable drawable = ContextCompat.getDrawable(this.parentActivity, R.drawable.ic_plus_sign);
        drawable = resourceHelper.createTintDrawable(drawable, resourceHelper.
                getColorStateListByAttr(R.attr.custom_attr_primary_btn_text_color));
        btnAdd.setImageDrawable(drawable);
    }

    DividerDecoration recyclerViewDividerDecoration;

    private View rootView;

    /**
     * The adapter, the decorations and the listeners are built once for each new recycler view.
     * Later calls on the same view only notify the existing adapter.
     */
    private void initView(View rootView) {
        mZSideBar.setTextView(mUserDialog);
        // Each known target has its own empty-state text; any other target keeps whatever text the
        // layout sets.
        if (this.target == TargetType.PROXY) {
            noDomainNameIndicatorText
                    .setText(R.string.domain_rules_setting_alert_no_proxy_domain_rules);
        } else if (this.target == TargetType.DIRECT) {
            noDomainNameIndicatorText
                    .setText(R.string.domain_rules_setting_alert_no_direct_domain_rules);
        } else if (this.target == TargetType.REJECT) {
            noDomainNameIndicatorText
                    .setText(R.string.domain_rules_setting_alert_no_reject_domain_rules);
        }
        disconnectedIndicatorText.setText(
                R.string.vpn_disconnected_please_retry_when_connected);

        // A new recycler view (for example after the view is recreated) has no adapter, so it gets
        // a fresh adapter, decorations and listeners. Adding them again to a view that already has
        // them would stack duplicate decorations.
        if (mAdapter == null || mRecyclerView.getAdapter() == null) {
            mAdapter = new DomainNameRuleAdapter(parentActivity, this, null, mAllLists,
                    mMultiSelector, mDeleteMode);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);
            recyclerViewDividerDecoration = new DividerDecoration(getContext());
            mRecyclerView.addItemDecoration(recyclerViewDividerDecoration);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Follows the first visible row's sort letter. For example, scrolling from the
                    // last "a…" row to the first "b…" row changes scrollSortLetter from A to B and
                    // triggers exactly one side-bar, adapter and header update.
                    int currentPosition = layoutManager.findFirstVisibleItemPosition();
                    if (currentPosition >= 0 && currentPosition < mAllLists.size()) {
                        String sortLetter = mAllLists.get(currentPosition).getSortLetter();
                        if (sortLetter != null) { // Sort letter should not be null.
                            if (!sortLetter.equals(scrollSortLetter)) {
                                mZSideBar.setChoose(mAllLists.get(currentPosition).getSortLetter());
                                mAdapter.setChoose(mAllLists.get(currentPosition).getSortLetter());
                                headersDecor.invalidateHeaders();
                                scrollSortLetter = sortLetter;
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                }
            });

            // Refresh the sticky headers whenever the adapter data changes.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // The side bar is linked only once the recycler view has an adapter to scroll.
        if (mRecyclerView.getAdapter() != null)
            mZSideBar.setupWithRecycler(mRecyclerView);
    }

    private void showDisconnectedMessage() {
        createErrorMessageBox(getResources().getText(R.string.ERROR).toString(),
                getResources().getText(R.string.vpn_disconnected_please_retry_when_connected).toString(),
                getResources().getText(R.string.OK).toString());
    }

    private void addDomainName() {
        // The visibility of the disconnected indicator, which hideLoadingIcon sets, serves as the
        // connection state. While it shows, adding gives an error box instead of the input dialog.
        if (disconnectedIndicator.getVisibility() == View.VISIBLE) {
            showDisconnectedMessage();
        } else {
            String title = null;
            if (target == TargetType.PROXY) {
                title = getString(R.string.add_proxy_domain_name_title);
            } else if (target == TargetType.DIRECT) {
                title = getString(R.string.add_direct_domain_name_title);
            } else if (target == TargetType.REJECT) {
                title = getString(R.string.add_reject_domain_name_title);
            }
            DialogUtility.showSingleInputDialog(
                    parentActivity, title, null,
                    getString(R.string.add_domain_name_edt_hint),
                    getString(R.string.add_domain_name_button_caption),
                    getString(R.string.add_domain_name_added_successfully), that);
        }
    }

    private void attachListeners() {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDomainName();
            }
        });

        noDomainNameIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDomainName();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps run in order: bind the fields, build the list, attach the clicks, then theme.
        // Theming uses recyclerViewDividerDecoration, which initView creates.
        View rootView = inflater.inflate(R.layout.fragment_domain_rule, null);
        this.rootView = rootView;

        ButterKnife.bind(this, rootView);

        initView(rootView);
        attachListeners();
        notifyByThemeChanged();

        return rootView;
    }

    /**
     * Empties the raw names and rebuilds, which leaves the adapter with no rows.
     */
    public void reset() {
        this.domainNames.clear();
        refreshRecyclerView();
    }

    private void refreshRecyclerView() {
        // Rows are rebuilt from scratch on every call, and no earlier DomainNameItem objects are
        // kept.
        mMembers.clear();
        mAllLists.clear();

        Set<String> distinctDomainNames = new HashSet<>();
        for (int i = 0; i < domainNames.size(); i++) {
            String domainNameString = domainNames.get(i);
            // Null and whitespace-only names are skipped, so they never become rows.
            if (domainNameString == null || domainNameString.trim().equals("")) {
                continue;
            }
            // Because of the trimming and lowercasing, " Example.COM " and "example.com" both
            // become "example.com" and produce one row; the set drops any later copy.
            domainNameString = domainNameString.trim();
            domainNameString = domainNameString.toLowerCase();

            if (!distinctDomainNames.contains(domainNameString)) {
                distinctDomainNames.add(domainNameString);
            } else {
                continue;
            }

            DomainNameItem domainNameItem = new DomainNameItem();
            domainNameItem.setId(domainNameString);
            domainNameItem.setName(domainNameString);
            // The first character, uppercased, picks the group. For example, "example.com" goes
            // under "E", while "1example.com" goes under "#", as does any character outside A–Z.
            String sortPrefix = domainNameString.substring(0, 1).toUpperCase();
            // regex pattern for [A-Z]
            if (sortPrefix.matches("[A-Z]")) {
                domainNameItem.setSortLetter(sortPrefix.toUpperCase());
            } else {
                domainNameItem.setSortLetter("#");
            }
            mMembers.add(domainNameItem);
        }
        // Rows are ordered with DomainNameItem.SortLetterComparator before they are shown.
        Collections.sort(mMembers, pinyinComparator);

        mAllLists.addAll(mMembers);
        mAdapter.addAll(mAllLists);
        // Shows the list and side bar again, which showLoadingIcon made invisible.
        mRecyclerView.setVisibility(View.VISIBLE);
        mZSideBar.setVisibility(View.VISIBLE);
    }

    private DomainNameItem.SortLetterComparator pinyinComparator = new DomainNameItem.SortLetterComparator();

    public RuleDto onDomainNameTargetChanged(RuleDto domainRule, boolean setEditable) {
        RuleType ruleType;

        if (domainRule.getTarget() == this.target) {
            return null;
        }

        ruleType = domainRule.getRule_type();
        return null;
    }

    /**
     * Returns an error message to show in the dialog, or null once the add is sent. A valid name
     * that is neither dotted nor a public suffix (a bare host name) is refused as invalid.
     */
    @Override
    public String submitText(String text) {
        // A null or blank entry returns the blank-name error, and the dialog stays open with that
        // message.
        if (text == null || text.trim().equals("")) {
            return getString(R.string.add_domain_name_error_blank);
        }

        // Stays null when no activity is set. The new rule then carries a null user id.
        String user_id = null;
        if (this.parentActivity != null) {
            user_id = this.parentActivity.getUserId_2();
        }

        // InternetDomainName.from throws on malformed input, so validate first.
        if (!InternetDomainName.isValid(text)) {
            return getString(R.string.add_domain_name_error_invalid);
        }

        InternetDomainName publicSuffix = InternetDomainName.from(text);

        // Accepts dotted names and names that are themselves public suffixes. For example,
        // "example.com" and "com" pass, but "localhost" falls through to the invalid-name error.
        if (text.contains(".") || publicSuffix.isPublicSuffix()) {
            if (InternetDomainName.isValid(text) == true) {
                text = text.toLowerCase();
                final RuleDto newRule = new RuleDto();
                newRule.setName(text);
                // The new rule is marked dirty with an mtime of 0 and not deleted. It matches by
                // domain suffix under this fragment's target and forces remote DNS resolution.
                newRule.set_dirty(true);
                newRule.set_mtime(0);
                newRule.set_deleted(false);
                newRule.setUser_id(user_id);
                newRule.setDomain_rule(true);
                newRule.setRule_type(RuleType.DOMAIN_SUFFIX);
                newRule.setTarget(target);
                newRule.setDns_resolv(DnsResolvType.FORCE_REMOTE_DNS);

                // If the activity returns a rule here, nothing is sent from this fragment and the
                // dialog gets no error.
                if (parentActivity.onDomainNameTargetChanged(newRule, false) != null)
                    return null;
                // Only one add is pending at a time: a second submit before its result replaces
                // this value, and onAddRuleResult reports against whichever rule is held.
                s_addRule = newRule;

                final VPNAddRuleEvent ev = new VPNAddRuleEvent(new RuleDisplayDto(newRule), false);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(ev);
                    }
                });
            } else {
                return getString(R.string.add_domain_name_error_invalid);
            }
            // Returning null tells the dialog the add went through, even though the list changes
            // only when onAddRuleResult reports success.
            return null;
        }
        return getString(R.string.add_domain_name_error_invalid);
    }

    @Override
    public void delete(int index) {

        // Out-of-range indices are ignored, so a stale position after a rebuild does nothing.
        if (index < 0 || index >= mAllLists.size())
            return;

        DomainNameItem entry = mAllLists.get(index);
        String foundName = null;
        // The raw entry has to equal the row's normalized name exactly. Only the first such entry
        // is removed, and if there is no match the call returns without sending anything.
        for (String iterator : domainNames) {
            if (iterator.equals(entry.getName())) {
                foundName = iterator;
                break;
            }
        }

        if (foundName == null)
            return;

        domainNames.remove(foundName);
        // Queued before sending, so that onRemoveRuleResult can pair each result with its delete
        // in the order they were sent.
        this.s_deletedRuleNames.add(foundName);
        // The row disappears at once. A later failure result only shows an error box; it does not
        // put the name back.
        refreshRecyclerView();

        final String deletedRuleName = foundName;
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(
                        new VPNRemoveRuleEvent(deletedRuleName, RuleType.DOMAIN_SUFFIX, DomainRuleSettingFragment.this.target));
            }
        });
    }

    private RuleDto s_addRule;

    public void onAddRuleResult(int responseCode, String domain) {
        // A result that arrives with no add pending is ignored.
        if (s_addRule == null)
            return;

        if (responseCode != AlrilorEvent.EVENT_SUCC) {
            String strERR = getResources().getText(R.string.ERROR).toString();
            String strOK = getResources().getText(R.string.OK).toString();
            // The message depends on the code. "Already exists" and "has a broader rule" give the
            // domain plus a space and an explanation; any other failure gives the generic text
            // followed by the pending rule's name.
            createErrorMessageBox(
                    strERR,
                    (responseCode == AlrilorEvent.EVENT_ERR_ALREADY_EXISTS)
                            ? (domain + getResources().getText(R.string.WORDSPACE) +
                            getResources().getText(R.string.domain_rules_setting_domain_rule_exists))
                            :
                            (responseCode == AlrilorEvent.EVENT_ERR_HAS_SUPER_RULE)
                                    ? (domain + getResources().getText(R.string.WORDSPACE) +
                                    getResources().getText(R.string.domain_rules_setting_has_super_rule))
                            :
                                    (getResources().getText(R.string.domain_rules_setting_domain_error_to_add).toString() + s_addRule.getName()),
                    strOK);
            s_addRule = null;
            return;
        }

        // The name is added to the list only after the add succeeds. The rebuild normalizes it and
        // drops it if it is already present.
        domainNames.add(s_addRule.getName());

        refreshRecyclerView();
        s_addRule = null;
    }

    /**
     * The delete whose result is being handled. Null means none is outstanding.
     */
    private String s_deletedRuleName;

    /**
     * Deletes waiting for their results, in the order they were sent.
     */
    private final ArrayDeque<String> s_deletedRuleNames = new ArrayDeque<>();

    public void onRemoveRuleResult(int responseCode, String domain) {
        // Takes the oldest pending delete, on the rule that results come back in send order. With
        // nothing queued, the result is ignored.
        s_deletedRuleName = s_deletedRuleNames.poll();
        if (s_deletedRuleName == null)
            return;

        if (responseCode != AlrilorEvent.EVENT_SUCC) {
            String strERR = getResources().getText(R.string.ERROR).toString();
            String strOK = getResources().getText(R.string.OK).toString();
            // "Not exists" has its own message; any other failure gets the generic remove error.
            // Both end with the rule name.
            createErrorMessageBox(
                    strERR,
                    (responseCode == AlrilorEvent.EVENT_ERR_NOT_EXISTS)
                            ? (getResources().getText(R.string.domain_rules_setting_domain_rule_not_exist).toString() + s_deletedRuleName)
                            :
                            (getResources().getText(R.string.domain_rules_setting_domain_error_to_remove).toString() + s_deletedRuleName),
                    strOK);
            s_deletedRuleName = null;
            return;
        }
        s_deletedRuleName = null;
    }

    /**
     * Posts to the main looper, so callers on any thread can show the dialog. The activity is used
     * as its context.
     */
    private void createErrorMessageBox(String title, String text, String btnOK) {
        final String _title = title;
        final String _text = text;
        final String _btnOK = btnOK;
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        SweetAlertDialog alert =
                                new SweetAlertDialog(
                                        DomainRuleSettingFragment.this.parentActivity,
                                        SweetAlertDialog.ERROR_TYPE);
                        alert.setTitleText(_title)
                                .setContentText(_text)
                                .setConfirmText(_btnOK);
                        alert.show();
                    }
                });
    }

    /**
     * INVISIBLE keeps the list and side bar in the layout while the spinner shows; the empty-state
     * and disconnected indicators are removed entirely.
     */
    public void showLoadingIcon() {
        domainsLoadingIcon.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mZSideBar.setVisibility(View.INVISIBLE);
        noDomainNameIndicator.setVisibility(View.GONE);
        disconnectedIndicator.setVisibility(View.GONE);
    }

    /**
     * The list itself is not made visible here; refreshRecyclerView does that. The disconnected
     * indicator appears only when there are no domains and the connection is down, and
     * addDomainName later reads that state.
     */
    public void hideLoadingIcon(boolean hasDomains, boolean disconnected) {
        domainsLoadingIcon.setVisibility(View.GONE);
        if (!hasDomains) {
            if (disconnected) {
                noDomainNameIndicator.setVisibility(View.GONE);
                disconnectedIndicator.setVisibility(View.VISIBLE);
            } else {
                noDomainNameIndicator.setVisibility(View.VISIBLE);
                disconnectedIndicator.setVisibility(View.GONE);
            }
        } else {
            noDomainNameIndicator.setVisibility(View.GONE);
            disconnectedIndicator.setVisibility(View.GONE);
        }
    }
}
