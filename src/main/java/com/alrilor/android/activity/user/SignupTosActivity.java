package com.alrilor.android.activity.user;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrilor.android.MarioResourceHelper;
import com.alrilor.android.R;
import com.alrilor.android.activity.BaseActivity;
import com.alrilor.android.util.LocaleHelper;

/**
 * Shows the terms of service, opened from the sign-up form. Up or back closes it; the sign-up
 * screen ignores its result, so the user still ticks the box there.
 */
public class SignupTosActivity extends BaseActivity {

    @BindView(R.id.main_container)
    View rootView;

    @BindView(R.id.txt_title)
    TextView txt_title;

    @BindView(R.id.textView)
    TextView textView;

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_tos);
        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_title.setText(R.string.screens_tos_title);
        textView.setText(R.string.screens_tos_content);

        notifyByThemeChanged();
    }

    @Override
    public void notifyByThemeChanged() {
        MarioResourceHelper resourceHelper = MarioResourceHelper.getInstance(getContext());
        resourceHelper.setBackgroundColorByAttr(rootView, R.attr.custom_attr_app_bg_color);
        resourceHelper.setTextColorByAttr(txt_title, R.attr.custom_attr_app_text_color);
        resourceHelper.setTextColorByAttr(textView, R.attr.custom_attr_app_text_color);

        // The back arrow takes the text colour of the current theme.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material).mutate();
        upArrow.setColorFilter(resourceHelper.getColorByAttr(R.attr.custom_attr_app_text_color), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Mirrors the push-left transition SignupActivity used to open this screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
