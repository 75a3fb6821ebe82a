/*
 * Test screen for a circular menu. Each of its three known buttons shows a toast with its name,
 * and the add-user button also moves on to HomeActivity through TransactionUtil.goToFinish. Expand
 * and collapse changes are only logged.
 */
package com.alrilor.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.imangazaliev.circlemenu.CircleMenu;
import com.imangazaliev.circlemenu.CircleMenuButton;
import com.alrilor.android.R;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.util.TransactionUtil;

public class CircleMenuTestActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_menu_test);

        final CircleMenu circleMenu = (CircleMenu) findViewById(R.id.circleMenu);

        // Kept because inside the anonymous listener "this" refers to the listener and not to the
        // activity that goToFinish needs.
        final CircleMenuTestActivity that = this;
        circleMenu.setOnItemClickListener(new CircleMenu.OnItemClickListener() {
            @Override
            public void onItemClick(CircleMenuButton menuButton) {
                // Dispatches on the button's layout id; a button whose id is not listed does
                // nothing.
                switch (menuButton.getId()) {
                    case R.id.key:
                        showMessage("key");
                        break;
                    case R.id.add_user:
                        showMessage("add_user");
                        // Only this button leaves the screen; the other two only show their toast.
                        TransactionUtil.goToFinish(that, HomeActivity.class);
                        break;
                    case R.id.qrcode:
                        showMessage("qrcode");
                        break;
                }
            }
        });

        circleMenu.setStateUpdateListener(new CircleMenu.OnStateUpdateListener() {
            @Override
            public void onMenuExpanded() {
                Log.d("CircleMenuStatus", "Expanded");
            }

            @Override
            public void onMenuCollapsed() {
                Log.d("CircleMenuStatus", "Collapsed");
            }
        });
    }

    /**
     * Shows the given text as a short toast on this activity's context.
     */
    private void showMessage(String buttonDescription) {
        Toast.makeText(this, buttonDescription, Toast.LENGTH_SHORT).show();
    }
}
