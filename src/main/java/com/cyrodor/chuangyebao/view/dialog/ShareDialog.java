/*
 * Shows a share sheet: a four-column grid offers five platforms and, when mode is 1 or 2, a report
 * or delete entry. A platform tap shares the title, summary, image and target URL; for any type
 * but default it first fetches a share URL for type and target id and stores it in targetUrl.
 * WeChat and Weibo shares fetch the image on AsyncTasks and fall back to the launcher icon, while
 * QQ shares hand the image URL to the QQ SDK. Once a share is started, the optional
 * OnSharedListener is told the target, a type code and a platform.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.utils.WeiboTokenStore;
import com.cyrodor.chuangyebao.view.ReportReasonActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ToastUtils;

/*************************************************************
 * description 分享对话框
 **************************************************************/
public class ShareDialog extends BaseDialog {
    /**
     * Content to share, filled in initView; targetUrl may later be replaced by the URL the server
     * returns in shareOn.
     */
    private String title,summary,imageUrl,targetUrl;
    /**
     * targetId identifies the item being shared, reported or deleted; mode picks the extra grid
     * entry: 1 adds report, 2 adds delete, and any other value adds nothing.
     */
    private int targetId,mode;
    /**
     * Sent to the server and mapped to a numeric code for the listener; the value default skips
     * the server request. It must not be null once a grid item is tapped, because it is compared
     * with equals and switched on.
     */
    private String type;

    public static ShareDialog newInstance(Object... params) {
        ShareDialog fragment = new ShareDialog();
        Bundle bundle = buildArguments(params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_share;
    }

    @Override
    public boolean shouldAdjustWindow() {
        return true;
    }

    @BindView(R.id.recycler_view) RecyclerView recyclerView;

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // Saved state is used when it holds p0; otherwise the same keys are read from the
        // arguments. p0 to p6 hold type, target id, mode, title, summary, image URL and target
        // URL; a missing int becomes 0 and a missing target URL an empty string.
        if(savedInstanceState != null && savedInstanceState.containsKey("p0")){
            type = savedInstanceState.getString("p0");
            targetId = savedInstanceState.getInt("p1",0);
            mode = savedInstanceState.getInt("p2",0);
            title = savedInstanceState.getString("p3");
            summary = savedInstanceState.getString("p4");
            imageUrl = savedInstanceState.getString("p5");
            targetUrl = savedInstanceState.getString("p6","");
        }else {
            type = getArguments().getString("p0");
            targetId = getArguments().getInt("p1",0);
            mode = getArguments().getInt("p2",0);
            title = getArguments().getString("p3");
            summary = getArguments().getString("p4");
            imageUrl = getArguments().getString("p5");
            targetUrl = getArguments().getString("p6","");
        }

        ShareAdapter adapter = new ShareAdapter(activity);
        // With four columns, the first row holds four platforms, and the fifth platform plus any
        // report or delete entry wrap to the second row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(adapter);

        List<ShareItem> list = new ArrayList<>();
        // Read by index next to the icons below, so the array needs at least five entries.
        String[] labels = activity.getResources().getStringArray(R.array.share_plats);
        Integer[] icons = new Integer[]{
                R.drawable.wechat, R.drawable.friendship,
                R.drawable.qq, R.drawable.sina, R.drawable.qq_space
        };
        // Positions 0 to 4 built here are the plat numbers that the click listener passes to
        // shareOn.
        for (int i = 0; i < 5; i++) {
            ShareItem item = new ShareItem();
            item.label = labels[i];
            item.icon = icons[i];
            list.add(item);
        }
        // Only modes 1 and 2 add an item at position 5; for any other mode the grid ends at the
        // five platforms and position 5 cannot be tapped.
        switch (mode) {
            case 1:
                ShareItem reportItem = new ShareItem();
                reportItem.label = "举报";
                reportItem.icon = R.drawable.report;
                list.add(reportItem);
                break;
            case 2:
                ShareItem deleteItem = new ShareItem();
                deleteItem.label = "删除";
                deleteItem.icon = R.drawable.delete_fill;
                list.add(deleteItem);
                break;
        }
        adapter.setDatas(list);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A platform position is used unchanged as the plat number; shareDirectly decides
                // what each number means.
                switch (position) {
                    case 0:
                        shareOn(0);
                        break;
                    case 1:
                        shareOn(1);
                        break;
                    case 2:
                        shareOn(2);
                        break;
                    case 3:
                        shareOn(3);
                        break;
                    case 4:
                        shareOn(4);
                        break;
                    // Position 5 is the report or delete entry. The item listener is notified
                    // before the login check, so it fires even when that check returns false and
                    // nothing further happens.
                    case 5:
                        if(onItemListener != null) onItemListener.onItem(ShareDialog.this);
                        if(!FeedItemBinder.checkLoginAndBindMobile(getMyFragmentManager())) return;
                        // Only deleting a question is handled here. The request is asynchronous,
                        // and the dialog stays open until it succeeds; success posts the target
                        // id, as a string, to RxBus subscribers of that path.
                        if(mode == 2 && type.equals("question")){
                            ApiClient.deleteQuestion((long) targetId, new ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    RxBus.get().post("/wenda/question/del",String.valueOf(targetId));
                                    ToastUtils.show(activity, "删除成功!");
                                    dismiss();
                                }

                                @Override
                                public void onError(String message) {
                                    super.onError(message);
                                    ToastUtils.show(activity, message);
                                }
                            });
                        } else{
                            // Mode 1, and mode 2 for any type other than question, both pass
                            // ReportReasonActivity with type, target id and mode to advance.
                            advance(ReportReasonActivity.class,type, targetId, mode);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Created on the first Weibo share and reused by later ones from the same dialog.
     */
    private IWeiboShareAPI weiboApi;

    /**
     * For every type except default, the share URL is fetched from the server before sharing;
     * default uses the targetUrl from the arguments as it is.
     */
    private void shareOn(int plat) {
        if (type.equals("default")) {
            shareDirectly(plat);
        } else {
            // plat goes into the callback's constructor and comes back as data in handleShareUrl,
            // which carries the chosen platform across the asynchronous request.
            ApiClient.shareUser(type, targetId, new ResultCallback<String>(plat) {
                @Override
                public void onSuccess(String targetUrl) {
                    handleShareUrl(targetUrl);
                }

                public void handleShareUrl(String targetUrl) {
                    // The reply can arrive after the screen has closed. A missing or finishing
                    // activity is treated like an empty URL, as a failed share.
                    if (activity == null || activity.isFinishing()) {
                        onError("分享失败");
                        return;
                    }else if (!TextUtils.isEmpty(targetUrl)) {
                        // Overwrites the argument URL; the share methods read this field, so they
                        // use the server's URL.
                        ShareDialog.this.targetUrl = targetUrl;
                    } else{
                        onError("分享失败");
                        return;
                    }
                    Logger.e("Share》》Type:"+type+" Image:"+imageUrl);
                    shareDirectly((int)data);
                }

                // Any failure here, from the server or from the checks above, shows the message
                // and closes the dialog.
                @Override
                public void onError(String message) {
                    super.onError(message);
                    ToastUtils.show(activity, message);
                    dismiss();
                }
            });
        }
    }

    /**
     * Starts the share on the chosen platform and then reports it to the listener without waiting
     * for the platform's result.
     */
    private void shareDirectly(int plat) {
        String platform = null;
        // Plats 0 and 1 are the WeChat friend and moments scenes. platform becomes the code
        // given to the listener and stays null for any plat outside 0 to 4.
        switch (plat) {
            case 0:
                shareToWeChat(0);
                platform = "weixin";
                break;
            case 1:
                shareToWeChat(1);
                platform = "pyq";
                break;
            case 2:
                shareToQQ();
                platform = "qq";
                break;
            case 3:
                shareToQzone();
                platform = "qqkj";
                break;
            case 4:
                shareToWeibo();
                platform = "sina";
                break;
        }
        // The listener is called as soon as the share has been started, with success always true.
        // At that point the WeChat and Weibo shares are still loading their image in the
        // background.
        if (sharedListener != null) {
            int typeCode = 0;
            // Question and answer both map to 101; project_video, subject, audio_train, imageText
            // and any unlisted type keep 0. For example, type topic with plat 3 reports code 102
            // and platform qqkj.
            switch (type){
                case  "question":
                    typeCode = 101;
                    break;
                case "answer":
                    typeCode = 101;
                    break;
                case "topic":
                    typeCode = 102;
                    break;
                case "article":
                    typeCode = 103;
                    break;
                case "video":
                    typeCode = 104;
                    break;
                case "video_train":
                    typeCode = 105;
                    break;
                case "special":
                    typeCode = 106;
                    break;
                case "project":
                    typeCode = 107;
                    break;
                case "project_video":
                    break;
                case "subject":
                    break;
                case "audio_train":
                    break;
                case "imageText":
                    break;
            }
            sharedListener.onShared(targetId,typeCode,platform,true);
        }
    }

    /**
     * 微信分享管理
     *
     * @param scene :0-好友 1-朋友圈
     */
    public void shareToWeChat(int scene) {
        // The image download needs a background thread, so the share itself runs in an AsyncTask,
        // and the dialog closes when it finishes.
        WeChatShareTask weChatShareTask = new WeChatShareTask();
        weChatShareTask.execute(scene);
    }

    class WeChatShareTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            return shareInBackground(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onShareFinished(result);
        }

        /**
         * Runs on the background thread. It downloads the image if there is one, builds a 60 by 60
         * thumbnail or falls back to the launcher icon, and sends a webpage message for the given
         * scene. It returns 0 whether or not sending worked.
         */
        protected Integer shareInBackground(Integer... params) {
            int scene = params[0];
            Bitmap bm = null;
            // A failure in parsing, connecting or decoding ends in one of the catches and leaves
            // bm null, so the launcher icon is used instead.
            if(!TextUtils.isEmpty(imageUrl)) {
                URL url = null;
                try {
                    url = new URL(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bm = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {

                }
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = targetUrl;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = summary;
            // 没有网络图片时使用应用图标作为缩略图
            if (bm == null) {
                if(activity != null && activity.getResources() != null){
                    bm = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                }
            } else {
                // Only the 60 by 60 result is kept, and the downloaded bitmap is recycled to free
                // its memory.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bm, 60, 60, true);
                bm.recycle();
                bm = thumbBmp;
            }
            // The launcher icon is sent at its own size; bitmapToBytes recycles whichever bitmap
            // is used once it has been encoded.
            if (bm != null)
                msg.thumbData = bitmapToBytes(bm, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The time suffix gives each request its own transaction string.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene;
            // 调用api接口发送数据到微信
            if (activity != null && !activity.isFinishing()) {
                try {
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
                    wxapi.registerApp("YOUR_WECHAT_APP_ID");
                    wxapi.sendReq(req);
                } catch (Exception e) {
                    ToastUtils.show(activity, "分享失败");
                }
            } else {
                ToastUtils.show(activity, "分享失败");
            }
            return 0;
        }

        /**
         * Runs on the main thread after the background work, so the dialog stays up until the
         * request has been handed to WeChat.
         */
        protected void onShareFinished(Integer result) {
            super.onPostExecute(result);
            dismiss();
        }

    }

    /**
     * Encodes bmp as PNG into memory; PNG is lossless, so the quality value 100 has no effect.
     * With needRecycle set, the bitmap is recycled only after compress has read it, and callers
     * must not use it afterwards.
     */
    private byte[] bitmapToBytes(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Passes the remote image URL to the QQ SDK and dismisses the dialog right away; the listener
     * only shows a toast for the outcome.
     */
    public void shareToQQ() {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("title", title);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("summary", summary);
        bundle.putString("appName", activity.getString(R.string.app_name));
        bundle.putString("cflag", activity.getString(R.string.app_name) + "YOUR_QQ_APP_ID");
        tencent.shareToQQ(activity, bundle, new IUiListener() {

            @Override
            public void onComplete(Object o) {
                ToastUtils.show(activity, "分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.show(activity, "分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtils.show(activity, "取消分享");
            }

        });
        dismiss();
    }

    /**
     * Qzone takes its images as a list, so the single image URL is wrapped in one; a null imageUrl
     * still gives a one-element list holding null.
     */
    public void shareToQzone() {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        ArrayList<String> list = new ArrayList<>();
        list.add(imageUrl);
        bundle.putStringArrayList("imageUrl", list);
        tencent.shareToQzone(activity, bundle, new IUiListener() {

            @Override
            public void onComplete(Object o) {
                ToastUtils.show(activity, "分享成功");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.show(activity, "分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtils.show(activity, "取消分享");
            }

        });
        dismiss();
    }

    /**
     * The thumbnail is loaded on a background thread. Sending happens on the main thread in
     * onPostExecute and is skipped, which leaves the dialog open, if the activity is gone or
     * finishing.
     */
    public void shareToWeibo() {
        new LoadBitmapTask() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (activity == null || activity.isFinishing()) return;
                sendToWeibo(bitmap);
            }
        }.execute();
    }

    /**
     * Builds a text and image message, hands it to the Weibo SDK with auth info and any stored
     * access token, and closes the dialog without waiting for the outcome.
     */
    private void sendToWeibo(Bitmap bitmap) {
        // Created once per dialog and reused; registerApp still runs on every share.
        if (weiboApi == null)
            weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = createTextObject();
        weiboMessage.imageObject = createImageObject(bitmap);
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        AuthInfo info = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog," + "invitation_write");
        Oauth2AccessToken accessToken = WeiboTokenStore.loadAccessToken(activity.getApplicationContext());
        String token = "";
        // With no stored token, an empty string is passed as the token.
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        weiboApi.sendRequest(activity, request, info, token, new WeiboAuthListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken.parseAccessToken(values);
            }
            @Override
            public void onWeiboException(WeiboException e) {
            }

        });
        dismiss();
    }

    /**
     * 创建文本消息对象。
     */
    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        // Summary and link are joined with no separator; a null summary appears as the text null.
        textObject.text = summary + targetUrl;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject createImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }
    /**
     * Downloads imageUrl off the main thread and returns a thumbnail; shareToWeibo subclasses it
     * to use the result.
     */
    class LoadBitmapTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap(params);
        }

        protected Bitmap loadBitmap(Void... params) {
            Bitmap bm = null;
            if (!TextUtils.isEmpty(imageUrl)) {
                URL url = null;
                try {
                    url = new URL(imageUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bm = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Same fallback as the WeChat task: a 60 by 60 copy when the image loaded, otherwise
            // the launcher icon at its own size.
            Bitmap thumb;
            if (bm == null) {
                thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            } else {
                thumb = Bitmap.createScaledBitmap(bm, 60, 60, true);
                bm.recycle();
            }
            return thumb;
        }
    }

    /**
     * Each grid cell shows one ShareItem's label and icon using the item_share layout.
     */
    class ShareAdapter extends BaseRecyclerAdapter<ShareItem> {

        ShareAdapter(Context context) {
            super(context, R.layout.item_share);
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, ShareItem item) {
            helper.setText(R.id.tv_share, item.label);
            helper.setImageResource(R.id.iv_share, item.icon);
        }
    }

    /**
     * One grid entry: label is the visible text and icon is a drawable resource id.
     */
    class ShareItem {

        public String label;
        public Integer icon;

    }

    /**
     * Optional; when unset, shares go ahead without being reported.
     */
    private OnSharedListener sharedListener;

    public void setOnSharedListener(OnSharedListener listener) {
        this.sharedListener = listener;
    }

    public interface OnSharedListener {

        /**
         * type receives the numeric code worked out in shareDirectly, not the type string.
         */
        void onShared(int targetId,int type, String platform, boolean success);

    }

    /**
     * The cancel view leaves through exit rather than the dismiss calls that the share paths use.
     */
    @Override
    @OnClick(R.id.tv_cancel)
    public void onClick(View view) {
        exit();
    }
}
