/*
 * Test screen for a floating actions menu. It adds a button built at runtime to the menu from the
 * layout, and that button toggles action_b between visible and gone. Action A changes its own
 * title when clicked.
 */
package com.alrilor.android.activity;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.alrilor.android.R;

public class FABTestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fab_test);

        final View actionB = findViewById(R.id.action_b);

        // Built in code instead of in the layout and added to the menu below; each click flips
        // action_b.
        FloatingActionButton actionC = new FloatingActionButton(getBaseContext());
        actionC.setTitle("Hide/Show Action above");
        actionC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses GONE rather than INVISIBLE, so a hidden action_b also gives up its space in
                // the layout.
                actionB.setVisibility(actionB.getVisibility() == View.GONE
                        ? View.VISIBLE
                        : View.GONE);
            }
        });

        final FloatingActionsMenu menuMultipleActions = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        menuMultipleActions.addButton(actionC);

        final ShapeDrawable redDrawable = new ShapeDrawable(new OvalShape());
        redDrawable.getPaint().setColor(getResources().getColor(R.color.white));


        final FloatingActionButton actionA = (FloatingActionButton) findViewById(R.id.action_a);
        actionA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title changes, so later clicks set the same text again.
                actionA.setTitle("Action A clicked");
            }
        });
    }
}
