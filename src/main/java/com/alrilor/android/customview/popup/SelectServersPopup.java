/*
 * Lets the user choose an ISP optimisation and a destination country, then posts them in a
 * CloudReloadEvent. onCreateContentView reads the saved ISP and destination from preferences and
 * preselects the matching segmented button and spinner entry. Only after that does it register the
 * listeners that update the isp and destination fields. Confirm posts both names and closes,
 * Cancel closes without posting, and preferences are read here but never written.
 */
package com.alrilor.android.customview.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.customview.spinner.PopupTextImageSpinnerAdapter;
import com.alrilor.android.loader.event.CloudReloadEvent;
import com.alrilor.android.model.Country;
import com.alrilor.android.model.ISP;
import com.alrilor.android.util.GsonHelper;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.PrefUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

/**
 * The popup is its own radio-group listener; it is registered on the segmented group only after
 * the saved ISP has been checked.
 */
public class SelectServersPopup extends BasePopupWindow implements RadioGroup.OnCheckedChangeListener {

    @SuppressWarnings("unused")
    private static Logger logger = Logger.getLogger(SelectServersPopup.class);

    private static final int BACKGROUND_ALPHA = 225;

    @BindView(R.id.btn_confirm)
    Button confirmButton;
    @BindView(R.id.btn_cancel)
    Button cancelButton;
    @BindView(R.id.isp_china_cern_button)
    RadioButton chinaCernButton;
    @BindView(R.id.isp_china_mobile_button)
    RadioButton chinaMobileButton;
    @BindView(R.id.isp_china_telecom_button)
    RadioButton chinaTelecomButton;
    @BindView(R.id.isp_china_unicom_button)
    RadioButton chinaUnicomButton;
    @BindView(R.id.isp_none_button)
    RadioButton noneButton;
    @BindView(R.id.segmented_selector)
    SegmentedGroup segmented;
    @BindView(R.id.destination_spinner)
    AppCompatSpinner spinnerDestination;
    @BindView(R.id.select_servers_txt)
    TextView selectServersTxt;
    @BindView(R.id.select_servers_by_isp_txt)
    TextView selectServersIspTxt;
    @BindView(R.id.select_servers_by_destination_txt)
    TextView selectServersDestinationTxt;
    @BindView(R.id.select_servers_divider)
    View selectServersDivider;
    @BindView(R.id.main_wrapper)
    View rootView;

    PopupTextImageSpinnerAdapter destinationAdapter;
    ISP isp;
    /**
     * Countries offered in the spinner, with ALL always at index 0, so a spinner position is also
     * an index into this list.
     */
    List<Country> countries;
    /**
     * Current destination; it starts as the saved preference and then follows spinner selections.
     */
    Country destination;

    public SelectServersPopup(Context context) {
        super(context);
    }

    /**
     * Checked segments use the primary button colours and unchecked ones the secondary colours,
     * and the spinner background is tinted with the hint colour.
     */
    public void notifyByThemeChanged() {
        MarioResourceHelper RESOURCE_HELPER = MarioResourceHelper.getInstance(getContext());

        RESOURCE_HELPER.setBackgroundColorByAttr(rootView, R.attr.custom_attr_app_bg_color);
        RESOURCE_HELPER.setTextColorByAttr(selectServersTxt, R.attr.custom_attr_app_text_color);
        RESOURCE_HELPER.setBackgroundColorByAttr(selectServersDivider, R.attr.custom_attr_app_text_hint_color);
        RESOURCE_HELPER.setTextColorByAttr(selectServersIspTxt, R.attr.custom_attr_app_text_color);
        int primaryBg = RESOURCE_HELPER.getColorByAttr(R.attr.custom_attr_primary_btn_bg_color);
        int primaryText = RESOURCE_HELPER.getColorByAttr(R.attr.custom_attr_primary_btn_text_color);
        int secondaryBg = RESOURCE_HELPER.getColorByAttr(R.attr.custom_attr_secondary_btn_bg_color);
        int secondaryText = RESOURCE_HELPER.getColorByAttr(R.attr.custom_attr_secondary_btn_text_color);
        segmented.setTintColor(primaryBg, primaryText);
        segmented.setUnCheckedTintColor(secondaryBg, secondaryText);

        RESOURCE_HELPER.setTextColorByAttr(selectServersDestinationTxt, R.attr.custom_attr_app_text_color);
        spinnerDestination.setSupportBackgroundTintList(RESOURCE_HELPER.getColorStateListByAttr(R.attr.custom_attr_app_text_hint_color));
        RESOURCE_HELPER.setBackgroundColorByAttr(cancelButton, R.attr.custom_attr_primary_btn_bg_color);
        RESOURCE_HELPER.setTextColorByAttr(cancelButton, R.attr.custom_attr_primary_btn_text_color);
        RESOURCE_HELPER.setBackgroundColorByAttr(confirmButton, R.attr.custom_attr_primary_btn_bg_color);
        RESOURCE_HELPER.setTextColorByAttr(confirmButton, R.attr.custom_attr_primary_btn_text_color);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.isp_china_cern_button:
                isp = ISP.CE;
                break;
            case R.id.isp_china_mobile_button:
                isp = ISP.CM;
                break;
            case R.id.isp_china_telecom_button:
                isp = ISP.CT;
                break;
            case R.id.isp_china_unicom_button:
                isp = ISP.CU;
                break;
            case R.id.isp_none_button:
                isp = ISP.NONE;
                break;
        }
    }

    @Override
    public View onCreateContentView() {
        View contentView = createPopupById(R.layout.select_servers_popup_window);
        ButterKnife.bind(this, contentView);

        notifyByThemeChanged();

        AlriLorApplication application = AlriLorApplication.getCurrentApplication();
        PrefUtil prefUtil = application.PREF_UTIL;
        // Uses the stored ISP string, or HomeActivity.DEFAULT_ISP_OPTIMIZATION when none is
        // stored.
        isp = ISP.getISP(prefUtil.getString("maikr_isp_optimization", HomeActivity.DEFAULT_ISP_OPTIMIZATION));

        // The saved ISP is checked before the listener is attached, so onCheckedChanged does not
        // run for it and isp is assigned here directly. Any value other than CE, CM, CT or CU
        // selects the none button.
        switch (isp) {
            case CE:
                segmented.check(R.id.isp_china_cern_button);
                this.isp = ISP.CE;
                break;
            case CM:
                segmented.check(R.id.isp_china_mobile_button);
                this.isp = ISP.CM;
                break;
            case CT:
                segmented.check(R.id.isp_china_telecom_button);
                this.isp = ISP.CT;
                break;
            case CU:
                segmented.check(R.id.isp_china_unicom_button);
                this.isp = ISP.CU;
                break;
            case NONE:
            default:
                segmented.check(R.id.isp_none_button);
                this.isp = ISP.NONE;
                break;
        }

        segmented.setOnCheckedChangeListener(this);

        // The destinations preference holds a JSON array of strings, which is decoded with Gson
        // and turned into countries. When the preference is absent or the conversion yields null,
        // the list starts empty.
        String destinations = prefUtil.getString("maikr_destinations", null);
        destination = Country.getCountry(prefUtil.getString("maikr_destination_optimization", HomeActivity.DEFAULT_DESTINATION_OPTIMIZATION));

        if (destinations != null) {
            countries = Country.getCountries(GsonHelper.gson.fromJson(destinations, String[].class));
        }
        if (countries == null) {
            countries = new ArrayList<>();
        }

        // ALL is prepended, so two stored countries give a three-entry spinner with ALL first. The
        // drawables and texts below are filled in the same order.
        countries.add(0, Country.ALL);

        Drawable[] drawables = new Drawable[countries.size()];
        String[] texts = new String[countries.size()];

        // Stays 0, the ALL entry, when the saved destination is not in the list; the match is by
        // reference.
        int selectedPosition = 0;
        for (int i = 0; i < countries.size(); i++) {
            Country country = countries.get(i);
            drawables[i] = getContext().getResources().getDrawable(country.getFlagRes());
            texts[i] = getContext().getResources().getString(country.getFullNameRes());

            if (country == destination) {
                selectedPosition = i;
            }
        }

        // BACKGROUND_ALPHA is passed to the adapter together with the parallel flag and name
        // arrays.
        destinationAdapter = new PopupTextImageSpinnerAdapter(getContext(), drawables, texts, BACKGROUND_ALPHA);
        spinnerDestination.setAdapter(destinationAdapter);
        spinnerDestination.setSelection(selectedPosition);
        spinnerDestination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps destination unchanged when the position falls outside the list.
                if (position >= 0 && position < countries.size()) {
                    destination = countries.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final SelectServersPopup that = this;

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                that.dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the names of the current isp and destination; these are still the saved
                // values if the user changed nothing.
                EventBus.getDefault().post(new CloudReloadEvent(SelectServersPopup.this.isp.getName(), SelectServersPopup.this.destination.getName()));
                that.dismiss();
            }
        });

        return contentView;
    }
}
