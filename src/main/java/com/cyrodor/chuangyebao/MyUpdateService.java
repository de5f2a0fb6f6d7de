/*
 * Checks the server for a newer app version, offers it in an upgrade dialog on the current
 * activity, downloads the package with a progress notification, and hands the file to the system
 * installer. onStartCommand builds the notification manager and builder, and on Android O and
 * later starts the service in the foreground; download relies on both. checkUpdate sets
 * forceUpdate, which stopAndExit later reads to decide whether to close the app as well as the
 * service. showUpgradeDialog stores the dialog that the download callbacks dismiss and update.
 * Once the version request ends, syncConfig fetches the upload and app configuration strings into
 * SharedUtils.
 */
package com.cyrodor.chuangyebao;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.cyrodor.chuangyebao.bean.VersionInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.dialog.AppUpgradeDialog;

import java.io.File;

import org.lorsanex.footstone.BaseUpdateService;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class MyUpdateService extends BaseUpdateService {
    /**
     * True only when the server marked a newer version with isupdate == 1; stopAndExit uses it to
     * decide whether to call killAll after stopping.
     */
    private boolean forceUpdate;
    private MyApplication application;
    /**
     * Assigned only when showUpgradeDialog finds a live activity; the download callbacks dismiss
     * it and write progress hints into it.
     */
    private AppUpgradeDialog upgradeDialog;

    /**
     * The download notification uses ID 3 and the foreground notification uses ID 4, so progress
     * updates never replace the foreground notification.
     */
    private static int notificationId = 3;
    private static int foregroundId = 4;

    /**
     * One builder is shared by every notification this service posts, so title, text, progress and
     * content intent carry over between notify calls unless they are reset.
     */
    private NotificationCompat.Builder notificationBuilder = null;
    private NotificationManager notificationManager = null;

    /**
     * Rebuilds the notification tools on each start command. On O and later, the "upgrade" channel
     * must be registered before anything is posted with this builder, and startForeground makes
     * the service a foreground service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.e("StartCommand:StartCommand");
        application = (MyApplication) getApplication();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, "upgrade");
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setContentTitle("创业快讯正在运行").setSmallIcon(R.mipmap.ic_launcher);
            createNotificationChannel("upgrade", "更新", NotificationManager.IMPORTANCE_LOW);//两个参数的id要保持一致
            startForeground(foregroundId, notificationBuilder.build());
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the channel name from the manifest meta-data and sends it with the version request.
     * Success is routed to handleVersion and failure stops the service. syncConfig is chained to
     * onFinish, so the config sync follows the version request whatever its outcome.
     */
    @Override
    public void checkUpdate() {
        String channelName = (String) ApkUtils.getMetaData(getBaseContext(), "UMENG_CHANNEL");
        ApiClient.checkVersion(channelName, new ResultCallback<VersionInfo>() {
            @Override
            public void onSuccess(VersionInfo data) {
                handleVersion(data);
            }

            public void handleVersion(VersionInfo data) {
                // Resetting the flag first stops a stale true from an earlier check from surviving
                // a null or not-newer response.
                SharedUtils.put("isHaveVersion", false);

                if (data != null) {
                    // Only a strictly greater server number counts as an update: with appnum 12
                    // and installed code 11 the dialog shows, while 11 against 11 is treated as up
                    // to date.
                    if (data.appnum > ApkUtils.getVersionCode()) {
                        SharedUtils.put("isHaveVersion", true);

                        forceUpdate = data.isupdate == 1;
                        showUpgradeDialog(data.remark, data.appurl);//弹出的升级提示框
                        // For an update, versionName holds the server's appcode; on every other
                        // path it holds the new_version string resource.
                        SharedUtils.put("versionName", data.appcode);
                    } else {
                        stopAndExit(getResources().getString(R.string.new_version));
                        SharedUtils.put("versionName", getResources().getString(R.string.new_version));
                    }
                } else {
                    stopAndExit(getResources().getString(R.string.new_version));
                    SharedUtils.put("versionName", getResources().getString(R.string.new_version));
                }
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);

                SharedUtils.put("isHaveVersion", false);

                stopAndExit(errorMsg);
                SharedUtils.put("versionName", getResources().getString(R.string.new_version));
            }

            @Override
            public void onFinish() {
                super.onFinish();

                syncConfig();
            }
        });
    }

    @Override
    public void postProgress(String str) {
    }

    /**
     * Does nothing when there is no current activity or it is finishing; in that case no dialog
     * appears and the service is not stopped here.
     */
    private void showUpgradeDialog(String content, final String url) {
        final Activity activity = application.getAppComponent().appManager().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            upgradeDialog = AppUpgradeDialog.newInstance("发现新版本，赶快升级吧", content, forceUpdate, url);
            upgradeDialog.setOnItemListener(new AppUpgradeDialog.OnUpgradeListener() {
                @Override
                public void onUpgradeAction(int action, boolean isForce, String link) {
                    // Action 1 means skip and action 2 means upgrade; other values are ignored.
                    // Skipping a forced update still goes through stopAndExit, which then calls
                    // killAll because forceUpdate is true. The download uses the captured url, not
                    // the link argument.
                    switch (action) {
                        case 1:
                            //跳过更新
                            if (isForce) stopAndExit("请更新后再使用APP");
                            else stopAndExit("稍后再说");
                            break;
                        case 2:
                            //更新
                            download(url);
                            break;
                    }
                }
            });
            upgradeDialog.show(activity.getFragmentManager(), "VersionUpdate");
        }
    }

    /**
     * Posts a 0% progress notification, then fetches the URL into a File. onLoading updates the
     * notification and the dialog, onDownloaded launches the installer, and onError marks the
     * notification as failed; both terminal paths end in stopAndExit.
     */
    @Override
    public void download(String url) {
        notificationBuilder.setContentTitle("创业快讯").setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentText("正在下载");
        notificationBuilder.setProgress(100, 0, false);

        notificationManager.notify(notificationId, notificationBuilder.build());

        ApiClient.getDirect(url, null, new ResultCallback<File>() {
            @Override
            public void onSuccess(File data) {
                onDownloaded(data);
            }

            // Dismisses the dialog, builds an install intent for the file, starts it, and turns
            // the notification into a tappable "done" entry that reopens the same intent.
            public void onDownloaded(File data) {
                Logger.e("file" + data.getAbsolutePath());

                upgradeDialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(MyUpdateService.this, "com.cyrodor.chuangyebao.provider", data);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // On O and later each app needs its own permission to install packages. When
                    // that permission is missing, the settings screen is opened, and the installer
                    // intent below is still started straight afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //判断是否具有安装权限
                        boolean canInstall = getPackageManager().canRequestPackageInstalls();
                        if (!canInstall) {
                            //请求安装未知应用来源的权限
                            openUnknownSourcesSettings();
                        }
                    }
                } else {
                    uri = Uri.fromFile(data);
                    // NEW_TASK is required because the activity is started from a Service context
                    // rather than an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                startActivity(intent);

                // Tapping the finished notification re-sends the install intent; setAutoCancel
                // from onStartCommand removes the notification on tap.
                PendingIntent contentIntent = PendingIntent.getActivity(MyUpdateService.this, 0, intent, 0);
                notificationBuilder.setContentIntent(contentIntent);
                // A 0/0 progress with indeterminate false removes the progress bar from the
                // notification.
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setContentText("下载完成");

                notificationManager.notify(notificationId, notificationBuilder.build());

                stopAndExit("");
            }

            // The percentage is computed in long arithmetic with multiplication first: 2,500,000
            // of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25, which is shown in both the
            // notification and the dialog hint.
            @Override
            public void onLoading(long currentSize, long totalSize, float progress, long networkSpeed) {
                int percent = (int) (currentSize * 100 / totalSize);

                notificationBuilder.setProgress(100, percent, false);
                notificationBuilder.setContentText("已下载" + percent + "%");

                notificationManager.notify(notificationId, notificationBuilder.build());

                upgradeDialog.setUpgradeHint("正在下载...(" + percent + "%)");

                Logger.e("currentSize1:" + currentSize + " totalSize1:" + totalSize + " progress1:" + progress + " networkSpeed1:" + networkSpeed);
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);

                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setContentText("下载失败");

                notificationManager.notify(notificationId, notificationBuilder.build());

                stopAndExit("");
            }
        });
    }

    /**
     * Sends two independent requests, and each stores its raw string response under its own
     * SharedUtils key. Only the app-config callback overrides onError to log the failure.
     */
    public void syncConfig() {
        ApiClient.getUploadConfig(new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                saveUserConfig(data);
            }

            public void saveUserConfig(String info) {
                // 更新文件上传配置
                SharedUtils.put("UserFileConfig", info);
            }

        });

        ApiClient.getAppConfig(new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                saveAppConfig(data);
            }

            public void saveAppConfig(String info) {
                // 更新AppConfig配置
                SharedUtils.put("AppConfig", info);
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                Logger.e(errorMsg);
            }
        });
    }

    /**
     * Always stops the service first. When the update was forced, it also shows a toast and calls
     * killAll on the app manager, so skipping or finishing a forced update does not leave the app
     * in use.
     */
    public void stopAndExit(String msg) {
        stopSelf();

        if (forceUpdate) {
            ToastUtils.show(getBaseContext(), "此次更新了较多内容，请完成本次更新后再使用App");
            // 强制更新，而不是跳过
            application.getAppComponent().appManager().killAll();
        }
    }

    private void openUnknownSourcesSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Called only from inside the O-or-later check in onStartCommand.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Removes the foreground state and its notification on O and later, mirroring the
     * startForeground call, which has the same guard.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

}
