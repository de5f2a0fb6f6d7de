/*
 * Runs the splash screen's startup work and routing. onStart schedules a notification-permission
 * prompt after one second, and starting the update service plus seeding the district table after
 * three seconds. loadDistrictData flattens a nested district JSON asset into parent-linked rows
 * and saves them only when the table is empty. loadInterstitial opens a full-screen ad when the
 * server returns a URL. handleUserMessage consumes a pending push message stored in SharedUtils
 * and opens the screen matching its topic_type, returning whether it handled a message.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyrodor.chuangyebao.MyUpdateService;
import com.cyrodor.chuangyebao.bean.DistrictConvert;
import com.cyrodor.chuangyebao.bean.DistrictInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.NotificationUtils;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.AnswerDetailActivity;
import com.cyrodor.chuangyebao.view.AudioDetailActivity;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.view.InterstitialActivity;
import com.cyrodor.chuangyebao.view.ManuscriptStypeActivity;
import com.cyrodor.chuangyebao.view.NewsDetailActivity;
import com.cyrodor.chuangyebao.view.QAndADetailActivity;
import com.cyrodor.chuangyebao.view.TopicActivity;
import com.cyrodor.chuangyebao.view.TopicCourseActivity;
import com.cyrodor.chuangyebao.view.TopicDetailActivity;
import com.cyrodor.chuangyebao.view.TrainMediaDetailActivity;
import com.cyrodor.chuangyebao.view.UserMessageActivity;
import com.cyrodor.chuangyebao.view.VideoDetailActivity;
import com.cyrodor.chuangyebao.view.WebActivity;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.SharedUtils;

public interface SplashContract {

    interface SplashView extends IView {
    }

    class SplashPresenter extends BasePresenter<SplashView> {

        @Override
        public void onStart() {
            // new Handler() posts to the calling thread's looper, so both delayed tasks run on
            // that thread, at 1 s and 3 s after start.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkNotificationPermission();
                }
            }, 1000);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startUpdateService();
                    loadDistrictData();
                }
            }, 3 * 1000);
        }

        public void checkNotificationPermission() {
            // Prompts only when notifications are disabled. With a null context, it only logs
            // "true".
            if (mContext != null && !NotificationUtils.isNotificationEnabled(mContext)) {
                AlertDialog dialog = AlertDialog.newInstance("提示", "检测到您没有打开通知权限，是否去打开?", "取消", "确定", false);
                dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        // Only button index 1 opens the settings screen. Any other index does
                        // nothing here.
                        if (which == 1) {
                            Intent localIntent = new Intent();
                            // The flag allows the intent to start a new task regardless of the
                            // caller's context.
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // API 9 and up use the app-details settings action with a package URI.
                            // The older branch targets the settings class by name, and together
                            // the two conditions cover every SDK level.
                            if (Build.VERSION.SDK_INT >= 9) {
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= 8) {
                                localIntent.setAction(Intent.ACTION_VIEW);
                                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                            }
                            mView.advance(localIntent);
                        }
                    }
                });
                dialog.show(mView.getMyFragmentManager(), "Notifications");
                Logger.e("通知打开状态：false");
            } else {
                Logger.e("通知打开状态：true");
            }
        }


        //更新APP启动服务
        public void startUpdateService() {
            // Skipped if the activity is gone or finishing, since this runs three seconds after
            // start.
            if (mActivity != null && !mActivity.isFinishing()) {
                try {
                    // From API 26, the service is started with startForegroundService. Any
                    // exception is only printed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mActivity.startForegroundService(new Intent(mContext, MyUpdateService.class));
                    } else {
                        mActivity.startService(new Intent(mContext, MyUpdateService.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void loadDistrictData() {
            // Seeds the table only while it holds no rows, so the asset is parsed once per
            // install. If parsing fails before the save, the next call tries again.
            if (DbManager.getInstance().queryCount(DistrictInfo.class) < 1) {
                try {
                    InputStreamReader inputReader = new InputStreamReader(mActivity.getAssets().open("district.json"), "UTF-8");
                    BufferedReader bufReader = new BufferedReader(inputReader);
                    String line = "";
                    StringBuilder builder = new StringBuilder();
                    while ((line = bufReader.readLine()) != null)
                        builder.append(line.trim());
                    bufReader.close();
                    inputReader.close();

                    // A LinkedHashMap keeps the asset's key order, so rows are saved in file
                    // order.
                    LinkedHashMap<String, DistrictConvert> map = JSON.parseObject(builder.toString(), new TypeReference<LinkedHashMap<String, DistrictConvert>>() {
                    });

                    List<DistrictInfo> list = new ArrayList<DistrictInfo>();
                    for (Map.Entry<String, DistrictConvert> entry : map.entrySet()) {
                        DistrictConvert info = entry.getValue();
                        DistrictInfo districtInfo = new DistrictInfo();
                        districtInfo.id = entry.getKey();
                        districtInfo.name = info.name;
                        districtInfo.code = info.code;
                        // Top-level rows get parentId "0" and the literal string "null" as postal
                        // code. Lower levels take the zip field.
                        districtInfo.parentId = "0";
                        districtInfo.postalCode = "null";
                        list.add(districtInfo);
                        // Flattens up to three levels, with each child's parentId set to its
                        // parent's key. For example, key A with cell B, whose cell holds C, yields
                        // rows A(parent "0"), B(parent A) and C(parent B).
                        if (info.cell != null && info.cell.size() > 0) {
                            for (Map.Entry<String, DistrictConvert> entry2 : info.cell.entrySet()) {
                                DistrictConvert info2 = entry2.getValue();
                                DistrictInfo districtInfo2 = new DistrictInfo();
                                districtInfo2.id = entry2.getKey();
                                districtInfo2.name = info2.name;
                                districtInfo2.code = info2.code;
                                districtInfo2.parentId = districtInfo.id;
                                districtInfo2.postalCode = info2.zip;
                                list.add(districtInfo2);
                                if (info2.cell != null && info2.cell.size() > 0) {
                                    for (Map.Entry<String, DistrictConvert> entry3 : info2.cell.entrySet()) {
                                        DistrictConvert info3 = entry3.getValue();
                                        DistrictInfo districtInfo3 = new DistrictInfo();
                                        districtInfo3.id = entry3.getKey();
                                        districtInfo3.name = info3.name;
                                        districtInfo3.code = info3.code;
                                        districtInfo3.parentId = districtInfo2.id;
                                        districtInfo3.postalCode = info3.zip;
                                        list.add(districtInfo3);
                                    }
                                }
                            }
                        }
                    }
                    Logger.e("DistrictInfo：" + JSON.toJSONString(list));
                    // All rows are saved in one call after the whole tree has been walked.
                    DbManager.getInstance().save(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void loadInterstitial() {
            ApiClient.getScreenAds(new ResultCallback<String>() {
                @Override
                public void onSuccess(String o) {
                    handleAd(o);
                }

                public void handleAd(String data) {
                    // An empty response, a missing "url" key, an empty URL or a detached view all
                    // leave the screen unchanged.
                    if (!TextUtils.isEmpty(data)) {
                        HashMap<String, String> map = JSON.parseObject(data, new TypeReference<HashMap<String, String>>() {
                        });
                        if (map != null && map.containsKey("url") && mView != null) {
                            String url = map.get("url");
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(mContext, InterstitialActivity.class);
                                // The extras are positional: p0 is the ad URL, p1 a fixed source
                                // tag, and p2 the ad id.
                                intent.putExtra("p0", url);
                                intent.putExtra("p1", "cybggcp-android");
                                // Integer.valueOf requires "id" to hold a decimal integer string.
                                intent.putExtra("p2", Integer.valueOf(map.get("id")));
                                mView.advance(intent);
                            }
                        }
                    }
                }
            });
        }

        public boolean handleUserMessage() {
            // The pending push payload is a JSON object stored in SharedUtils under
            // "UserMessageReceiver".
            String message = SharedUtils.getString("UserMessageReceiver", "");
            if (!TextUtils.isEmpty(message)) {
                // Cleared before parsing so that each stored message is acted on at most once.
                SharedUtils.put("UserMessageReceiver", "");
                Map<String, String> map = JSON.parseObject(message, new TypeReference<Map<String, String>>() {
                });
                // Without a view or a topic_type, the method reports false and the message is
                // still consumed.
                if (mView != null && map.containsKey("topic_type")) {
                    String type = map.get("topic_type").trim();
                    String tid = null;
                    // tid stays null without topic_id. The cases using Integer.parseInt need a
                    // decimal topic_id, while the others pass tid as a string.
                    if (map.containsKey("topic_id"))
                        tid = map.get("topic_id").trim();
                    switch (type) {
                        case "article":
                            mView.advance(NewsDetailActivity.class, Integer.parseInt(tid));
                            break;
                        case "video":
                            mView.advance(VideoDetailActivity.class, Integer.parseInt(tid));
                            break;
                        case "wenda":
                            mView.advance(QAndADetailActivity.class, Integer.parseInt(tid));
                            break;
                        case "topic":
                            mView.advance(TopicActivity.class, Integer.parseInt(tid));
                            break;
                        case "video_train":
                            mView.advance(TrainMediaDetailActivity.class, "视频详情", tid);
                            break;
                        case "article_train":
                            mView.advance(TrainMediaDetailActivity.class, "专题详情", tid);
                            break;
                        case "url":
                            mView.advance(WebActivity.class, "", tid);
                            break;
                        case "project":
                            mView.advance(BusinessDetailsActivity.class, tid, "cybxm-android");
                            break;
                        case "chuangTv":
                            // This case and "reservation" forward the whole raw message on
                            // "goBusinessTV" instead of opening a screen.
                            RxBus.get().post("goBusinessTV", message);
                            break;
                        case "reservation":
                            RxBus.get().post("goBusinessTV", message);
                            break;
                        case "notify":
                            // The message-centre and manuscript cases open only when "UserIsLogin"
                            // is true. Otherwise nothing opens, but the method still returns true.
                            if (SharedUtils.getBoolean("UserIsLogin", false))
                                mView.advance(UserMessageActivity.class, "", 1);
                            break;
                        case "notice":
                            if (SharedUtils.getBoolean("UserIsLogin", false))
                                mView.advance(UserMessageActivity.class, "", 3, tid);
                            break;
                        case "article_refuse":
                            if (SharedUtils.getBoolean("UserIsLogin", false))
                                mView.advance(ManuscriptStypeActivity.class, "我的文章", 0);
                            break;
                        case "video_refuse":
                            if (SharedUtils.getBoolean("UserIsLogin", false))
                                mView.advance(ManuscriptStypeActivity.class, "我的视频", 1);
                            break;
                        case "answer":
                            mView.advance(AnswerDetailActivity.class, Integer.parseInt(tid));
                            break;
                        case "imageText":
                            // Image-text posts open the Q&A detail screen with extra fixed
                            // arguments.
                            mView.advance(QAndADetailActivity.class, Integer.parseInt(tid), "cybtwxq-android", 0, 700);
                            break;
                        case "special":
                            mView.advance(TopicDetailActivity.class, Integer.parseInt(tid));
                            break;
                        case "audio_train":
                            mView.advance(AudioDetailActivity.class, Integer.parseInt(tid));
                            break;
                        case "subject":
                            mView.advance(TopicCourseActivity.class, Integer.parseInt(tid));
                            break;
                    }
                    // True for any topic_type, including values that match no case, because the
                    // message has already been consumed.
                    return true;
                } else {
                    // The view is missing or the message has no topic_type.
                    return false;
                }

            } else
                return false;
        }

    }
}
