package com.cyrodor.chuangyebao.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.tools.ScreenUtils;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.MediaStoreInfo;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.FileUtils;

/**
 * Lets the user pick a local video and preview it. onStart builds the grid divider, a TXVodPlayer
 * inside a TXCloudVideoView, and disabled playback controls, then loadData lists MediaStore videos
 * whose duration lies within the configured range, newest first. Tapping a grid item sets
 * videoPath and starts playback. The player's begin event enables the controls, and its progress
 * events drive the seek bar unless a drag is under way. The seek bar's tag is the state shared
 * between onStartTrackingTouch, onPlayEvent and onStopTrackingTouch. onStart must run before any
 * clicks, because it creates the player and the itemSpacing that the adapter reads.
 */
public interface VideoSelectContract {

  interface VideoSelectView extends BaseListContract.BaseView {
    void setStatus(int statusBarStatus);

    FrameLayout getPlayerContainer();

    ImageView getPlayButton();

    SeekBar getSeekBar();

    ProgressBar getLoadingBar();

    TextView getCurrentTimeText();

    TextView getDurationText();
  }

  class VideoSelectPresenter extends BaseListContract.BasePresenter2<VideoSelectView> implements View.OnTouchListener,
      ITXVodPlayListener, SeekBar.OnSeekBarChangeListener {

    private String videoPath;
    int itemSpacing;
    VideoFromPhotoAdapter photoVideoAdapter;
    private TXVodPlayer player;
    private TXCloudVideoView videoView;
    private FrameLayout playerContainer;

    @Override public int getListType() {
      return 2;
    }

    @Override public void onStart() {
      super.onStart();
      playerContainer = mView.getPlayerContainer();
      // With COMPLEX_UNIT_PX, applyDimension returns its input unchanged, so this is the dp_2
      // resource already converted to pixels, truncated to an int.
      itemSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
          mActivity.getResources().getDimension(R.dimen.dp_2), mActivity.getResources().getDisplayMetrics());
      // Draws gaps of itemSpacing pixels in opaque black between grid cells.
      divider = new BaseRecyclerDivider(false, itemSpacing, 0xff000000);
      divider.setIncludeStartEdge(false);
      recyclerView.addItemDecoration(divider);

      // Controls stay disabled until the player reports that playback has begun.
      mView.getPlayButton().setEnabled(false);
      mView.getSeekBar().setEnabled(false);
      mView.getSeekBar().setOnSeekBarChangeListener(this);
      mView.getLoadingBar().setVisibility(View.GONE);
      videoView = new TXCloudVideoView(mContext);
      playerContainer.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT));
      player = new TXVodPlayer(mContext);
      player.setPlayerView(videoView);
      if (ApkUtils.lacksPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        String sdAppSdPath = FileUtils.getAppSdPath(5);
        TXVodPlayConfig config = new TXVodPlayConfig();
        config.setCacheFolderPath(sdAppSdPath);
        config.setMaxCacheItems(20);
        player.setConfig(config);
      }
      player.setRenderMode(1);
      player.setRenderRotation(0);
      player.setVodListener(this);
      loadData();
    }

    /**
     * A null cursor leaves the grid without an adapter, while an empty list still installs an
     * adapter with no items.
     */
    @Override public void loadData() {
      List<MediaStoreInfo> mediaStoreInfos = loadLocalVideos();
      if (mediaStoreInfos != null) {
        photoVideoAdapter = new VideoFromPhotoAdapter(mActivity, getSpanCount());
        photoVideoAdapter.notifyDataChangedAfterLoadMore(mediaStoreInfos);
        setAdapterWithLoadMore(photoVideoAdapter, false);
      }
    }

    //加载本地视频文件
    private List<MediaStoreInfo> loadLocalVideos() {
      ContentResolver resolver = mActivity.getContentResolver();
      Uri tableUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      String[] attrs = new String[]{
          MediaStore.Video.Media.DISPLAY_NAME,
          MediaStore.Video.Media.DURATION,
          MediaStore.Video.Media.DATA,
          MediaStore.Video.Media.SIZE,
          MediaStore.Video.Media.ARTIST,
          MediaStore.Video.Media._ID
      };
      String[] thumAttrs = new String[]{
          MediaStore.Video.Thumbnails.DATA,
          MediaStore.Video.Thumbnails.VIDEO_ID
      };
      int minDuration = mContext.getResources().getInteger(R.integer.video_min_duration);
      int maxDuration = mContext.getResources().getInteger(R.integer.video_max_duration);
      // Builds "duration>=? and duration<=?" with the min and max integer resources as arguments,
      // so both bounds are inclusive.
      String selection = attrs[1] + ">=? and " + attrs[1] + "<=?";
      String[] selArgs = new String[]{String.valueOf(minDuration), String.valueOf(maxDuration)};
      String sortOrder = MediaStore.Video.Media.DATE_ADDED + " desc";
      Cursor cursor = resolver.query(tableUri, attrs, selection, selArgs, sortOrder);
      List<MediaStoreInfo> videoList = null;
      if (cursor != null) {
        videoList = new ArrayList<>();
        // Only name, duration, path and size are copied into each item.
        while (cursor.moveToNext()) {
          MediaStoreInfo info = new MediaStoreInfo();
          info.name = cursor.getString(cursor.getColumnIndex(attrs[0]));
          info.duration = cursor.getLong(cursor.getColumnIndex(attrs[1]));
          info.path = cursor.getString(cursor.getColumnIndex(attrs[2]));
          info.size = cursor.getLong(cursor.getColumnIndex(attrs[3]));
          videoList.add(info);
        }
        cursor.close();
      }
      return videoList;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
      return false;
    }

    /**
     * Plays whatever videoPath the last item click set. The button switches to the stop icon only
     * if startPlay does not throw; otherwise the message is logged and shown, and the icon stays
     * as it was.
     */
    public void startPlayback() {
      try {
        player.startPlay(videoPath);
        mView.getPlayButton().setImageResource(R.drawable.stop_lw);
      } catch (Exception e) {
        Logger.e(e.getMessage());
        mView.showMessage(e.getMessage());
      }
    }

    public void pausePlayback() {
      player.pause();
      mView.getPlayButton().setImageResource(R.drawable.v_paly_control);
    }

    public boolean isPlaying() {
      return player.isPlaying();
    }

    //连接事件通知
    @Override public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

    }

    //播放事件通知
    @Override public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
      // Only the begin and progress cases touch the view; every other case only logs. Both of
      // those cases return early when the view is gone.
      switch (event) {
        case 2001:
          Logger.e("已经连接服务器");
          break;
        case 2002:
          Logger.e("已经连接服务器，开始拉流（仅播放RTMP地址时会抛送）");
          break;
        case 2003:
          Logger.e("网络接收到首个可渲染的视频数据包(IDR)");
          break;
        case 2004:
          // Playback has begun, so the controls that onItemClick2 disabled are enabled again and
          // the loading bar is hidden.
          Logger.e("视频播放开始，如果有转菊花什么的这个时候该停了");
          if (mView == null) return;
          mView.getPlayButton().setEnabled(true);
          mView.getSeekBar().setEnabled(true);
          mView.getLoadingBar().setVisibility(View.GONE);
          break;
        case 2005:
          Logger.e("视频播放进度，会通知当前播放进度、加载进度 和总体时长");
          // All three values are in milliseconds. For example, progress 15000 with duration 60000
          // sets the seek bar max to 60000 and its position to 15000, and both labels are
          // formatted by DateUtils.formatDuration.
          int progress = param.getInt("EVT_PLAY_PROGRESS_MS");
          int playable = param.getInt("EVT_PLAYABLE_DURATION_MS");
          int duration = param.getInt("EVT_PLAY_DURATION_MS");
          if (mView == null) return;
          // A non-null tag means the user is dragging, so progress events skip the update and do
          // not pull the thumb away from the finger.
          if (mView.getSeekBar().getTag() == null) {
            mView.getSeekBar().setMax(duration);
            mView.getSeekBar().setProgress(progress);
            mView.getDurationText().setText(DateUtils.formatDuration(duration));
            mView.getCurrentTimeText().setText(DateUtils.formatDuration(progress));
          }
          break;
        case 2006:
          Logger.e("视频播放结束");
          if (mView == null) return;
          break;
        case -2301:
          Logger.e("网络断连,且经多次重连亦不能恢复,更多重试请自行重启播放");
          break;
        case 2009:
          Logger.e("视频分辨率改变");
          break;
        case 2011:
          Logger.e("MP4视频旋转角度");
          break;
        case 2007:
          Logger.e("视频播放Loading，如果能够恢复，之后会有 PLAY_EVT_PLAY_BEGIN 事件");
          break;
        case 2105:
          Logger.e("当前视频播放出现卡顿");
          break;
        case 2101:
          Logger.e("当前视频帧解码失败");
          break;
        case 2102:
          Logger.e("当前音频帧解码失败");
          break;
        case 2103:
          Logger.e("网络断连, 已启动自动重连 (重连超过三次就直接抛送 PLAY_ERR_NET_DISCONNECT 了)");
          break;
        case 2104:
          Logger.e("网络来包不稳：可能是下行带宽不足，或由于主播端出流不均匀");
          break;
        case 2106:
          Logger.e("硬解启动失败，采用软解");
          break;
        case 2107:
          Logger.e("当前视频帧不连续，可能丢帧");
          break;
        case 3001:
          Logger.e("RTMP-DNS解析失败（仅播放RTMP地址时会抛送）");
          break;
        case 3002:
          Logger.e("RTMP服务器连接失败（仅播放RTMP地址时会抛送）");
          break;
        case 3003:
          Logger.e("RTMP服务器握手失败（仅播放RTMP地址时会抛送）");
          break;
      }
    }

    @Override public void onDestroy() {
      super.onDestroy();
      if (player != null) {
        // Playback is stopped before the player and view references are dropped; the view's own
        // onDestroy releases the rendering surface.
        player.stopPlay(true);
        player = null;
      }
      if (videoView != null) {
        videoView.onDestroy();
        videoView = null;
      }
    }

    /**
     * Returns null when the grid has no adapter or nothing has been picked yet (checkedPosition
     * -1).
     */
    public MediaStoreInfo getSelectedItem() {
      if (photoVideoAdapter != null && photoVideoAdapter.checkedPosition != -1) {
        return (MediaStoreInfo) photoVideoAdapter.getItem(photoVideoAdapter.checkedPosition);
      }
      return null;
    }

    /**
     * Only user drags seek. The seek bar works in milliseconds and seek takes seconds, so integer
     * division drops the remainder: 15750 seeks to 15.
     */
    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean formUser) {
      if (formUser) {
        mView.getCurrentTimeText().setText(DateUtils.formatDuration(progress));
        player.seek(progress / 1000);
      }
    }

    /**
     * The tag marks a drag in progress, which blocks progress updates, and the player pauses until
     * the finger lifts.
     */
    @Override public void onStartTrackingTouch(SeekBar seekBar) {
      seekBar.setTag("fromUser");
      player.pause();
    }

    /**
     * Clearing the tag lets progress events update the bar again after playback resumes.
     */
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
      seekBar.setTag(null);
      player.resume();
      mView.getPlayButton().setImageResource(R.drawable.stop_lw);
    }

    @Override public void onItemClick2(int position) {

      // Tapping the item that is already selected neither redraws nor restarts playback.
      if (photoVideoAdapter.checkedPosition == position) return;

      photoVideoAdapter.checkedPosition = position;
      // The whole list is redrawn so that the old item loses its check mark and the new one gains
      // it.
      photoVideoAdapter.notifyDataSetChanged();
      videoPath = ((MediaStoreInfo) photoVideoAdapter.getDatas().get(position)).path;
      mView.setStatus(0);
      // Controls are disabled and the loading bar shown until the player's begin event reverses
      // both.
      mView.getPlayButton().setEnabled(false);
      mView.getSeekBar().setEnabled(false);
      mView.getLoadingBar().setVisibility(View.VISIBLE);
      startPlayback();
    }

    /**
     * Grid adapter with square cells: itemWidth = (screenWidth - itemSpacing * (spanCount - 1)) /
     * spanCount. For example, a 1080 px screen with a 6 px spacing and 3 columns gives (1080 - 12)
     * / 3 = 356.
     */
    class VideoFromPhotoAdapter extends BaseRecyclerAdapter {

      public int checkedPosition = -1;
      int itemWidth;

      public VideoFromPhotoAdapter(Context context, int spanCount) {
        super(context, R.layout.item_pulish_video_from_photo);
        itemWidth = (ScreenUtils.getScreenWidth(mContext) - itemSpacing * (spanCount - 1)) / spanCount;
      }

      @Override protected View onCreateDefView(ViewGroup parent, int viewType) {
        View view = super.onCreateDefView(parent, viewType);
        //修改adapter中的高度
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemWidth));
        return view;
      }

      @Override protected void setItemData(ViewHolderHelper helper, int position, Object item) {
        bindItem(helper, position, (MediaStoreInfo) item);
      }

      protected void bindItem(ViewHolderHelper helper, int position, MediaStoreInfo entry) {
        // The check mark is shown only on the cell whose position equals checkedPosition.
        helper.setVisibility(R.id.ivChecked_adapter_video_from_photo, position == checkedPosition);
        ImageView imageView = (ImageView) helper.getView(R.id.ivImg_adapter_video_from_photo);
        Glide.with(mContext)
            .load(new File(entry.path))
            .into(imageView);
        // The millisecond duration is cast to int before formatting for the time label.
        helper.setText(R.id.tvTime_adapter_video_from_photo, DateUtils.formatDuration((int) entry.duration));
      }
    }
  }
}
