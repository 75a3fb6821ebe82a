/*
 * Base for the app's pager pages. It gives subclasses page select and deselect hooks and a no-op
 * hook for activity menu items. Each instance registers with the application as a theme-change
 * observer in onCreate and unregisters in onDestroy, so notifications reach it only between those
 * two callbacks. The chosen theme is stored as an integer index in the private "MarioCache"
 * preferences under "MarioCache_themeTag"; getThemeTag and setThemeTag read and write that same
 * key.
 */
package com.alrilor.android.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrilor.android.MarioTheme;
import com.alrilor.android.AlriLorApplication;
import com.alrilor.android.ThemeChangeObserver;

public abstract class BaseFragment extends Fragment implements ThemeChangeObserver{

    public abstract void onPageSelected();

    public abstract void onPageDeselected();

    public void onParentActivityOptionsItemSelected(MenuItem item){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlriLorApplication.getInstance().registerObserver(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; dropping either call leaves registration and
        // removal unbalanced.
        AlriLorApplication.getInstance().unregisterObserver(this);
        super.onDestroy();
    }

    @Override
    public void loadingCurrentTheme(){
    }

    public MarioTheme getThemeTag(){
        // If nothing is stored yet, the theme falls back to BLACK's index.
        SharedPreferences preferences = AlriLorApplication.getInstance().getSharedPreferences("MarioCache", Context.MODE_PRIVATE);
        return MarioTheme.valueOf(preferences.getInt("MarioCache_themeTag", MarioTheme.BLACK.getIndex()));
    }

    public void setThemeTag(MarioTheme themeTag){
        SharedPreferences preferences = AlriLorApplication.getInstance().getSharedPreferences("MarioCache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("MarioCache_themeTag", themeTag.getIndex());
        // commit() writes synchronously and blocks the calling thread until the write completes,
        // unlike apply().
        editor.commit();
    }

}
