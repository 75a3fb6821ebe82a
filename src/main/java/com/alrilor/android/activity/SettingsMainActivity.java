/*
 * Shows a settings screen. onCreate makes the window fullscreen, binds views, sets up the toolbar
 * with a white back arrow and a localized title, and loads a remote icon into a circular image.
 * Three click handlers are bound: two open other screens with a slide transition, and one logs
 * every stored CloudServerDto as JSON.
 */
package com.alrilor.android.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.alrilor.android.R;
import com.alrilor.android.customview.imageview.CircleImageView;
import com.alrilor.android.customview.settings.SettingsButton;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.persistence.CloudServerDataSource;
import com.alrilor.android.util.Logger;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class SettingsMainActivity extends AppCompatActivity {
    private static Logger logger = Logger.getLogger(SettingsMainActivity.class);
    private Toolbar toolbar;
    private SettingsButton btnMyProfile, btnMyLoginInfo;
    private SettingsButton btnPrivacyConnectedClient, btnPrivacyDevice, btnPrivacyLockScreen;
    private SettingsButton btnAlarmStyle, btnAlarmBlock, btnAlarmNotAvail, btnAlarmBand, btnCsHelpPage, btnCsProgramInfo, btnCsSignOut;
    private SettingsButton btnGeneralViewPhoto, btnGeneralSizePhoto, btnGeneralSizeText, btnGeneralMyGiftShop, btnGeneralMySticker;
    private View iconLoginWarn;
    private View checkboxAlarm;

    @BindView(R.id.txt_title) TextView txt_title;
    /**
     * Guards against a layout without txt_title, where the bound field would be null.
     */
    private void setTitle(){
        if(txt_title!=null)
            txt_title.setText(getResources().getString(R.string.config_setting_title));
    }
    private void configureActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Tints the back arrow white with SRC_ATOP, which keeps the arrow's shape and replaces
            // its colour.
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            // setSupportActionBar has just installed the toolbar, so getSupportActionBar is
            // non-null inside this branch.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            setTitle();
        }
    }


    @OnClick(R.id.settings_feedback)
    public void feedback(SettingsButton button){
        startActivity(new Intent(this, FeedbackActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.settings_my_profile)
    public void sayHi(SettingsButton button){
        startActivity(new Intent(this, SettingsTestActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @OnClick(R.id.settings_cs_program_info)
    public void getData(SettingsButton button){
        // Logs the row count, then each row. An empty list logs only the count.
        CloudServerDataSource dataSource = CloudServerDataSource.getInstance();

        logger.d("count:" + dataSource.getCountAll());
        List<CloudServerDto> list = dataSource.getAll();

        // Writes a Date as its epoch milliseconds. For example, new Date(1500) becomes the number
        // 1500, and a null Date stays null.
        JsonSerializer<Date> ser = new JsonSerializer<Date>() {
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                return src == null ? null : new JsonPrimitive(src.getTime());
            }
        };

        JsonDeserializer<Date> deser = new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // Reverses the serializer by reading the number back as milliseconds.
                return json == null ? null : new Date(json.getAsLong());
            }
        };

        // Both adapters are registered for Date. Only toJson is called here, so only the
        // serializer is exercised.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, ser)
                .registerTypeAdapter(Date.class, deser).create();

        for(CloudServerDto dto : list){
            String json = gson.toJson(dto);
            logger.d("dto:"+json);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {//全螢幕
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_settings_main);
        // Binding must follow setContentView and precede configureActionBar, because setTitle
        // reads the bound txt_title.
        ButterKnife.bind(this);
        configureActionBar();

        //圓角ImageView
        String imgUrl = "http://app.example/img/icon-auto_128.png";
        CircleImageView profilePhoto = (CircleImageView) findViewById(R.id.profile_photo);
        profilePhoto.setBackgroundColor(getResources().getColor(R.color.gray_backgrounds));
        // Picasso loads the image in the background and sets it on the view when it arrives.
        Picasso.with(this).load(imgUrl).into(profilePhoto);
    }
    @Override
    public void onResume(){
        super.onResume();

    }
}
