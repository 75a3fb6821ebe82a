/*
 * Shows, adds and deletes the IPv4 CIDR rules of one target (proxy, direct or reject) in a list
 * grouped by first letter, with a side bar and sticky headers. The raw names live in domainNames.
 * refreshRecyclerView rebuilds the displayed lists from them, and each add or delete goes out as
 * an EventBus event whose outcome comes back through onAddRuleResult or onRemoveRuleResult.
 * setup() must run before the view is created, and the view must exist before names are added or a
 * reset is made. Only one add is tracked at a time (addRule), while deletes wait in a first-in,
 * first-out queue.
 */
package com.alrilor.android.fragment.home;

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
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.R;
import com.alrilor.android.activity.home.CustomIpRuleSettingActivity;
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
import com.alrilor.android.util.StringUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class CustomIpRuleSettingFragment extends BaseFragment
        implements DomainNameRuleAdapter.DeleteListener, DialogUtility.SingleInputDialogCallback {
    private static Logger logger = Logger.getLogger(CustomIpRuleSettingFragment.class);

    private CustomIpRuleSettingActivity parentActivity;

    @BindView(R.id.ip_rule_zsidebar) ZSideBar mZSideBar;
    @BindView(R.id.ip_rule_dialog) TextView mUserDialog;
    @BindView(R.id.custom_ip_rules) TouchableRecyclerView mRecyclerView;
    @BindView(R.id.no_ip_rule_indicator) View noIpRuleIndicator;
    @BindView(R.id.no_ip_rule_indicator_icon) ImageView noIpRuleIndicatorIcon;
    @BindView(R.id.no_ip_rule_indicator_text) TextView noIpRuleIndicatorText;
    @BindView(R.id.not_connected_indicator) View disconnectedIndicator;
    @BindView(R.id.not_connected_indicator_icon) ImageView disconnectedIndicatorIcon;
    @BindView(R.id.not_connected_indicator_text) TextView disconnectedIndicatorText;
    @BindView(R.id.rules_loading_icon) View rulesLoadingIcon;
    @BindView(R.id.add_button) FloatingActionButton btnAdd;

    private DomainNameRuleAdapter mAdapter;
    private String scrollSortLetter;
    private List<DomainNameItem> mMembers = new ArrayList<>();
    private List<DomainNameItem> mAllLists = new ArrayList<>();
    private List<String> domainNames = new ArrayList<>();
    private TargetType target;

    private MultiSelector mMultiSelector = new MultiSelector();

    /**
     * Multi-select delete mode, as on the domain screen: a long press makes the rows selectable
     * (type 10); the delete item removes the selected rows through delete(int) and ends the mode.
     */
    private ModalMultiSelectorCallback mDeleteMode = new ModalMultiSelectorCallback(mMultiSelector) {


        // Inflates the delete menu and switches every row to selectable before returning true,
        // which lets the mode start.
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
                    // Names are collected before the mode ends, because finishing it runs
                    // setRowsSelectable(false), which clears every selection flag.
                    List<String> selected = new ArrayList<>();
                    for (DomainNameItem item : mAllLists) {
                        if (item.isSelected()) {
                            selected.add(item.getName());
                        }
                    }
                    actionMode.finish();
                    mMultiSelector.clearSelections();
                    // Each name is looked up again on every pass because delete(i) rebuilds
                    // mAllLists, which shifts the positions after it; deleting by the original
                    // indexes would hit the wrong rows.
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
            item.setType(selectable ? 10 : 0);
            item.setSelected(false);
        }
        // A range change keeps the rows' adapter positions, which the long-pressed row's
        // selection right after this needs.
        mAdapter.notifyItemRangeChanged(0, mAllLists.size());
    }

    /**
     * Self reference handed to the input dialog as its SingleInputDialogCallback, so submitText
     * receives the typed text.
     */
    private CustomIpRuleSettingFragment that;
    private Handler handler;
    DividerDecoration recyclerViewDividerDecoration;
    private DomainNameItem.SortLetterComparator pinyinComparator;
    private View rootView;

    private RuleDto addRule;
    private String deletedName;
    /**
     * Deletes waiting for their results, in the order they were sent.
     */
    private final ArrayDeque<String> deletedNames = new ArrayDeque<>();



    public CustomIpRuleSettingFragment() {
        this.that = this;
        // Handler() binds to the looper of the thread that constructs the fragment; the event
        // posts in submitText and delete run there after the current call returns.
        handler = new Handler();
        pinyinComparator = new DomainNameItem.SortLetterComparator();
    }

    public void setup(CustomIpRuleSettingActivity parentActivity, TargetType target) {
        this.parentActivity = parentActivity;
        this.target = target;
    }

    /**
     * A null or empty list is ignored and nothing is refreshed. Duplicates are kept here but shown
     * once. The view must already exist, because the refresh uses the adapter and the recycler.
     */
    public void addDomainNames(List<String> names) {
        if (names != null && names.size() != 0) {
            domainNames.addAll(names);
            refreshRecyclerView();
        }
    }


    static {
        // Runs once when the class loads, letting AppCompat build vector drawables from resources
        // for the icons tinted below.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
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
        // initView must have run first, since this uses the divider decoration and the adapter it
        // creates.
        MarioResourceHelper resourceHelper = MarioResourceHelper.getInstance(getContext());

        // Background
        resourceHelper.setBackgroundColorByAttr(rootView, R.attr.attr_cloud_config_bg_color);

        // Divider
        recyclerViewDividerDecoration.notifyByThemeChanged(getContext());

        // Setting the same adapter again makes the recycler rebind its rows, so they pick up the
        // new theme colors.
        mRecyclerView.setAdapter(mAdapter);

        // Bubble
        resourceHelper.setTextColorByAttr(mUserDialog, R.attr.custom_attr_app_bg_color);
        // The bubble swaps the app colors: app background for its text, app text color for its
        // background.
        resourceHelper.setBackgroundColorByAttr(mUserDialog, R.attr.custom_attr_app_text_color);

        // Side Bar
        mZSideBar.notifyByThemeChanged();
        mZSideBar.invalidate();

        // No IP Rule Indicator
        resourceHelper.setTintImageDrawableByAttr(noIpRuleIndicatorIcon,
                parentActivity.getResources().getDrawable(R.drawable.ic_not_available),
                R.attr.custom_attr_app_text_secondary_color);
        resourceHelper.setTextColorByAttr(noIpRuleIndicatorText,
                R.attr.custom_attr_app_text_secondary_color);

        // disconnected indicator
        resourceHelper.setTintImageDrawableByAttr(disconnectedIndicatorIcon,
                parentActivity.getResources().getDrawable(R.drawable.ic_cloud_disconnected),
                R.attr.custom_attr_app_text_secondary_color);
        resourceHelper.setTextColorByAttr(disconnectedIndicatorText,
                R.attr.custom_attr_app_text_secondary_color);


        btnAdd.setBackgroundTintList(resourceHelper.getColorStateListByAttr(R.attr.custom_attr_primary_btn_bg_color));
        btnAdd.setImageDrawable(resourceHelper.createTintDrawable(
                ContextCompat.getDrawable(parentActivity, R.drawable.ic_plus_sign),
                resourceHelper.getColorStateListByAttr(R.attr.custom_attr_primary_btn_text_color)));
    }

    /**
     * Requires setup() to have run, since the empty-list text and the adapter depend on target and
     * parentActivity. Builds the adapter and decorations for each newly created view.
     */
    private void initView(View rootView) {

        mZSideBar.setTextView(mUserDialog);

        if(target == TargetType.PROXY) {
            this.noIpRuleIndicatorText.setText(R.string.ip_rules_setting_alert_no_proxy_rules);
        }
        else if(target == TargetType.DIRECT) {
            this.noIpRuleIndicatorText.setText(R.string.ip_rules_setting_alert_no_direct_rules);
        }
        else if(target == TargetType.REJECT) {
            this.noIpRuleIndicatorText.setText(R.string.ip_rules_setting_alert_no_reject_rules);
        }
        this.disconnectedIndicatorText.setText(R.string.vpn_disconnected_please_retry_when_connected);


        // A newly inflated recycler has no adapter, so this branch runs for each new view and
        // rebuilds the adapter and decorations; decorations are added only here, so one recycler
        // never gets them twice.
        if (mAdapter == null || mRecyclerView.getAdapter() == null) {
            mAdapter = new DomainNameRuleAdapter(parentActivity, this, null, mAllLists, mMultiSelector, mDeleteMode);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);

            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);

            // Divider
            recyclerViewDividerDecoration = new DividerDecoration(getContext());
            mRecyclerView.addItemDecoration(recyclerViewDividerDecoration);

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Keeps the side bar and header highlight on the first visible row's letter.
                    // scrollSortLetter means updates happen only when the section changes, and the
                    // size check guards positions that run past the list during a rebuild.
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    if (pos >= 0) {
                        if(pos <mAllLists.size() ) {
                            String curLetter = mAllLists.get(pos).getSortLetter();
                            if (curLetter != null && !curLetter.equals(scrollSortLetter)) {
                                mZSideBar.setChoose(mAllLists.get(pos).getSortLetter());
                                mAdapter.setChoose(mAllLists.get(pos).getSortLetter());
                                headersDecor.invalidateHeaders();
                                scrollSortLetter = curLetter;
                            }
                        }
                    }
                }
            });

            // A full data change can move section boundaries, so the sticky header cache is
            // dropped.
            mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }

        if ((mRecyclerView.getAdapter()) != null) {
            mZSideBar.setupWithRecycler(mRecyclerView);
        }
    }


    private void showDisconnectedMessage() {
        String error = getResources().getText(R.string.ERROR).toString();
        String messageText = getResources().getText(R.string.vpn_disconnected_please_retry_when_connected).toString();
        String buttonText = getResources().getText(R.string.OK).toString();
        createErrorMessageBox(error, messageText, buttonText);
    }

    private void addDomainName() {
        // The disconnected indicator's visibility, set by hideLoadingIcon, is the connection state
        // checked here; while it shows, an error dialog replaces the input dialog.
        if(disconnectedIndicator.getVisibility()==View.VISIBLE) {
            showDisconnectedMessage();
        }
        else {

            // Stays null if the target is none of the three types.
            String title = null;
            if(this.target == TargetType.PROXY) {
                title = getString(R.string.add_proxy_ip_rule_title);
            }
            else if(this.target == TargetType.DIRECT) {
                title = getString(R.string.add_direct_ip_rule_title);
            }
            else if(this.target == TargetType.REJECT) {
                title = getString(R.string.add_reject_ip_rule_title);
            }

            DialogUtility.showSingleInputDialog(this.parentActivity, title, null,
                    getString(R.string.add_ip_rule_edt_hint),
                    getString(R.string.add_ip_rule_button_caption),
                    getString(R.string.add_ip_rule_added_successfully),
                    that);
        }
    }

    private void attachListeners() {
        // The add button and the empty-list indicator both open the same add flow.
        this.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDomainName();
            }
        });

        this.noIpRuleIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDomainName();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_custom_ip_rule, null);
        this.rootView = rootView;
        // Binding must come before initView, which reads the bound views; the theme is applied
        // after initView because it needs the adapter and divider.
        ButterKnife.bind(this, rootView);

        initView(rootView);
        attachListeners();
        notifyByThemeChanged();


        return rootView;
    }


    public void reset() {
        // Leaves an empty list. The empty or disconnected indicators are switched only by
        // hideLoadingIcon.
        domainNames.clear();
        refreshRecyclerView();
    }

    private void refreshRecyclerView() {
        mMembers.clear();
        mAllLists.clear();

        Set distinctDomainNames = new HashSet();
        for(int i=0; i<this.domainNames.size(); i++) {
            String domainName = this.domainNames.get(i);
            if((domainName!=null) && (!domainName.trim().equals(""))) {
                domainName = domainName.trim().toLowerCase();
                if(!distinctDomainNames.contains(domainName)) {
                    distinctDomainNames.add(domainName);
                    DomainNameItem item = new DomainNameItem();
                    item.setId(domainName);
                    item.setName(domainName);
                    // Safe on the first character because blank names were skipped above. A name
                    // starting with a digit, as every IPv4 CIDR does, gets "#"; "abc" would get
                    // "A".
                    String sortLetter = domainName.substring(0, 1).toUpperCase();
                    if (sortLetter.matches("[A-Z]")) {
                        item.setSortLetter(sortLetter.toUpperCase());
                    } else {
                        item.setSortLetter("#");
                    }
                    mMembers.add(item);
                }
            }
        }

        Collections.sort(mMembers, pinyinComparator);

        // mMembers is the sorted, deduplicated copy; mAllLists is the list the adapter, scroll
        // listener and delete() index into.
        mAllLists.addAll(mMembers);
        mAdapter.addAll(mAllLists);

        // The list and side bar become visible again only here after showLoadingIcon hides them,
        // even when the list is empty.
        mRecyclerView.setVisibility(View.VISIBLE);
        mZSideBar.setVisibility(View.VISIBLE);
    }







    public RuleDto onDomainNameTargetChanged(RuleDto rule, boolean showUI) {
        // Every path returns null, so callers never get a conflicting rule back from this
        // fragment, whatever the rule's target or type.
        if( rule.getTarget() == target ) {
            return null;
        }

        RuleType ruleType = rule.getRule_type();
        if( ruleType == RuleType.DOMAIN_SUFFIX ) {
            return null;
        }
        return null;
    }




    @Override
    public String submitText(String input) {
        // Returns the error text for the dialog to show, or null when the input is taken. Blank
        // input is caught before the CIDR check.
        if((input==null) || (input.trim().equals(""))) {
            return  getString(R.string.add_ip_rule_error_blank);
        }
        CustomIpRuleSettingActivity activity = this.parentActivity;
        String userId = null;
        if(activity != null) {
            userId = activity.getUserId_2();
        }

        String strIpCIDR = input;
        if(!StringUtil.isValidIPV4CIDR(strIpCIDR)) {
            return getString(R.string.add_ip_rule_error_invalid);
        }


        // New rules are marked dirty with mtime 0 and not deleted; they are flagged as domain
        // rules but typed IP_CIDR, with a DUMMY DNS resolve type.
        RuleDto rule = new RuleDto();
        rule.setName(strIpCIDR);
        rule.set_dirty(true);
        rule.set_mtime(0L);
        rule.set_deleted(false);
        rule.setUser_id(userId);

        rule.setDomain_rule(true);
        rule.setRule_type( RuleType.IP_CIDR );
        rule.setTarget(this.target);
        rule.setDns_resolv( DnsResolvType.DUMMY );
        // The activity is asked about conflicts; a non-null rule stops the add with no event
        // posted and no error text.
        RuleDto superRule = this.parentActivity.onDomainNameTargetChanged(rule, false);
        if(superRule != null) {
            return null;
        }
        // Kept for onAddRuleResult. The row is added only when a success result arrives, and a
        // second submit before then replaces this rule.
        addRule = rule;

        final VPNAddRuleEvent addRuleEvent = new VPNAddRuleEvent(new RuleDisplayDto(rule), false);
        // Posting defers the event until after submitText has returned to the dialog.
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(addRuleEvent);
            }
        });

        return null;
    }

    @Override
    public void delete(int position) {
        // Out-of-range positions are ignored, as are rows with no equal raw name; only the first
        // equal entry is removed.
        if((position<0) || (position>=mAllLists.size())) {
            return;
        }

        DomainNameItem item = mAllLists.get(position);
        String match = null;
        for(String ipCIDR : this.domainNames) {
            if(ipCIDR.equals(item.getName())) {
                match = ipCIDR;
                break;
            }
        }

        if(match == null) {
            return;
        }

        // The row leaves the list at once, before any result. The name is queued so that
        // onRemoveRuleResult can pair the next result with it.
        this.domainNames.remove(match);
        this.deletedNames.add(match);
        refreshRecyclerView();

        final String ipCIDR = match;
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new VPNRemoveRuleEvent(ipCIDR, RuleType.IP_CIDR, target));
            }
        });
    }





    /**
     * Results are ignored when no add is pending. Both branches clear addRule, so the next add
     * starts clean.
     */
    public void onAddRuleResult( int resultCode, String ipCIDR ) {
        if(this.addRule == null) {
            return;
        }
        if(resultCode != AlrilorEvent.EVENT_SUCC) {
            String error = getResources().getText(R.string.ERROR).toString();
            String buttonText = getResources().getText(R.string.OK).toString();

            String messageText;
            // These two messages begin with the ipCIDR argument; the generic one ends with the
            // pending rule's own name.
            if( resultCode == AlrilorEvent.EVENT_ERR_ALREADY_EXISTS) {
                messageText =
                        ipCIDR + getResources().getText(R.string.WORDSPACE) +
                        getResources().getText(R.string.ip_rules_setting_rule_exists);
            }
            else if( resultCode == AlrilorEvent.EVENT_ERR_HAS_SUPER_RULE) {
                messageText =
                        ipCIDR + getResources().getText(R.string.WORDSPACE) +
                        getResources().getText(R.string.ip_rules_setting_has_super_rule);
            }
            else {
                messageText = getResources().getText(R.string.ip_rules_setting_error_to_add).toString() + this.addRule.getName();
            }

            createErrorMessageBox(error, messageText, buttonText);
            this.addRule = null;
            return;
        }
        // On success the pending rule's name, not the ipCIDR argument, goes into domainNames, and
        // the list is rebuilt.
        this.domainNames.add(this.addRule.getName());
        refreshRecyclerView();
        this.addRule = null;
    }


    public void onRemoveRuleResult( int resultCode, String name ) {
        // Results are paired with deletes by arrival order, the oldest first, and the name
        // argument is not used. With nothing pending, the result is ignored.
        this.deletedName = this.deletedNames.poll();
        if(this.deletedName == null) {
            return;
        }
        // The list is not changed here in either case; delete() already removed the row. A failure
        // only shows a dialog.
        if(resultCode != AlrilorEvent.EVENT_SUCC) {
            String error = getResources().getText(R.string.ERROR).toString();
            String buttonText = getResources().getText(R.string.OK).toString();

            String messageText;
            if( resultCode == AlrilorEvent.EVENT_ERR_NOT_EXISTS) {
                messageText =
                        getResources().getText(R.string.ip_rules_setting_rule_not_exist).toString() + this.deletedName;
            }
            else {
                messageText = getResources().getText(R.string.ip_rules_setting_error_to_remove).toString() + this.deletedName;
            }

            createErrorMessageBox(error, messageText, buttonText);
            this.deletedName = null;
            return;
        }
        this.deletedName = null;
    }


    private void createErrorMessageBox(final String title, final String content, final String buttonText) {
        // Posting to the main looper lets callers on any thread use this, because the dialog must
        // be built on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SweetAlertDialog pDialog = new SweetAlertDialog(parentActivity, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText(title).setContentText(content).setConfirmText(buttonText);
                pDialog.show();
            }
        });
    }





    public void showLoadingIcon() {
        // While rules load, the spinner shows and the list, side bar and both indicators are
        // hidden.
        this.rulesLoadingIcon.setVisibility(View.VISIBLE);
        this.mRecyclerView.setVisibility(View.INVISIBLE);
        this.mZSideBar.setVisibility(View.INVISIBLE);
        this.noIpRuleIndicator.setVisibility(View.GONE);
        this.disconnectedIndicator.setVisibility(View.GONE);
    }

    public void hideLoadingIcon(boolean hasItems, boolean disconnected) {
        this.rulesLoadingIcon.setVisibility(View.GONE);
        // With no items, exactly one indicator shows; the disconnected one also makes
        // addDomainName show an error instead of the input dialog.
        if(!hasItems) {
            if(disconnected) {
                this.noIpRuleIndicator.setVisibility(View.GONE);
                this.disconnectedIndicator.setVisibility(View.VISIBLE);
            }
            else {
                this.noIpRuleIndicator.setVisibility(View.VISIBLE);
                this.disconnectedIndicator.setVisibility(View.GONE);
            }
            return;
        }

        // With items, both indicators stay hidden; the list itself is shown by
        // refreshRecyclerView.
        this.noIpRuleIndicator.setVisibility(View.GONE);
        this.disconnectedIndicator.setVisibility(View.GONE);
    }
}
