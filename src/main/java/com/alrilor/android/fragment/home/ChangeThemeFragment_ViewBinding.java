/*
 * Binds ChangeThemeFragment's list field to the RecyclerView with the given id, failing through
 * Utils if that view is missing or is not a RecyclerView. unbind clears the field and throws
 * IllegalStateException on a second call.
 */
package com.alrilor.android.fragment.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrilor.android.R;

public class ChangeThemeFragment_ViewBinding implements Unbinder {
  private ChangeThemeFragment target;

  public ChangeThemeFragment_ViewBinding(ChangeThemeFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_main_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChangeThemeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
