/*
 * Drives the older screens' dialogs under Robolectric against the scripted server held by the
 * OldServer rule. Each test opens a screen, lets the main looper run, and takes the newest dialog.
 * It clicks that dialog's buttons, then checks what was sent, toasted, stored or started. The
 * answer helper pairs each request with one queued body, so it must be called once per request, in
 * the order the screen sends them. Tests that call signIn rely on it leaving a stored user before
 * the screen opens.
 */
package com.cyrodor.chuangyebao.ui;

import static com.cyrodor.chuangyebao.ui.OldMeAskFindScreensTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.ProjectItemInfo;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.find.ProjectDetailWebActivity;
import com.cyrodor.chuangyebao.ui.fragment.TipDialogFragment;
import com.cyrodor.chuangyebao.ui.me.BlackListActivity;
import com.cyrodor.chuangyebao.ui.me.LoginActivity;
import com.cyrodor.chuangyebao.ui.me.MySettingActivity;
import com.lidroid.xutils.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;

/**
 * The older screens' dialogs: the free call about a project, the delete/quit tip, the blacklist's clear-all, signing
 * out.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDialogsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own server. Request
     * counts checked below cannot include earlier tests' requests.
     */
    @Rule
    public final OldServer old = new OldServer();

    /** A screen that takes the tip dialog's answer. */
    public static class TipHost extends FragmentActivity implements TipDialogFragment.onTipListener {
        /**
         * Stays null until the dialog's positive button reaches onTip.
         */
        ProjectItemInfo confirmed;

        @Override
        public void onTip(ProjectItemInfo info) {
            confirmed = info;
        }
    }

    /**
     * Idles the main looper first, so posted work such as a dialog fragment's show has run.
     * Without that, the shadow could still report an older dialog or null.
     */
    private static Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Queues one body and waits until the screen has handled the answer. It then returns the form
     * of the oldest request not yet taken. takeRequest blocks if the screen sent nothing.
     */
    private String answer(String body) throws Exception {
        old.server.enqueue(new MockResponse().setBody(body));
        old.awaitAnswer();
        return old.server.takeRequest().getBody().readUtf8();
    }

    @Test
    public void freeCallAsksForAValidNumberAndRequestsTheCall() throws Exception {
        // Project id 7 and its title are what the dialog title and the sent form are checked
        // against below.
        ProjectItemInfo project = new ProjectItemInfo("7", "奶茶店", "http://127.0.0.1/p/7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailWebActivity.class)
                .putExtra("TAG_PROJECT_INFO", project);
        FragmentActivity screen = Robolectric.buildActivity(ProjectDetailWebActivity.class, intent).setup().get();
        screen.findViewById(R.id.tv_free_call).performClick();
        Dialog dialog = latest();
        assertEquals("免费咨询“奶茶店”", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        EditText phone = dialog.findViewById(R.id.et_phone);
        // Paired by index: a blank number must give the input prompt, and a three-digit one the
        // error prompt. Neither may reach the server, which the zero request count below confirms.
        String[] numbers = {" ", "123"};
        int[] prompts = {R.string.input_phone_hint, R.string.hint_phone_username_error};
        for (int i = 0; i < numbers.length; i++) {
            phone.setText(numbers[i]);
            dialog.findViewById(R.id.btn_ok).performClick();
            assertEquals(screen.getString(prompts[i]), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, old.server.getRequestCount());

        // Only an eleven-digit number gets past the checks and sends the call request.
        phone.setText("13800001111");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The reply has errcode 0, and the toast checked below is its errmsg rather than a
        // built-in string.
        String sent = answer("{\"errcode\":0,\"errmsg\":\"顾问稍后回电\"}");
        assertTrue(sent, sent.contains("method=mobile.tool.free.call") && sent.contains("project_id=7")
                && sent.contains("phone=13800001111"));
        assertEquals("顾问稍后回电", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tipSaysWhatItAsksAndHandsTheItemToTheScreen() {
        // setupActivity runs the host through create, start and resume, so its fragment manager
        // can show the dialog.
        TipHost screen = Robolectric.setupActivity(TipHost.class);
        ProjectItemInfo project = new ProjectItemInfo("7", "奶茶店");
        // With 2 as the second argument, the dialog's content reads as the to_quit string, as the
        // check below expects.
        TipDialogFragment.newInstance(project, 2).show(screen.getSupportFragmentManager(), "tip");
        AlertDialog dialog = (AlertDialog) latest();
        assertEquals(screen.getString(R.string.to_quit), ((TextView) dialog.findViewById(R.id.tv_tip_content)).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The listener call may be posted, so the looper is idled before confirmed is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.confirmed);
        assertEquals("7", screen.confirmed.getProjectid());
    }

    @Test
    public void blacklistIsClearedOnlyOnConfirmingThenReloaded() throws Exception {
        // This body answers the list load started while the screen is set up. That request is
        // taken off below, so later takeRequest calls see only the clearing requests.
        old.server.enqueue(new MockResponse().setBody("{\"errcode\":0,\"errmsg\":\"\",\"data\":[{\"user_id\":\"8\",\"username\":\"王五\"}]}"));
        FragmentActivity screen = Robolectric.setupActivity(BlackListActivity.class);
        old.awaitAnswer();
        old.server.takeRequest();
        screen.findViewById(R.id.btn_commint).performClick();
        // Choosing no must send nothing: the count stays at 1, which is the initial list load.
        latest().findViewById(R.id.no).performClick();
        assertEquals(1, old.server.getRequestCount());

        screen.findViewById(R.id.btn_commint).performClick();
        latest().findViewById(R.id.ok).performClick();
        // Confirming sends two requests in order: the delete first, then a reload of the list.
        // Each answer call consumes exactly one of them.
        assertTrue(answer("{\"errcode\":0,\"errmsg\":\"\"}").contains("method=mobile.user.del.defriend"));
        assertTrue(answer("{\"errcode\":0,\"errmsg\":\"\",\"data\":[]}").contains("method=mobile.user.defriend.list"));
        // The reload's empty data leaves the list with no rows.
        assertEquals(0, ((ListView) screen.findViewById(R.id.listview)).getCount());
    }

    @Test
    public void signingOutAsksFirstThenForgetsTheUserAndOpensSignIn() throws Exception {
        DbUtils db = signIn();
        FragmentActivity settings = Robolectric.setupActivity(MySettingActivity.class);
        settings.findViewById(R.id.btn_exit).performClick();
        Dialog ask = latest();
        assertEquals(settings.getString(R.string.to_quit), ((TextView) ask.findViewById(R.id.tv_tip_content)).getText());
        // Declining must leave the stored user in place.
        ask.findViewById(R.id.no).performClick();
        assertNotNull(db.findFirst(UserInfo.class));

        settings.findViewById(R.id.btn_exit).performClick();
        // Confirming deletes the stored user, starts sign-in, and finishes the settings screen.
        latest().findViewById(R.id.ok).performClick();
        assertNull(db.findFirst(UserInfo.class));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void anAvatarPickedFromTheAlbumAndCroppedGoesUpAsAPicture() throws Exception {
        signIn();
        FragmentActivity settings = Robolectric.setupActivity(MySettingActivity.class);
        settings.findViewById(R.id.setting_face).performClick();
        // The chooser's options have no ids, so they are reached through the first child of the
        // content frame. Index 1 is the album option, which its text confirms.
        ViewGroup choices = (ViewGroup) ((ViewGroup) latest().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("从相册选择", ((TextView) choices.getChildAt(1)).getText().toString());
        choices.getChildAt(1).performClick();
        Intent album = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Returns a picked image address to the screen, which then starts a crop for a result.
        shadowOf(settings).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The crop result carries a 4×4 bitmap under the data extra, and the screen uploads that
        // bitmap.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        String sent = answer("{\"errcode\":0,\"errmsg\":\"\",\"data\":{\"url\":\"http://127.0.0.1/face.jpg\"}}");
        // The upload is multipart, with the picture in a part named portrait whose file name
        // starts with img_.
        assertTrue(sent, sent.contains("name=\"portrait\"; filename=\"img_"));
    }
}
