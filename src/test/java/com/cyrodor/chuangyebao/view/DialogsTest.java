/*
 * Opens each dialog of a parameter table inside a bare RuleActivity, then checks that it is
 * showing and that its window's texts contain each expected string. Each row holds a display name,
 * a supplier that builds the dialog and the expected texts; a row with no texts only checks that
 * the dialog shows. androidx dialogs are shown through the support fragment manager, and the
 * platform's android.app.DialogFragment through the activity's own fragment manager.
 */
package com.cyrodor.chuangyebao.view;

import static com.cyrodor.chuangyebao.view.MainShellTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.cyrodor.chuangyebao.ApiServer;
import com.cyrodor.chuangyebao.bean.Channel;
import com.cyrodor.chuangyebao.view.dialog.AppUpgradeDialog;
import com.cyrodor.chuangyebao.view.dialog.BusinessTVDetailIntroDialog;
import com.cyrodor.chuangyebao.view.dialog.ChannelDialogFragment;
import com.cyrodor.chuangyebao.view.dialog.LeaveDialog;
import com.cyrodor.chuangyebao.view.dialog.LeaveVerifyDialog;
import com.cyrodor.chuangyebao.view.dialog.MainPublishDialog;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;
import com.cyrodor.chuangyebao.view.dialog.ToastDialog;
import com.cyrodor.chuangyebao.view.dialog.TopicPublishDialog;
import com.cyrodor.chuangyebao.view.dialog.WinningInformationDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

/** Each dialog of the main shell and the content screens opens and shows its texts. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A new server per run, so the dialogs' requests go to the test server.
     */
    @Rule
    public ApiServer server = new ApiServer();

    /**
     * A supplier, so each dialog is built only when opens() calls get(), inside the running test.
     */
    private final Supplier<Object> dialog;
    private final List<String> expected;

    public DialogsTest(String name, Supplier<Object> dialog, List<String> expected) {
        this.dialog = dialog;
        this.expected = expected;
    }

    /**
     * "{0}" names each run after the first element of its row, the dialog's name.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> dialogs() {
        return Arrays.asList(
                row("MainPublishDialog", MainPublishDialog::newInstance),
                row("ChannelDialogFragment", () -> ChannelDialogFragment.newInstance(
                        List.of(new Channel("推荐", 11), new Channel("资讯", 12)), List.of(new Channel("视频", 14))), "我的频道", "推荐", "资讯", "视频"),
                row("AppUpgradeDialog", () -> AppUpgradeDialog.newInstance("发现新版本", "修复已知问题", false, "http://127.0.0.1/app.apk"), "发现新版本", "修复已知问题", "立即更新"),
                row("ShareDialog", () -> ShareDialog.newInstance("article", 7, 0, "开店指南", "十个要点", ""), "微信", "朋友圈"),
                row("ToastDialog", () -> ToastDialog.newInstance("签到成功", "5", "10"), "签到成功"),
                row("WinningInformationDialog", () -> WinningInformationDialog.newInstance(true, false, -1, "保温杯"), "保温杯"),
                row("TopicPublishDialog", () -> TopicPublishDialog.newInstance(0)),
                row("BusinessTVDetailIntroDialog", () -> BusinessTVDetailIntroDialog.newInstance(400, "节目介绍"), "简介"),
                row("LeaveDialog", () -> LeaveDialog.newInstance(1, 2, "客服小宝", 3, "", 0), "【客服小宝】"),
                row("LeaveVerifyDialog", () -> LeaveVerifyDialog.newInstance("13800138000", "小宝"), "小宝"));
    }

    /**
     * The varargs texts become the list of expected strings; with none, the list is empty.
     */
    private static Object[] row(String name, Supplier<Object> dialog, String... expected) {
        return new Object[]{name, dialog, Arrays.asList(expected)};
    }

    @Test
    public void opens() throws Exception {
        // A bare activity that only hosts the dialog.
        RuleActivity host = Robolectric.buildActivity(RuleActivity.class).setup().get();
        Object shown = dialog.get();
        Dialog window;
        if (shown instanceof DialogFragment) {
            ((DialogFragment) shown).show(host.getSupportFragmentManager(), "dialog");
            // Runs the main looper so the show transaction commits and the dialog is created
            // before getDialog().
            shadowOf(Looper.getMainLooper()).idle();
            window = ((DialogFragment) shown).getDialog();
        } else {
            // the platform's DialogFragment (AppUpgradeDialog)
            ((android.app.DialogFragment) shown).show(host.getFragmentManager(), "dialog");
            shadowOf(Looper.getMainLooper()).idle();
            window = ((android.app.DialogFragment) shown).getDialog();
        }
        assertTrue(window.isShowing());
        // The dialog's own window, read as one string and also used as the failure message.
        String texts = texts(window.getWindow().getDecorView()).toString();
        for (String text : expected) {
            // A substring check on the joined list, so an expected string may be part of a longer
            // text.
            assertTrue(texts, texts.contains(text));
        }
    }
}
