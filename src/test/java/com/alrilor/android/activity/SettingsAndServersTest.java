package com.alrilor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilor.android.R;
import com.alrilor.android.StandIn;
import com.alrilor.android.activity.home.HomeActivity;
import com.alrilor.android.model.CloudServerDto;
import com.alrilor.android.model.MkProtoServerDto;
import com.alrilor.android.persistence.CloudServerDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** The settings menu, its feedback screen, manual mkproto servers in the Clouds tab, its first-start guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndServersTest {

    /**
     * Takes the Intent the source activity started last, checks that it targets cls, and builds
     * and sets up cls with that same Intent so its extras carry over. If nothing was started, next
     * is null and the test fails with an exception.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Sets the text directly, so the field's input filters still decide what is kept, as the
     * refused IP below shows.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Checks the settings title, then follows the feedback entry to its screen and back out
     * through the home item.
     */
    @Test
    public void settingsMenuOpensFeedback() {
        SettingsMainActivity settings = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        assertEquals(settings.getString(R.string.config_setting_title),
                ((TextView) settings.findViewById(R.id.txt_title)).getText().toString());
        settings.findViewById(R.id.settings_feedback).performClick();
        FeedbackActivity feedback = open(settings, FeedbackActivity.class);
        assertTrue(Screens.shows(feedback.getWindow().getDecorView(), feedback.getString(R.string.screens_feedback_title)));
        // A menu item with the home id acts as the toolbar's up arrow; the screen is expected to
        // finish itself.
        feedback.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void manualServerIsListedInCloudsAndRemoved() throws Exception {
        // The server runs for the whole test and is stopped in the finally block.
        StandIn standIn = StandIn.start(1);
        try {
            // The returned session JSON is not used; only the signed-in state matters for the
            // screens that follow.
            Screens.signIn();
            SettingsMainActivity settings = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
            // The profile entry is expected to open SettingsTestActivity, the manual server form,
            // as open checks.
            settings.findViewById(R.id.settings_my_profile).performClick();
            SettingsTestActivity form = open(settings, SettingsTestActivity.class);

            // The IP filter refuses a part over 255; an empty form saves nothing.
            type(form, R.id.input_ip, "300.1");
            // The whole typed text is refused rather than cut down, so the box stays empty.
            assertEquals("", ((EditText) form.findViewById(R.id.input_ip)).getText().toString());
            form.findViewById(R.id.btn_create).performClick();
            // Create with an empty IP box sets an error on that box instead of saving.
            assertNotNull(((EditText) form.findViewById(R.id.input_ip)).getError());
            assertEquals(0, CloudServerDataSource.getInstance().getAll().size());

            type(form, R.id.input_ip, "127.0.0.1");
            type(form, R.id.input_port, "8388");
            type(form, R.id.encrypt_method, "aes-256-cfb");
            type(form, R.id.encrypt_pass, "secret");
            form.findViewById(R.id.btn_create).performClick();
            // One second of looper time lets any work the save posted run before the store is
            // read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // get(0) relies on the store having been empty, which the check on the empty form
            // established.
            MkProtoServerDto saved = (MkProtoServerDto) CloudServerDataSource.getInstance().getAll().get(0);
            assertEquals("127.0.0.1", saved.getHost());
            assertEquals(8388, saved.getPort());
            assertEquals("secret", saved.getEncrypt_pass());

            HomeActivity home = open(form, HomeActivity.class);
            View clouds = home.findViewById(R.id.server_list_wrapper);
            // Rows are added later, so this waits until a row carrying the server's view tag
            // exists; Screens.await fails after 20 seconds.
            Screens.await(() -> clouds.findViewWithTag(saved.getViewTag()) != null);
            View row = clouds.findViewWithTag(saved.getViewTag());
            assertTrue(Screens.shows(row, saved.getCaption()));

            row.findViewById(R.id.server_remove_button).performClick();
            // Removal asks for confirmation first; only the dialog's confirm button removes the
            // server.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            // Both the row and the stored entry must be gone.
            Screens.await(() -> clouds.findViewWithTag(saved.getViewTag()) == null);
            assertEquals(0, CloudServerDataSource.getInstance().getAll().size());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void firstStartGuideRunsOnce() throws Exception {
        StandIn standIn = StandIn.start(1);
        try {
            Screens.signIn();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            String title = home.getString(R.string.cloud_guide_title_go_button);
            // The guide is detected by its go-button text appearing anywhere in the window.
            Screens.await(() -> Screens.shows(home.getWindow().getDecorView(), title));

            // The next start of the app finds the stored version: no guide.
            RuntimeEnvironment.getApplication().onCreate();
            HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // A second of looper time gives a guide the chance to appear before asserting that it
            // did not.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(Screens.shows(again.getWindow().getDecorView(), title));

            // Tapping the go button ends the guide.
            home.findViewById(R.id.go_button).performClick();
            // Idling lets the dismissal run before the window is searched again.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(Screens.shows(home.getWindow().getDecorView(), title));
        } finally {
            standIn.stop();
        }
    }

    /** ss://base64(method:pass@host:port?query)#tag; the tag is the description, the port defaults to 9666. */
    @Test
    public void mkprotoLinkParsing() {
        // The password itself holds a colon, so the expected split takes the method up to the
        // first colon and the host after the @; the name "Tokyo%201" is expected back URL-decoded
        // as "Tokyo 1".
        String auth = "aes-256-cfb:pa:ss@10.0.0.1:8388?name=Tokyo%201&icon=FLAG_JAPAN&padding_length=5&timeout=30";
        // The leading and trailing spaces around the link are expected to be ignored.
        MkProtoServerDto dto = MkProtoServerDto.parse(
                " ss://" + Base64.encodeToString(auth.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP) + "#home ");
        assertEquals("10.0.0.1", dto.getHost());
        assertEquals(8388, dto.getPort());
        assertEquals("aes-256-cfb", dto.getEncrypt_method());
        assertEquals("pa:ss", dto.getEncrypt_pass());
        assertEquals("Tokyo 1", dto.getName());
        assertEquals("FLAG_JAPAN", dto.getIcon());
        assertEquals("home", dto.getDescription());
        assertEquals(5, dto.getPadding_length());
        assertEquals(30, dto.getTimeout());
        assertEquals(MkProtoServerDto.MK_PROTO_TYPE, dto.getServer_type());

        // A payload with only a host gives the default port and no method.
        dto = MkProtoServerDto.parse("ss://" + Base64.encodeToString("h.example".getBytes(), Base64.NO_WRAP));
        assertEquals("h.example", dto.getHost());
        assertEquals(9666, dto.getPort());
        assertNull(dto.getEncrypt_method());

        // A wrong scheme, a payload that is not Base64, and null all give null rather than an
        // exception.
        assertNull(MkProtoServerDto.parse("http://h.example"));
        assertNull(MkProtoServerDto.parse("ss://@@not base64"));
        assertNull(MkProtoServerDto.parse(null));
    }
}
