/*
 * Shows the signed-in user's invitation QR code with their name and avatar. onCreate reads a JSON
 * UserSessionDto from the 'maikr_session' intent extra, using the shared Gson built in the static
 * block. It fills in the name, loads the avatar and QR image with Picasso, and stores the invite
 * URL. Tapping the name, the hint, the QR image or the avatar opens that URL through goToURL.
 * Without a session the URL stays null and those taps do nothing. The text views are bound by
 * ButterKnife, while the toolbar and the two images are looked up with findViewById.
 */
package com.alrilor.android.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.R;
import com.alrilor.android.dto.UserSessionDto;
import com.alrilor.android.util.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.lang.reflect.Type;
import java.util.Date;

public class ShowInvitationQRCodeActivity extends AppCompatActivity
{
	
	private static Logger logger = Logger.getLogger(ShowInvitationQRCodeActivity.class);
	
	private Toolbar toolbar;
    
	@BindView(R.id.txt_title)
    TextView txt_title;
    
	@BindView(R.id.nickname)
    TextView txt_nickname;
    
	@BindView(R.id.txt_scan_qrcode_hint)
    TextView txtScanQrcodeHint;
	
	/**
	 * Set only in onCreate from the session; while it is null the click handlers do nothing.
	 */
	private String inviteUrl;

	// dates are (de)serialized as epoch milliseconds
    static Gson gson;
	/**
	 * Both adapters are registered for Date.class, and Gson keeps a serializer and a deserializer
	 * separately, so neither replaces the other. A Date whose getTime() is 1500 is written as the
	 * number 1500 and read back the same.
	 */
	static
	{
		JsonSerializer<Date> ser = new JsonSerializer<Date>()
		{
            @Override
            public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context)
            {
                return src == null ? null : new JsonPrimitive(src.getTime());
            }
        };

		JsonDeserializer<Date> deser = new JsonDeserializer<Date>()
        {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            {
                return json == null ? null : new Date(json.getAsLong());
            }
        };

		gson = new GsonBuilder()
			.registerTypeAdapter(Date.class, ser)
			.registerTypeAdapter(Date.class, deser)
			.create();
	}

	/**
	 * All four click handlers act the same way; the binding class attaches each one to its view.
	 */
	@OnClick(R.id.nickname)
	public void onNickname(View view)
	{
		if( inviteUrl != null )
		{
			goToURL(inviteUrl);
		}
	}

	@OnClick(R.id.txt_scan_qrcode_hint)
	public void onQrcodeHint(View view)
	{
		if( inviteUrl != null )
		{
			goToURL(inviteUrl);
		}
	}

	@OnClick(R.id.img_qrcode)
	public void onQRCode(View view)
	{
		if( inviteUrl != null )
		{
			goToURL(inviteUrl);
		}
	}

	@OnClick(R.id.avatar)
	public void onAvatar(View view)
	{
		if( inviteUrl != null )
		{
			goToURL(inviteUrl);
		}
	}
	
	private void setTitle()
	{
		if(txt_title != null)
		{
			String title = getResources().getText(R.string.invitattion_qrcode_title).toString();
			txt_title.setText(title);
		}
	}
	
	private void configureActionBar()
	{
	    // The toolbar is not bound by ButterKnife, so it is looked up here; the whole setup is
	    // skipped when the layout has none.
	    this.toolbar = (Toolbar) findViewById(R.id.toolbar);
    	if( toolbar != null )
    	{
    		setSupportActionBar(toolbar);
    
    		Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
    		upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);

    		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    		getSupportActionBar().setDisplayShowHomeEnabled(true);
    		getSupportActionBar().setHomeAsUpIndicator(upArrow);
    		
    		// Leaves the action bar title empty; the visible title goes to txt_title through
    		// setTitle.
    		getSupportActionBar().setTitle("");
    		
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
    		
    		setTitle();
    	}
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_show_invitation_qrcode);

        ButterKnife.bind(this);

        Window window = getWindow();
        // setStatusBarColor takes effect only with the translucent-status flag cleared and system
        // bar background drawing enabled.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // allow updating the status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
        
        configureActionBar();
        
        String hint = getResources().getText(R.string.invitattion_qrcode_scan_hint).toString();
        txtScanQrcodeHint.setText(hint);
        
        //load user's avatar & qrcode url
        ImageView qrcodeView = (ImageView)findViewById(R.id.img_qrcode);
        ImageView avatarView = (ImageView)findViewById(R.id.avatar);
        String jUserSession = null;
        
        if( this.getIntent().hasExtra( "maikr_session" ) )
		{
        	jUserSession = this.getIntent().getStringExtra( "maikr_session" );
		}
        
        // The JSON is parsed only when the extra is present; fromJson throws a JsonSyntaxException
        // on text that is not valid JSON.
        UserSessionDto user_session = jUserSession == null ? null : gson.fromJson(jUserSession, UserSessionDto.class);
        if( user_session != null )
        {
	    	
            String nickname = user_session.getNickname();
            // A nickname made only of spaces counts as missing, so the full name is shown instead.
            if ( nickname != null && !nickname.trim().equals("") )
            {
            	txt_nickname.setText(nickname);
            }
            else
            {
        		txt_nickname.setText(user_session.getName());
            }
	        
			// Loads the avatar from the session URL, or the bundled avatar drawable when there is
			// none, both scaled to 50 x 50 pixels.
			if ( user_session != null && user_session.getAvatar() != null )
			{
				Picasso.with(this)
						.load(user_session.getAvatar())
						.resize(50, 50)
						.into(avatarView);
			}
			else
			{
				Picasso.with(this)
						.load(R.drawable.avatar)
						.resize(50, 50)
						.into(avatarView);
			}
	        
			// A blank or null value leaves the QR image empty. Height 0 in resize lets Picasso
			// keep the aspect ratio, so an app width of 1080 gives a 1040-pixel-wide image.
			String avatar_url = user_session.getInvite_qrcode_url();
			if( avatar_url != null && !avatar_url.trim().equals("") )
			{
				RequestCreator creator = Picasso.with(this).load(avatar_url);
				creator.resize(AlriLorApplication.getInstance().getAppWidth() - 40, 0);
				creator.into(qrcodeView);
			}
			
			//store invite url and later use it when touch on qrcode image 
			inviteUrl = user_session.getInvite_url();
        }

        // Without a session the avatar still shows the default drawable, while the name and QR
        // image stay unset.
        if( user_session == null )
        {
            Picasso.with(this)
                    .load(R.drawable.avatar)
                    .resize(50, 50)
                    .into(avatarView);
        }
        
        //update image background
    	View view = findViewById(R.id.qrcode_wrapper);
    	int color = ContextCompat.getColor(this, R.color.white);
    	view.setBackgroundColor( color );
	}
	
    /**
     * Hands the URL to whichever installed app handles ACTION_VIEW for it.
     */
    private void goToURL( String url )
    {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // The up arrow only finishes this screen.
	    if (item.getItemId() == android.R.id.home)
	    {
            finish();
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

}
