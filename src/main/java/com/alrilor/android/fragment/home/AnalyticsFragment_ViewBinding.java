/*
 * Connects AnalyticsFragment's annotated view fields to the views of an inflated layout and clears
 * them again. The constructor looks up each id in source and assigns the view to the matching
 * field. Utils fails when a view is missing or of the wrong type, naming the field in the message.
 * unbind drops the target and nulls all nine view fields, so the fragment holds no references to
 * the old view hierarchy.
 */
package com.alrilor.android.fragment.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrilor.android.R;
import com.alrilor.android.customview.settings.SettingsButton;

public class AnalyticsFragment_ViewBinding implements Unbinder {
    private AnalyticsFragment target;

    public AnalyticsFragment_ViewBinding(AnalyticsFragment target, View source) {
        // The target is kept so that unbind later clears the same fragment's fields.
        this.target = target;

        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.analytics_config_title, "field 'titleTxt'", TextView.class);
        target.proxyDownloadBtn = Utils.findRequiredViewAsType(source, R.id.proxy_download, "field 'proxyDownloadBtn'", SettingsButton.class);
        target.proxyDownloadText = Utils.findRequiredViewAsType(source, R.id.proxy_download_text, "field 'proxyDownloadText'", TextView.class);
        target.proxyUploadBtn = Utils.findRequiredViewAsType(source, R.id.proxy_upload, "field 'proxyUploadBtn'", SettingsButton.class);
        target.proxyUploadText = Utils.findRequiredViewAsType(source, R.id.proxy_upload_text, "field 'proxyUploadText'", TextView.class);
        target.directDownloadBtn = Utils.findRequiredViewAsType(source, R.id.direct_download, "field 'directDownloadBtn'", SettingsButton.class);
        target.directDownloadText = Utils.findRequiredViewAsType(source, R.id.direct_download_text, "field 'directDownloadText'", TextView.class);
        target.directUploadBtn = Utils.findRequiredViewAsType(source, R.id.direct_upload, "field 'directUploadBtn'", SettingsButton.class);
        target.directUploadText = Utils.findRequiredViewAsType(source, R.id.direct_upload_text, "field 'directUploadText'", TextView.class);
    }

    @Override
    public void unbind() {
        AnalyticsFragment target = this.target;
        // Because target is cleared before the fields, a second unbind finds it null and throws
        // instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTxt = null;
        target.proxyDownloadBtn = null;
        target.proxyDownloadText = null;
        target.proxyUploadBtn = null;
        target.proxyUploadText = null;
        target.directDownloadBtn = null;
        target.directDownloadText = null;
        target.directUploadBtn = null;
        target.directUploadText = null;
    }
}
