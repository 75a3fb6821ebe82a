/*
 * Collects a server host, port, encryption method and password, checks them, and saves them as a
 * new server record. onCreate binds the views with ButterKnife, then initUI attaches the input
 * filters, the method dropdown and the create button's listener, and configureActionBar sets up
 * the toolbar. A tap on the button runs create, which calls validate first and shows
 * onCreateFailed's toast if a field is rejected. When every field passes, create builds an
 * MkProtoServerDto, saves it through CloudServerDataSource, and one second later onCreateSuccess
 * posts a CloudServerAddedEvent on the default EventBus and moves to HomeActivity. The button is
 * disabled while that save is pending and re-enabled in onCreateSuccess.
 */
package com.alrilor.android.activity;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrilor.android.R;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.customview.textview.IntegerInputFilterMinMax;
import com.alrilor.android.loader.event.CloudServerAddedEvent;
import com.alrilor.android.model.MkProtoServerDto;
import com.alrilor.android.model.base.BaseApiDto;
import com.alrilor.android.persistence.CloudServerDataSource;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.TransactionUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class SettingsTestActivity extends AppCompatActivity {

	private static Logger logger = Logger.getLogger(SettingsTestActivity.class);

	@BindView(R.id.toolbar)
    Toolbar toolbar;
    
	@BindView(R.id.txt_title)
    TextView txtTitle;
	
	@BindView(R.id.input_ip)
    EditText inputIp;
	
	@BindView(R.id.input_port)
    EditText inputPort;

    @BindView(R.id.encrypt_method)
    AutoCompleteTextView edtEncryptMethod;
    /**
     * Suggestions for the encryption method field; the field still takes free text, so any typed
     * value passes validate as long as it is not empty.
     */
    String[] encryptMethods = {"C", "C++", "Java", "C#", "PHP", "JavaScript", "jQuery", "AJAX", "JSON"};

    @BindView(R.id.encrypt_pass)
    EditText edtEncryptPass;
	
	@BindView(R.id.btn_create)
    AppCompatButton btnCreate;
	

	
	private void setTitle()
	{
		if(txtTitle != null)
		{
			txtTitle.setText("test");
		}
	}
	
	/**
	 * Runs only when the toolbar view was bound. The back arrow is tinted white with SRC_ATOP,
	 * which keeps the icon's shape and replaces its colour.
	 */
	private void configureActionBar()
	{
    	if( toolbar != null )
    	{
    		setSupportActionBar(toolbar);
    
    		Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
    		upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

    		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    		getSupportActionBar().setDisplayShowHomeEnabled(true);
    		getSupportActionBar().setHomeAsUpIndicator(upArrow);
    		
    		setTitle();
    	}
	}
	
    private void initUI()
    {
        // accepts only a partial or complete dotted IPv4 address with parts up to 255
    	InputFilter IP_ADDRESS = new InputFilter()
        {
            @Override 
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
            {
                // Deletions, where end equals start, are always accepted. For insertions the text
                // as it would look after the edit is rebuilt from dest around the replaced range,
                // so a paste is judged as a whole.
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart) +
                            source.subSequence(start, end) +
                            destTxt.substring(dend);
                    // Allows up to four groups of one to three digits, each dot following a digit
                    // group, so a trailing dot passes while typing but a leading dot or '..' does
                    // not; for example '192.168.' passes and '192..' is rejected.
                    if (!resultingTxt.matches ("^\\d{1,3}(\\." +
                            "(\\d{1,3}(\\." +
                            "(\\d{1,3}(\\." +
                            "(\\d{1,3})?)?)?)?)?)?")) {
                        // An empty result discards the inserted characters and keeps the old text.
                        return "";
                    } else {
                        // split drops trailing empty strings, so '10.0.' yields ['10','0']; the
                        // regex allows only digits, so valueOf cannot throw. Typing '256' is
                        // refused because 256 > 255.
                        String[] splits = resultingTxt.split("\\.");
                        for (int i=0; i<splits.length; i++) {
                            if (Integer.valueOf(splits[i]) > 255) {
                                return "";
                            }
                        }
                    }
                }
                return null;
            }

        };
        inputIp.setFilters(new InputFilter[]{IP_ADDRESS});
        
        inputPort.setFilters(new InputFilter[]
        		{
        			new IntegerInputFilterMinMax("1", "65535")
        		}
        );

        // Create the adapter and set it to the AutoCompleteTextView
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice, encryptMethods);
        edtEncryptMethod.setThreshold(1); // show dropdown after 1 character
        edtEncryptMethod.setAdapter(adapter);
        

        btnCreate.setOnClickListener( new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				create();
			}
        });	
    }
	
	private void create()
	{
		// validate stops at the first empty or bad field and marks it with setError; the toast is
		// only a general notice.
		if (!validate())
		{
			onCreateFailed();
			return;
		}
		
		// Blocks a second save while this one is pending; onCreateSuccess enables it again.
		btnCreate.setEnabled(false);

		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Creating...");
		progressDialog.show();
		
		final String host = inputIp.getText().toString();
		final String port_s = inputPort.getText().toString();
		final String encrypt_method = edtEncryptMethod.getText().toString();
		final String encrypt_pass = edtEncryptPass.getText().toString();
		// validate has already rejected an empty or unparsable port, so the 0 fallback is not
		// reached from the button.
		int port = 0;
		try
		{
			port = Integer.parseInt(port_s);
		}
		catch(Exception e)
		{
			port = 0;
		}
		
		
		final MkProtoServerDto host_item = new MkProtoServerDto();
		
		// Id 0 and the DIRTY sync state are set before saving; name, description, icon, type and
		// coordinates are the same fixed values for every record made here.
		host_item.setId(0L);
		MkProtoServerDto.newLocalId();
		host_item.setCreatedAt(new Date());
		
		host_item.setSyncState(BaseApiDto.SyncState.DIRTY);

		host_item.setHost(host);
		host_item.setPort(port);
		host_item.setEncrypt_method(encrypt_method);
		host_item.setEncrypt_pass(encrypt_pass);
		host_item.setServer_type("mkproto");
		host_item.setName("Maikr US - 3");
		host_item.setDescription("the Land of the free and the home of the brave");
		host_item.setIcon("FLAG_USA");
		host_item.setLongitude(270f);
		host_item.setLatitude(420f);

		//save the created cloud server
		CloudServerDataSource.getInstance().save(host_item);

		// The no-argument Handler binds to the current thread's looper, which is the UI thread
		// because create runs from a click, so run executes on the main thread after 1000 ms.
		new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        onCreateSuccess(host_item);

                        progressDialog.dismiss();
                    }
                }, 1000
        );
		
	}

	/**
	 * Re-enables the button, hands the saved DTO to EventBus subscribers, then leaves for
	 * HomeActivity through TransactionUtil with the slide animations.
	 */
	public void onCreateSuccess(MkProtoServerDto host_item)
	{
		btnCreate.setEnabled(true);
		
		EventBus.getDefault().post(new CloudServerAddedEvent(host_item));
        
    	TransactionUtil.goToFinish(SettingsTestActivity.this, HomeActivity.class);
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void onCreateFailed() {
        Toast.makeText(getBaseContext(), "Login failed", Toast.LENGTH_LONG).show();

        btnCreate.setEnabled(true);
    }

    private boolean validate()
    {
        boolean valid = true;

        String host      = inputIp.getText().toString();
        String port      = inputPort.getText().toString();
        String encrypt_method = edtEncryptMethod.getText().toString();
        String encrypt_pass = edtEncryptPass.getText().toString();
        
        if (host.isEmpty())
        {
        	inputIp.setError("enter a valid ip address");
        	valid = false;
        	
        	return valid;
        }
        else
        {
        	inputIp.setError(null);
        }


        int port_i = 0;
        if( port.isEmpty() )
        {
        	inputPort.setError("enter a valid port number");
        	valid = false;
        	
        	return valid;
        }
        else
        {
    		try
    		{
    			port_i = Integer.parseInt(port);
    		}
    		catch(Exception e)
    		{
    			port_i = 0;
    		}
        	
        	if( port_i == 0 )
        	{
        		inputPort.setError("port number must be integer and should in range of 1 - 65535");
        		valid = false;
        		
        		return valid;
        	}
        	else
        	{
        		inputPort.setError(null);
        	}
        }
        
        //encrypt_method
        if (encrypt_method.isEmpty())
        {
        	edtEncryptMethod.setError("enter a valid Encryption Method");
        	valid = false;
        	
        	return valid;
        }
        else
        {
        	edtEncryptMethod.setError(null);
        }
        
        
        //encrypt_pass
        if (encrypt_pass.isEmpty())
        {
        	edtEncryptPass.setError("enter a valid Encryption Password");
        	valid = false;
        }
        else
        {
        	edtEncryptPass.setError(null);
        }
        
        return valid;
    }
	
	
	/**
	 * The layout must be set before ButterKnife.bind, and binding must come before initUI and
	 * configureActionBar, which use the bound fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	    getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView(R.layout.activity_settings_test_edit);

        ButterKnife.bind(this);

        initUI();
    	
		configureActionBar();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
        // Uses the same exit animation as the toolbar's up arrow.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	    // The toolbar's up arrow arrives as android.R.id.home. It closes this screen rather than
	    // navigating up the task stack.
	    if (item.getItemId() == android.R.id.home)
	    {
	    	finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	  
	@Override
	public void onResume()
	{
		super.onResume();
	}
}
