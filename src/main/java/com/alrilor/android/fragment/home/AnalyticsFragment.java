/*
 * Shows proxy and direct traffic totals and speeds, refreshed from VPNServerDataTrafficEvent posts
 * on the EventBus main thread. All labels and icons are coloured from the current theme. Call
 * setup with the host activity before the view is created: onCreateView runs notifyByThemeChanged
 * right after binding, and that method passes the activity to each button's icon setter. The
 * fragment subscribes in onCreate and unsubscribes in onDestroy, spanning the whole fragment
 * lifetime rather than one view. The user session is forwarded from the activity only when that
 * activity implements VPNServiceContext.
 */
package com.alrilor.android.fragment.home;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.R;
import com.alrilor.android.customview.settings.SettingsButton;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.fragment.BaseRootFragment;
import com.alrilor.android.loader.event.VPNServerDataTrafficEvent;
import com.alrilor.android.service.VPNServiceContext;
import com.alrilor.android.util.StringUtility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnalyticsFragment extends BaseRootFragment {

    /**
     * Host activity from setup, used as the context for each button's icon.
     */
    private Activity parentActivity;

    /**
     * These views are filled by ButterKnife.bind in onCreateView; each button is paired with the
     * text view that shows its traffic.
     */
    @BindView(R.id.analytics_config_title)
    TextView titleTxt;

    @BindView(R.id.proxy_download)
    SettingsButton proxyDownloadBtn;

    @BindView(R.id.proxy_download_text)
    TextView proxyDownloadText;

    @BindView(R.id.proxy_upload)
    SettingsButton proxyUploadBtn;

    @BindView(R.id.proxy_upload_text)
    TextView proxyUploadText;

    @BindView(R.id.direct_download)
    SettingsButton directDownloadBtn;

    @BindView(R.id.direct_download_text)
    TextView directDownloadText;

    @BindView(R.id.direct_upload)
    SettingsButton directUploadBtn;

    @BindView(R.id.direct_upload_text)
    TextView directUploadText;

    /**
     * Root of the inflated layout; its background follows the theme.
     */
    private View rootView;

    /**
     * Reapplies theme colours to the root background, the title, the four buttons and their value
     * labels. It uses rootView and the bound views, so it can run only after onCreateView has
     * bound them.
     */
    @Override
    public void notifyByThemeChanged() {

        {
            final MarioResourceHelper instance = MarioResourceHelper.getInstance(this.getContext());
            instance.setBackgroundColorByAttr(this.rootView, R.attr.attr_cloud_config_bg_color);

            // One tint from the text colour attribute is shared by all four icons, so icons and
            // text take the same theme colour.
            final ColorStateList iconTint = instance
                    .getColorStateListByAttr(R.attr.custom_attr_app_text_color);

            instance.setTextColorByAttr(this.titleTxt, R.attr.custom_attr_app_text_color);
            this.proxyDownloadBtn.setTextDrawable(this.parentActivity,
                    R.drawable.ic_cloud_download, iconTint);
            this.proxyDownloadBtn.setTextDrawablePadding(this.parentActivity, 12);
            instance.setTextColorByAttr(this.proxyDownloadBtn.getTextView(),
                    R.attr.custom_attr_app_text_color);
            instance.setTextColorByAttr(this.proxyDownloadText,
                    R.attr.custom_attr_app_text_color);
            this.proxyUploadBtn.setTextDrawable(this.parentActivity, R.drawable.ic_cloud_upload,
                    iconTint);
            this.proxyUploadBtn.setTextDrawablePadding(this.parentActivity, 12);
            instance.setTextColorByAttr(this.proxyUploadBtn.getTextView(),
                    R.attr.custom_attr_app_text_color);
            instance.setTextColorByAttr(this.proxyUploadText, R.attr.custom_attr_app_text_color);
            this.directDownloadBtn.setTextDrawable(this.parentActivity, R.drawable.ic_download,
                    iconTint);
            this.directDownloadBtn.setTextDrawablePadding(this.parentActivity, 12);
            instance.setTextColorByAttr(this.directDownloadBtn.getTextView(),
                    R.attr.custom_attr_app_text_color);
            instance.setTextColorByAttr(this.directDownloadText,
                    R.attr.custom_attr_app_text_color);
            this.directUploadBtn.setTextDrawable(this.parentActivity, R.drawable.ic_upload,
                    iconTint);
            this.directUploadBtn.setTextDrawablePadding(this.parentActivity, 12);
            instance.setTextColorByAttr(this.directUploadBtn.getTextView(),
                    R.attr.custom_attr_app_text_color);
            instance.setTextColorByAttr(this.directUploadText, R.attr.custom_attr_app_text_color);
        }
    }

    public void setup(final Activity parentActivity) {
        this.parentActivity = parentActivity;
        // Only an activity implementing VPNServiceContext supplies the session; otherwise
        // vpnServiceContext keeps its previous value, initially null.
        if (parentActivity instanceof VPNServiceContext) {
            this.vpnServiceContext = (VPNServiceContext) parentActivity;
        }
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so TextView text can be set directly even
     * when the event is posted from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerDataTrafficEvent(final VPNServerDataTrafficEvent event) {

        // Eight values: totals as long and speeds as float, for proxy and direct traffic, each
        // split into upload and download.
        final long proxy_upload = event.getProxy_upload();
        final long proxy_download = event.getProxy_download();
        final float proxy_upload_speed = event.getProxy_upload_speed();
        final float proxy_download_speed = event.getProxy_download_speed();

        final long direct_upload = event.getDirect_upload();
        final long direct_download = event.getDirect_download();
        final float direct_upload_speed = event.getDirect_upload_speed();
        final float direct_download_speed = event.getDirect_download_speed();

//        υπολογίζον τα bytes και το actual speed.
        final StringBuffer proxyUploadByteLabel = new StringBuffer()
                .append(StringUtility.getBytesText(proxy_upload)).append(" | ")
                .append(StringUtility.getSpeedText(proxy_upload_speed));
        // Each label has the form "<bytes text> | <speed text>", with both parts formatted by
        // StringUtility.
        final StringBuffer proxyDownloadByteLabel = new StringBuffer()
                .append(StringUtility.getBytesText(proxy_download)).append(" | ")
                .append(StringUtility.getSpeedText(proxy_download_speed));

        this.proxyUploadText.setText(String.valueOf(proxyUploadByteLabel.toString()));
        this.proxyDownloadText.setText(String.valueOf(proxyDownloadByteLabel.toString()));

        // Direct labels are built the same way from the direct totals and speeds.
        final StringBuffer directUploadByteLabel = new StringBuffer()
                .append(StringUtility.getBytesText(direct_upload)).append(" | ")
                .append(StringUtility.getSpeedText(direct_upload_speed));
        final StringBuffer directDownloadByteLabel = new StringBuffer()
                .append(StringUtility.getBytesText(direct_download)).append(" | ")
                .append(StringUtility.getSpeedText(direct_download_speed));

        this.directUploadText.setText(String.valueOf(directUploadByteLabel.toString()));
        this.directDownloadText.setText(String.valueOf(directDownloadByteLabel.toString()));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_analytics, container, false);
        // Binding comes before the theme call, because notifyByThemeChanged reads the bound views
        // and rootView.
        ButterKnife.bind(this, view);
        this.rootView = view;
        this.notifyByThemeChanged();
        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus requires the registered object to have a @Subscribe method, here
        // onServerDataTrafficEvent. The unregister call in onDestroy drops the bus's reference to
        // the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requires setup with a VPNServiceContext activity; otherwise vpnServiceContext is null and
     * this throws NullPointerException.
     */
    public UserSessionDto getUserSession() {
        return this.vpnServiceContext.getUserSession();
    }

    /**
     * Set only in setup, and only when the activity implements VPNServiceContext.
     */
    private VPNServiceContext vpnServiceContext;

    @Override
    public void onPageSelected() {
    }

    @Override
    public void onPageDeselected() {
    }
}
