/*
 * Common base for the app's activities. It applies a theme index stored in private preferences
 * before the activity is created. It keeps the activity registered with the application as a
 * theme-change observer from creation until destruction. It also offers shared helpers for a
 * progress bar, a progress dialog, the soft keyboard and toolbar overflow tinting. onCreate does
 * the theme and observer setup before it calls the superclass, so the theme is in place before any
 * view is built. setThemeTag writes the same preference key that getThemeTag reads, so a saved
 * theme is used the next time loadingCurrentTheme runs.
 */
package com.alrilor.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alrilor.android.MarioTheme;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.ThemeChangeObserver;
import com.alrilor.android.util.Logger;

import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity implements ThemeChangeObserver {
    /**
     * Preference key in the "MarioCache" file that holds the selected theme's index; getThemeTag
     * reads it and setThemeTag writes it.
     */
    public static final String KEY_MARIO_CACHE_THEME_TAG = "MarioCache_themeTag";
    /**
     * Created lazily by showProgressDialog and set back to null once dismissed, so the next show
     * builds a new dialog.
     */
    protected ProgressDialog progressDialog;
    /**
     * Assigned by subclasses; while it is null, showProgressBar and dismissProgressBar do nothing.
     */
    protected View progressBar;

    private static Logger logger = Logger.getLogger(BaseActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, because setTheme only affects views inflated
        // afterwards; the observer registration made here is undone in onDestroy.
        setupActivityBeforeCreate();
        // The translucent status flag exists from API 19 on; it is OR-ed into the current window
        // flags, so flags already set on the window are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow();
            WindowManager.LayoutParams winParams = w.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            w.setAttributes(winParams);
        }
        super.onCreate(savedInstanceState);
        makeActionOverflowMenuShown();
    }

    @Override
    public void onDestroy() {
        AlriLorApplication.getInstance().unregisterObserver(this);
        super.onDestroy();
    }

    private void setupActivityBeforeCreate() {
        AlriLorApplication.getInstance().registerObserver(this);
        loadingCurrentTheme();
    }

    @Override
    public void loadingCurrentTheme() {
        // Reads the stored index on every call, so a call made after setThemeTag applies the newly
        // saved theme resource.
        setTheme(getThemeTag().getResId());
    }

    protected MarioTheme getThemeTag() {
        SharedPreferences settings = getSharedPreferences("MarioCache", Context.MODE_PRIVATE);
        // With nothing stored, BLACK's index is the default; MarioTheme.valueOf turns the stored
        // int back into a theme.
        int themeTag = settings.getInt(KEY_MARIO_CACHE_THEME_TAG, MarioTheme.BLACK.getIndex());
        return MarioTheme.valueOf(themeTag);
    }

    public void setThemeTag(MarioTheme theme) {
        SharedPreferences settings = getSharedPreferences("MarioCache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(KEY_MARIO_CACHE_THEME_TAG, theme.getIndex());
        // commit writes synchronously, so a getThemeTag call right after this one already sees the
        // new index.
        editor.commit();
    }

    /**
     * Calls a hidden InputMethodManager method through reflection. If any step throws, the error
     * is only logged; the activity is finished either way.
     */
    public void finishForce() {
        try {
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.restartInput(null);
            Method finishInputLocked = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
            finishInputLocked.setAccessible(true);
            finishInputLocked.invoke(inputManager);
        } catch (Exception e) {
            logger.e(e);
        }
        super.finish();
    }

    /**
     * Finishes this activity, then broadcasts a finish action that any receiver registered for
     * that action string gets.
     */
    protected void backKeyPressedExit() {
        finish();
        Intent finishIntent = new Intent("com.giantleap.coupleme.FINISH_ACTIVITY");
        sendBroadcast(finishIntent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void dismissProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void dismissProgressDialog() {
        // A dialog that is not showing is neither dismissed nor cleared, so it is kept for reuse
        // by the next showProgressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Acts only when some view has focus, since its window token is needed; HIDE_NOT_ALWAYS leaves
     * the keyboard up if it was forced open.
     */
    protected void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the existing dialog and only changes its message, so repeated calls before
     * dismissProgressDialog show a single dialog.
     */
    public void showProgressDialog(int resId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getString(resId));
        progressDialog.show();
    }

    private void makeActionOverflowMenuShown() {
    }

    public Context getContext() {
        return this;
    }

    /**
     * The overflow drawable is wrapped and mutated before tinting, so the tint goes to this
     * toolbar's own copy and not to drawable state shared with other users of the resource; a
     * toolbar with no overflow icon is left unchanged.
     */
    public static void setOverflowButtonColor(Toolbar toolbar, final int color) {
        final Drawable overflowDrawable = toolbar.getOverflowIcon();
        if (overflowDrawable != null) {
            Drawable wrapped = DrawableCompat.wrap(overflowDrawable);
            Drawable mutableDrawable = wrapped.mutate();
            DrawableCompat.setTint(mutableDrawable, color);
            toolbar.setOverflowIcon(wrapped);
        }
    }
}
