package com.cyrodor.chuangyebao.receiver;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.cyrodor.chuangyebao.core.BaiduInfoStore;
import com.cyrodor.chuangyebao.info.BaiduInfo;
import com.cyrodor.chuangyebao.info.MessageItemInfo;
import com.cyrodor.chuangyebao.info.PushContent;
import com.cyrodor.chuangyebao.info.WebInfo;
import com.cyrodor.chuangyebao.ui.WebActivity;
import com.cyrodor.chuangyebao.ui.ask.PutQuestionDetailsActivity;
import com.cyrodor.chuangyebao.ui.home.ProjectDetailActivity;
import com.cyrodor.chuangyebao.ui.home.SpecialProjectListActivity;
import com.cyrodor.chuangyebao.ui.me.MessageDetailsActivity;
import com.cyrodor.chuangyebao.utils.JSONUtils;
import com.cyrodor.chuangyebao.utils.PushRegistrar;

import java.util.List;

public class PushReceiver extends FrontiaPushMessageReceiver {
    private PushRegistrar registrar;

    private BaiduInfoStore infoStore;

    /**
     * Created lazily on first use and then reused for this receiver instance.
     */
    private BaiduInfoStore getInfoStore() {
        if (this.infoStore == null) infoStore = new BaiduInfoStore();

        return infoStore;
    }

    private PushRegistrar getRegistrar(Context context) {
        if (this.registrar == null) registrar = new PushRegistrar(context);

        return registrar;
    }

    /**
     * action_type must parse as an int, or parseInt throws NumberFormatException. Values with no
     * branch that builds an Intent start nothing.
     */
    private void openTargetActivity(Context context, PushContent pushContent, String title, String description) {
        Intent intent = null;
        switch (Integer.parseInt(pushContent.getAction_type())) {
            case 1:
                intent = new Intent(context, MessageDetailsActivity.class);
                intent.putExtra("MessageItemInfo", new MessageItemInfo(title, description, null));
                break;
            case 2:
                intent = new Intent(context, ProjectDetailActivity.class);
                intent.putExtra("projectId", pushContent.getTarget_id());
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                intent = new Intent(context, SpecialProjectListActivity.class);
                intent.putExtra("spt_id", pushContent.getTarget_id());
                break;
            case 7:
                intent = new Intent(context, PutQuestionDetailsActivity.class);
                intent.putExtra("question_id", pushContent.getTarget_id());
                break;
        }
        if (intent != null) {
            // Every screen launched from a push gets isPageType set to true.
            intent.putExtra("isPageType", true);
            // Needed because the context here is the receiver's, not an Activity, and
            // startActivity from it requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Always opens WebActivity in a new task, for the same reason as in openTargetActivity.
     */
    private void openWebPage(Context context, String title, String ulr) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("TAG_WEB_INFO", new WebInfo(title, ulr, true));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        // Only a successful bind is stored. Loading first and saving the whole object keeps the
        // other fields, such as msgNum and the sound flags.
        if (0 == errorCode) {
            BaiduInfo baiduInfo = getInfoStore().load(context);
            baiduInfo.setUser_id(userId);
            baiduInfo.setChannel_id(channelId);
            getInfoStore().save(context, baiduInfo);
            // The ids are saved locally before they are passed to the registrar.
            getRegistrar(context).register(userId, channelId);
        }
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                          String requestId) {

    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // 百度推送获取推送消息
        BaiduInfo baiduInfo = getInfoStore().load(context);
        // The stored count is raised and saved before the broadcast, so the badge and the store
        // show the same number.
        baiduInfo.setMsgNum(baiduInfo.getMsgNum() + 1);
        getInfoStore().save(context, baiduInfo);
        // 通过广播通知消息数量变化
        Intent intent = new Intent();
        intent.setAction("ACTION_MSG_NUMBER");
        intent.putExtra("MSG_NUMBER", baiduInfo.getMsgNum());
        context.sendBroadcast(intent);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        // 用户点击推送通知要处理的事情
        PushContent pushContent = JSONUtils.fromJson(customContentString, new PushContentTypeToken(this));

        // Only "1" (web page) and "0" (native page) open anything. Any other open_type still falls
        // through to the count decrement below.
        if (pushContent != null && "1".equals(pushContent.getOpen_type())) { // 打开网页
            openWebPage(context, title, pushContent.getUrl());
        } else if (pushContent != null && "0".equals(pushContent.getOpen_type())) {  // 打开原生页面
            openTargetActivity(context, pushContent, title, description);
        }
        // 百度推送获取推送消息
        BaiduInfo baiduInfo = getInfoStore().load(context);
        // The guard keeps the count from going negative. No broadcast is sent when nothing
        // changed.
        if (baiduInfo.getMsgNum() > 0) {
            baiduInfo.setMsgNum(baiduInfo.getMsgNum() - 1);
            getInfoStore().save(context, baiduInfo);
            // 通过广播通知消息数量变化
            Intent intent = new Intent();
            intent.setAction("ACTION_MSG_NUMBER");
            intent.putExtra("MSG_NUMBER", baiduInfo.getMsgNum());
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags,
                          String requestId) {

    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {

    }
}
