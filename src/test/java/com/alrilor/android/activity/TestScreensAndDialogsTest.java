/*
 * Drives two demo screens and the app's dialog classes in Robolectric, checking each result
 * through the views. The floating-button test expands the menu, toggles action B with the
 * code-built button placed right after it, and checks the title action A gets on a click. The
 * circle-menu test opens the menu through its last child, then checks the toasts, the collapse and
 * the move to HomeActivity. The dialog test uses a FeedbackActivity only as host, and every
 * dialog's callback writes into the one-element array got, so each step reads the latest choice
 * from it.
 */
package com.alrilor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilor.android.R;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.customview.dialog.CouplemeDialog;
import com.alrilor.android.customview.dialog.CouplemeDialogBuilder;
import com.alrilor.android.customview.dialog.ListDialog;
import com.alrilor.android.customview.dialog.SingleChoiceDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.imangazaliev.circlemenu.CircleMenuButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The floating-button and circle-menu test screens, and the dialogs the other screens build. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensAndDialogsTest {

    @Test
    public void floatingButtonMenu() {
        FABTestActivity activity = Robolectric.buildActivity(FABTestActivity.class).setup().get();
        FloatingActionsMenu menu = activity.findViewById(R.id.multiple_actions);
        // The expand button's id comes from the floating-button library's own resources, not the
        // app's.
        menu.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button).performClick();
        assertTrue(menu.isExpanded());

        // The button built in code hides and shows action B.
        View actionB = activity.findViewById(R.id.action_b);
        // The toggle has no id, so it is found by position as the child right after action B.
        View toggle = menu.getChildAt(menu.indexOfChild(actionB) + 1);
        toggle.performClick();
        assertEquals(View.GONE, actionB.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, actionB.getVisibility());

        FloatingActionButton actionA = activity.findViewById(R.id.action_a);
        assertEquals(activity.getString(R.string.lbl_action_a), actionA.getTitle());
        actionA.performClick();
        // A click replaces action A's title with a fixed text.
        assertEquals("Action A clicked", actionA.getTitle());
    }

    @Test
    public void circleMenu() {
        CircleMenuTestActivity activity = Robolectric.buildActivity(CircleMenuTestActivity.class).setup().get();
        ViewGroup menu = activity.findViewById(R.id.circleMenu);
        CircleMenuButton key = activity.findViewById(R.id.key);
        assertFalse(key.isShown());
        // The last child of the circle menu is taken as its centre button; before that click the
        // key item is not shown.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        assertTrue(key.isShown());

        key.performClick();
        // Each item shows a toast with its own name and closes the menu.
        assertEquals("key", ShadowToast.getTextOfLatestToast());
        assertFalse(key.isShown());
        activity.findViewById(R.id.add_user).performClick();
        assertEquals("add_user", ShadowToast.getTextOfLatestToast());
        // add_user also starts HomeActivity and finishes this screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogsReturnTheChoice() {
        FeedbackActivity host = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // A one-element array lets the lambdas below store a value although locals they capture
        // must be effectively final.
        final String[] got = new String[1];

        // An input dialog checked for an empty box: OK waits for text; the keyboard goes to the box.
        CouplemeDialog[] input = new CouplemeDialog[1];
        // The OK listener reads from input[0], which is filled only after build returns;
        // setCheckInputValidation(true) ties OK's enabled state to the box.
        input[0] = new CouplemeDialogBuilder().setContext(host).setTitle("Nickname").setContentInputBox()
                .setTwoBtn("Cancel", "OK", v -> input[0].dismiss(), v -> got[0] = input[0].getInputData())
                .setCheckInputValidation(true).build();
        input[0].show();
        Button ok = input[0].findViewById(R.id.btn_right);
        EditText box = input[0].findViewById(R.id.content_input);
        // OK goes from disabled to enabled and back as the box is filled and cleared, so the check
        // runs on each text change.
        assertFalse(ok.isEnabled());
        box.setText(" Bo ");
        assertTrue(ok.isEnabled());
        box.setText("");
        assertFalse(ok.isEnabled());
        box.setText(" Bo ");
        // Half a second of looper time lets the delayed focus and keyboard requests run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(box.hasFocus());
        assertTrue(shadowOf((InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        ok.performClick();
        // The box held " Bo ", so the value returned is expected to be trimmed.
        assertEquals("Bo", got[0]);

        // Unchecked, OK takes an empty box.
        CouplemeDialog free = new CouplemeDialogBuilder().setContext(host).setContentInputBox()
                .setTwoBtn("Cancel", "OK", null, null).setCheckInputValidation(false).build();
        free.show();
        // With the check off, OK is enabled on an empty box, and null listeners are accepted.
        assertTrue(free.findViewById(R.id.btn_right).isEnabled());

        // The callback gets (position, item); concatenating them records both, e.g. 1 and
        // "Deutsch" give "1Deutsch".
        ListDialog list = new ListDialog(host, "Language", Arrays.asList("English", "Deutsch"),
                (position, item) -> got[0] = position + item);
        list.show();
        assertEquals("Language", ((TextView) list.findViewById(R.id.txt_title)).getText().toString());
        ListView rows = list.findViewById(R.id.listView);
        // The row view itself handles the click; the dialog then reports the choice and closes.
        rows.getAdapter().getView(1, null, rows).performClick();
        assertEquals("1Deutsch", got[0]);
        assertFalse(list.isShowing());

        // Row 1 starts checked; this callback takes (item, position), the reverse order of
        // ListDialog's.
        SingleChoiceDialog single = new SingleChoiceDialog(host, new String[] {"Auto", "Manual"}, 1,
                (item, position) -> got[0] = item + position);
        single.show();
        rows = single.findViewById(R.id.listView);
        assertFalse(((CheckedTextView) rows.getAdapter().getView(0, null, rows)).isChecked());
        assertTrue(((CheckedTextView) rows.getAdapter().getView(1, null, rows)).isChecked());
        // Here the choice goes through the ListView's item click rather than a click on the row
        // view.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals("Auto0", got[0]);
        assertFalse(single.isShowing());
    }
}
