/*
 * Shows the entry screen before an account exists: a five-page swipe intro, language buttons, and
 * sign-up and sign-in buttons. The language is stored through LocaleHelper, and attachBaseContext
 * applies it to every new instance, so a language click stores the choice and restarts the
 * activity. In onCreate, each intro page created by the adapter records its upper view and its
 * text area in two SparseArrays keyed by page position. The page listener reads those arrays to
 * animate the page that comes into view and hide its neighbours. The scroll listener slides the
 * indicator to match.
 */
package com.alrilor.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapText;
import com.alrilor.android.R;
import com.alrilor.android.activity.user.LoginActivity;
import com.alrilor.android.activity.user.SignupActivity;
import com.alrilor.android.base.sharedpref.AlarmPreference;
import com.alrilor.android.util.CellphoneNumberUtility;
import com.alrilor.android.util.LocaleHelper;
import com.alrilor.android.util.Logger;
import com.alrilor.android.util.TransactionUtil;

public class RegisterBridgeActivity extends BaseActivity {
	private static Logger logger = Logger.getLogger(RegisterBridgeActivity.class);

	@BindView(R.id.btn_lang_en)
	TextView enBtn;
	/**
	 * Stores "en" before reloading, so the new instance's attachBaseContext picks up the English
	 * locale.
	 */
	@OnClick(R.id.btn_lang_en)
	public void onChangeToEN() {
		LocaleHelper.setLocale(this,"en");
		reloadActivity();
	}

	@BindView(R.id.btn_lang_zh)
	TextView zhBtn;
	@OnClick(R.id.btn_lang_zh)
	public void onChangeToZH() {
		LocaleHelper.setLocale(this,"zh");
		reloadActivity();
	}

	/**
	 * Restarts with the same launching intent, so extras such as "user_name" carry over. The
	 * no-animation flag makes the swap look like an in-place redraw.
	 */
	private void reloadActivity() {
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		startActivity(intent);
	}
	

    private SweetAlertDialog testingNoticeMessageBox;
    /**
     * Self-reference set in onCreate. The anonymous pager classes use it for finish() and as the
     * animation-loading context.
     */
    private RegisterBridgeActivity that;
	@BindView(R.id.btn_sign_up)
	BootstrapButton signupBtn;
	@BindView(R.id.btn_sign_in)
	BootstrapButton signinBtn;

	private String username;
    private String iso3166Code;

    private void gotoSignupBySmsActivity() {
        logger.d("RegisterBridgeActivity.gotoSignupBySmsActivity");
    }

	private void gotoLogin() {
		TransactionUtil.goToFinish(this, LoginActivity.class);
	}

	private void gotoSignup() {
		TransactionUtil.goToFinish(this, SignupActivity.class);
	}

	/**
	 * Sends btn_login and btn_sign_in to the login screen and btn_sign_up to sign-up. Any other id
	 * is ignored. onCreate attaches this listener only to the sign-up and sign-in buttons.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_login:
				case R.id.btn_sign_in:
					gotoLogin();
					break;

				case R.id.btn_sign_up:
					gotoSignup();
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onBackPressed() {
        // Hands the back key to the base class's exit handling instead of the default finish.
        super.backKeyPressedExit();
    }

	@Override
	public void notifyByThemeChanged() {

	}

    @Override
    public void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the wrapped context makes every resource lookup, including
        // layout strings, use the saved language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

	private ViewPager pager;
	private View icoIndicator;
	/**
	 * viewArray_1 holds each page's upper view: the logo area on page 0, and the main image on
	 * pages 1 to 4. viewArray_2 holds each page's text area. Both are keyed by position 0 to 4,
	 * filled in instantiateItem and read in onPageSelected.
	 */
	private SparseArray<View> viewArray_1 = new SparseArray<View>(5);
	private SparseArray<View> viewArray_2 = new SparseArray<View>(5);



	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.that = this;
		{//全螢幕
			// The fullscreen flag is added before the content view is set.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_register_bridge);
		// Must follow setContentView so the bound views exist. It fills enBtn, zhBtn and the two
		// buttons, and attaches the locale click handlers.
		ButterKnife.bind(this);


		// Tints the button of the language not in use. A stored "zh" in any case tints enBtn;
		// anything else, including null, tints zhBtn.
		String lang = LocaleHelper.getLanguage(this);
		if(lang != null && lang.equalsIgnoreCase("zh"))
			enBtn.setTextColor(ContextCompat.getColor(this, R.color.selected_green));
		else
			zhBtn.setTextColor(ContextCompat.getColor(this, R.color.selected_green));

		// Each label is an icon, a space, then the localized button text.
		signupBtn.setBootstrapText(new BootstrapText.Builder(this)
				.addFontAwesomeIcon("fa_user_plus")
				.addText(" ")
				.addText(getResources().getText(R.string.button_sign_up))
				.build());
		signinBtn.setBootstrapText(new BootstrapText.Builder(this)
				.addFontAwesomeIcon("fa_sign_in")
				.addText(" ")
				.addText(getResources().getText(R.string.button_sign_in))
				.build());

		{
			final Intent intent = getIntent();
			this.username = intent.getStringExtra("user_name");

			iso3166Code = CellphoneNumberUtility.whatIsMyIso3166Code(false);

		}

        {
            // Runs on every creation, including each restart caused by a language switch.
            AlarmPreference.get().setMigrationNewVersion();
        }

		icoIndicator = findViewById(R.id.ico_indicator);
		pager = (ViewPager) findViewById(R.id.pager);

		final LayoutInflater inflater = getLayoutInflater();

		pager.setAdapter(new PagerAdapter() {

			@Override
			public Object instantiateItem(View collection, int position) {
				// Only positions 0 to 4 are requested, because getCount returns 5. Any other
				// position would leave itemView null.
				View itemView = null;

				switch (position) {
					case 0:
						// Page 0 uses its own logo layout. Pages 1 to 4 share one layout and
						// differ only in background, image, title and body.
						itemView = inflater.inflate(R.layout.view_register_bridge_guide_logo, null);
						viewArray_1.put(position, itemView.findViewById(R.id.area_logo));
						viewArray_2.put(position, itemView.findViewById(R.id.area_text));

						break;

					case 1:
						itemView = inflater.inflate(R.layout.view_register_bridge_guide_others, null);
						itemView.setBackgroundResource(R.drawable.bg_signup_book_02);
						{
							ImageView imgMain = (ImageView) itemView.findViewById(R.id.img_main);
							imgMain.setImageResource(R.drawable.ico_signup_symbol_01);
							viewArray_1.put(position, imgMain);
						}

						((TextView) itemView.findViewById(R.id.txt_title)).setText(R.string.maikr_intro_page_2_title); //標題
						((TextView) itemView.findViewById(R.id.txt_body)).setText(R.string.maikr_intro_page_2_body); //內文
						viewArray_2.put(position, itemView.findViewById(R.id.area_text));

						break;
					case 2:
						itemView = inflater.inflate(R.layout.view_register_bridge_guide_others, null);
						itemView.setBackgroundResource(R.drawable.bg_signup_book_03);
						{
							ImageView imgMain = (ImageView) itemView.findViewById(R.id.img_main);
							imgMain.setImageResource(R.drawable.ico_signup_symbol_02);
							viewArray_1.put(position, imgMain);
						}

						((TextView) itemView.findViewById(R.id.txt_title)).setText(R.string.maikr_intro_page_3_title); //標題
						((TextView) itemView.findViewById(R.id.txt_body)).setText(R.string.maikr_intro_page_3_body); //內文
						viewArray_2.put(position, itemView.findViewById(R.id.area_text));

						break;
					case 3:
						itemView = inflater.inflate(R.layout.view_register_bridge_guide_others, null);
						itemView.setBackgroundResource(R.drawable.bg_signup_book_04);
						{
							ImageView imgMain = (ImageView) itemView.findViewById(R.id.img_main);
							imgMain.setImageResource(R.drawable.ico_signup_symbol_03);
							viewArray_1.put(position, imgMain);
						}

						((TextView) itemView.findViewById(R.id.txt_title)).setText(R.string.maikr_intro_page_4_title); //標題
						((TextView) itemView.findViewById(R.id.txt_body)).setText(R.string.maikr_intro_page_4_body); //內文
						viewArray_2.put(position, itemView.findViewById(R.id.area_text));

						break;
					case 4:
						itemView = inflater.inflate(R.layout.view_register_bridge_guide_others, null);
						itemView.setBackgroundResource(R.drawable.bg_signup_book_05);
						{
							ImageView imgMain = (ImageView) itemView.findViewById(R.id.img_main);
							imgMain.setImageResource(R.drawable.ico_signup_symbol_04);
							viewArray_1.put(position, imgMain);
						}
						((TextView) itemView.findViewById(R.id.txt_title)).setText(R.string.maikr_intro_page_5_title); //標題
						((TextView) itemView.findViewById(R.id.txt_body)).setText(R.string.maikr_intro_page_5_body); //內文
						viewArray_2.put(position, itemView.findViewById(R.id.area_text));
						break;

				}

				// The page is appended to the pager's children; any failure is logged and ends
				// the activity, but the view is still returned.
				try {
					((ViewPager) collection).addView(itemView);
				} catch (Exception e) {
					logger.e(e);
					that.finish();
				}
				return itemView;
			}

			// Nothing is removed. Together with the offscreen limit, pages stay attached once
			// created.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself, so the key object and the view are
				// the same instance.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return 5;
			}
		});

		// A limit of 5 covers all five pages, so the pager keeps every page alive and the
		// SparseArrays stay filled.
		pager.setOffscreenPageLimit(5);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Per-page indicator step, computed lazily. The indicator's width is 0 before layout,
			// so it stays 0 and is retried until a real width is read.
			private float width;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


				if (icoIndicator == null)
					return;
				final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icoIndicator.getLayoutParams();

				if (layoutParams == null)
					return;

				if (width == 0f) {
					// Example: an indicator 44 px wide gives 14 * 44 / 22 = 28 px of travel per
					// page.
					width = (float)14 * icoIndicator.getWidth() / (float)22; //每頁位移為指示器寬度的 14/22
				}

				// Example with a step of 28: position 1 at offset 0.5 gives 28 + 14 = 42 px. Each
				// term is truncated to int separately.
				layoutParams.leftMargin = ((int)(position * width)
						+ (int)(positionOffset * width));

				icoIndicator.setLayoutParams(layoutParams);
			}

			// Last selected page. It starts at 0 to match the pager's initial page.
			int pageNumber;

			@Override
			public void onPageSelected(int positionNext) {

				// Moving to a lower page uses the left-to-right animation. Moving to a higher
				// page, or reselecting the same one, uses right-to-left.
				final int anim = (pageNumber > positionNext)
					? R.anim.intro_item_show_left_to_right
					: R.anim.intro_item_show_right_to_left;
				pageNumber = positionNext;

				final View newView_1 = viewArray_1.get(positionNext);
				if (newView_1 != null) {
					newView_1.setVisibility(View.VISIBLE);
					newView_1.startAnimation(AnimationUtils.loadAnimation(that, anim));
				}

				final View newView_2 = viewArray_2.get(positionNext);
				// Without a text view the page gets no text animation and no neighbour hiding.
				if (newView_2 == null)
					return;
				Animation animation = AnimationUtils.loadAnimation(that, anim);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Reads pageNumber when the animation ends, not when it starts, so after a
						// quick second swipe it hides the neighbours of the latest page. For page
						// 0, the lookup at -1 finds nothing.
						int previousPosition = pageNumber - 1;
						View previousView_1 = viewArray_1.get(previousPosition);
						if (previousView_1 != null)
							previousView_1.setVisibility(View.GONE);

						View previousView_2 = viewArray_2.get(previousPosition);
						if (previousView_2 != null)
							previousView_2.setVisibility(View.GONE);

						int nextPosition = pageNumber + 1;
						View nextView_1 = viewArray_1.get(nextPosition);
						if (nextView_1 != null)
							nextView_1.setVisibility(View.GONE);

						View nextView_2 = viewArray_2.get(nextPosition);
						if (nextView_2 != null)
							nextView_2.setVisibility(View.GONE);

						newView_1.setVisibility(View.VISIBLE);
						newView_2.setVisibility(View.VISIBLE);
					}
				});
				// Made visible first, because an earlier animation end may have set it GONE as a
				// neighbour, and a GONE view would animate unseen.
				newView_2.setVisibility(View.VISIBLE);
				newView_2.startAnimation(animation);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The sign-up and sign-in buttons get the shared click listener. The language buttons keep
		// their bound handlers.
		findViewById(R.id.area_sign_up_or_in).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_sign_up).setOnClickListener(onClickListener);
		findViewById(R.id.btn_sign_in).setOnClickListener(onClickListener);
		//hide keyboard
		hideKeyboard();
	}
	@Override
	protected void hideKeyboard(){
		// Only hides the keyboard when some view holds focus; otherwise there is no window token
		// to pass.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
