/*
 * Switches routing to the manual strategy while the popup is open and lets the user choose which
 * cloud server comes first. Building the content view themes and binds the views, then fills a
 * spinner with captions and flags copied from the owning CloudFragment's servers. It also
 * remembers the strategy saved in preferences and posts a StrategyChangedEvent for MANUAL. Each
 * spinner selection posts the server ids with the chosen one first, and Cancel posts the
 * remembered strategy back.
 */
package com.alrilor.android.customview.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.customview.spinner.PopupTextImageSpinnerAdapter;
import com.alrilor.android.fragment.home.CloudFragment;
import com.alrilor.android.loader.event.StrategyChangedEvent;
import com.alrilor.android.loader.event.StrategyManualServersChangedEvent;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.Country;
import com.alrilor.android.model.RouterStrategy;
import com.alrilor.android.util.Logger;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

public class ManualSelectServerPopup extends BasePopupWindow {

    @SuppressWarnings("unused")
    private static Logger logger = Logger.getLogger(ManualSelectServerPopup.class);

    private static final int BACKGROUND_ALPHA = 225;
    @BindView(R.id.btn_ok)
    Button confirmButton;
    @BindView(R.id.btn_cancel)
    Button cancelButton;
    @BindView(R.id.manual_select_server_spinner)
    AppCompatSpinner spinner;
    @BindView(R.id.manual_select_server_txt)
    TextView selectServersTxt;
    @BindView(R.id.manual_select_server_divider)
    View selectServersDivider;
    @BindView(R.id.main_wrapper)
    View rootView;

    /**
     * Working copy of the fragment's servers; after each selection it is replaced by the list that
     * updateServerids returns.
     */
    private List<CloudServerDto> cloudServers;
    PopupTextImageSpinnerAdapter destinationAdapter;

    /**
     * Strategy name read from preferences before the switch to manual; it is cleared once Cancel
     * has restored it.
     */
    private String originalStrategy;
    private Fragment fragment;

    public ManualSelectServerPopup(Context context, Fragment fragment) {
        super(fragment);
    }



    /**
     * Applies theme attribute colours to the background, label, divider and both buttons; both
     * buttons take the primary button colours.
     */
    public void notifyByThemeChanged() {
        MarioResourceHelper RESOURCE_HELPER = MarioResourceHelper.getInstance(getContext());

        RESOURCE_HELPER.setBackgroundColorByAttr(rootView, R.attr.custom_attr_app_bg_color);
        RESOURCE_HELPER.setTextColorByAttr(selectServersTxt, R.attr.custom_attr_app_text_color);
        RESOURCE_HELPER.setBackgroundColorByAttr(selectServersDivider, R.attr.custom_attr_app_text_hint_color);
        int primaryBg = RESOURCE_HELPER.getColorByAttr(R.attr.custom_attr_primary_btn_bg_color);
        int primaryText = RESOURCE_HELPER.getColorByAttr(R.attr.custom_attr_primary_btn_text_color);
        int secondaryBg = RESOURCE_HELPER.getColorByAttr(R.attr.custom_attr_secondary_btn_bg_color);
        int secondaryText = RESOURCE_HELPER.getColorByAttr(R.attr.custom_attr_secondary_btn_text_color);

        RESOURCE_HELPER.setBackgroundColorByAttr(cancelButton, R.attr.custom_attr_primary_btn_bg_color);
        RESOURCE_HELPER.setTextColorByAttr(cancelButton, R.attr.custom_attr_primary_btn_text_color);
        RESOURCE_HELPER.setBackgroundColorByAttr(confirmButton, R.attr.custom_attr_primary_btn_bg_color);
        RESOURCE_HELPER.setTextColorByAttr(confirmButton, R.attr.custom_attr_primary_btn_text_color);
    }

    @Override
    public View onCreateContentView() {
        View contentView = createPopupById(R.layout.manual_select_server_popup_window);
        ButterKnife.bind(this, contentView);

        notifyByThemeChanged();

        final ManualSelectServerPopup that = this;

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restore the strategy that was active before the popup switched to manual
                if (originalStrategy != null) {
                    EventBus.getDefault().post(new StrategyChangedEvent(originalStrategy));
                    // Cleared so the old strategy is posted at most once. The cast below only runs
                    // when originalStrategy was set, and that only happens after the owner passed
                    // the CloudFragment check.
                    originalStrategy = null;
                    ((CloudFragment) ownerAnchorParent).refreshServerList();
                }
                that.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK only closes the popup, so the manual strategy and the last posted server
                // order stay in effect.
                that.dismiss();
            }
        });
        // Without a CloudFragment owner or without servers, the popup shows an empty spinner and
        // the strategy is never switched, because the switch happens at the end.
        if (!(ownerAnchorParent instanceof CloudFragment)) {
            return contentView;
        }

        List<CloudServerDto> servers = ((CloudFragment) ownerAnchorParent).getServers();
        if (servers == null) {
            return contentView;
        }

        cloudServers = new LinkedList<>();
        cloudServers.addAll(servers);

        Drawable[] drawables = new Drawable[servers.size()];
        String[] texts = new String[servers.size()];

        for (int i = 0; i < cloudServers.size(); i++) {
            CloudServerDto server = cloudServers.get(i);
            texts[i] = server.getCaption();
            // The flag comes from looking up the server's country string in Country.nameMap.
            Country c = Country.nameMap.get(server.getCountry());
            drawables[i] = getContext().getResources().getDrawable(c.getFlagRes());

        }

        destinationAdapter = new PopupTextImageSpinnerAdapter(getContext(), drawables, texts, BACKGROUND_ALPHA);
        spinner.setAdapter(destinationAdapter);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // texts keeps the order the spinner was built with, but cloudServers is reordered
                // after every selection, so the server is found by caption rather than by index.
                // The loop does not stop at the first match, so with duplicate captions (compared
                // ignoring case) the last one wins.
                String selectedCaption = texts[position];
                CloudServerDto target = null;
                for (int i = 0; i < cloudServers.size(); i++) {
                    CloudServerDto server = cloudServers.get(i);
                    if (server.getCaption().equalsIgnoreCase(selectedCaption)) {
                        target = server;
                    }
                }
                // Selected server goes first, the rest keep their order
                List<String> serverIds = new LinkedList<>();
                // For example, servers A, B, C with B selected give ids B, A, C. If no caption
                // matches, target stays null and the ids keep the current order.
                if (target != null) {
                    serverIds.add(target.getServerId());
                }
                for (CloudServerDto s : cloudServers) {
                    if (s != target) {
                        serverIds.add(s.getServerId());
                    }
                }
                EventBus.getDefault().post(new StrategyManualServersChangedEvent(serverIds));
                cloudServers = ((CloudFragment) ownerAnchorParent).updateServerids(serverIds);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Read before the MANUAL change is posted, so the remembered value is the strategy that
        // was in effect before this popup. A null value means Cancel restores nothing.
        originalStrategy = AlriLorApplication.getCurrentApplication().PREF_UTIL.getString("maikr_strategy");
        EventBus.getDefault().post(new StrategyChangedEvent(RouterStrategy.MANUAL.getName()));

        return contentView;
    }

    @Override
    public void onCreateConstructor(Object context, int width, int height) {

    }
}
