/*
 * Records a voice clip of up to 60 seconds as MP3 and reports it through RxBus. Tapping the red
 * control starts the MP3Recorder and a one-second Handler tick that updates the elapsed-time
 * label. Tapping the blue control, or reaching the 60th tick, calls adjustWindowSize, which stops
 * recording, posts a JSON map under the "AudioComplete" event and dismisses. onDismiss also
 * cancels the tick and stops the recorder, so any other way of closing ends recording too. The
 * handler field doubles as a flag: once it is null, the timer does nothing.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.czt.mp3recorder.MP3Recorder;
import com.cyrodor.chuangyebao.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ToastUtils;

public class AskAudioDialog extends BaseDialog {

    @BindView(R.id.tv_audio_time)
    TextView tvAudioTime;
    @BindView(R.id.iv_record_red)
    ImageView ivRecordRed;
    @BindView(R.id.iv_record_blue)
    ImageView ivRecordBlue;
    @BindView(R.id.rl_record)
    RelativeLayout rlRecord;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.tv_record60)
    TextView tvRecord60;
    private MP3Recorder recorder;

    /**
     * Each argument is stored under "p" plus its index, e.g. two params go to "p0" and "p1"; every
     * non-null param must be Serializable or the cast throws ClassCastException, and a null or
     * empty array yields an empty bundle.
     */
    public static AskAudioDialog newInstance(Object... params) {
        AskAudioDialog dialog = new AskAudioDialog();
        Bundle args = new Bundle();
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                args.putSerializable("p" + i, (Serializable) params[i]);
            }
        }
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
    }

    @Override
    @OnClick({R.id.iv_record_red, R.id.iv_record_blue})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record_red:
                // The recorder is created lazily and reused on later starts.
                if (recorder == null)
                    recorder = new MP3Recorder();
                // If start fails, the break skips scheduling the timer and the view swap, leaving
                // the red control visible for another try.
                try {
                    recorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                // The first tick runs one second after start, so the label reads 0:00 until then.
                handler.postDelayed(timerTask, 1000);
                tvAudioTime.setText("0:00");
                ivRecord.setVisibility(View.VISIBLE);
                tvRecord60.setVisibility(View.VISIBLE);
                // Swapping red for blue turns the same spot into the stop control.
                ivRecordRed.setVisibility(View.GONE);
                ivRecordBlue.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_record_blue:
                adjustWindowSize();
                break;
        }
    }

    /**
     * Counts elapsed seconds of recording; it is also sent as fileLength.
     */
    private int tickCount = 0;
    /**
     * Set to null when recording ends or the dialog is dismissed; the tick task checks it and
     * stops rescheduling.
     */
    private Handler handler = new Handler();
    private Runnable timerTask = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            if (handler == null) return;
            tickCount++;
            // On the 60th tick the recording is finished instead of showing 0:60, so the label
            // stops at 0:59 while fileLength is reported as 60.
            if (tickCount == 60) {
                ToastUtils.show(activity, R.string.audio60);
                adjustWindowSize();
                return;
            }
            if (tvAudioTime == null) return;
            // Formats seconds as m:ss with a zero pad below ten, e.g. tick 7 gives "0:07" and tick
            // 42 gives "0:42"; this only holds under a minute, which the check above ensures.
            tvAudioTime.setText("0:" + (tickCount > 9 ? String.valueOf(tickCount) : "0" + tickCount));
            Logger.e("volume:" + recorder.getRealVolume());
            // Re-posting itself makes the task repeat every second until its callbacks are removed
            // or the handler is cleared.
            handler.postDelayed(this, 1000);
        }
    };

    // Stops recording, publishes the recorded file info and closes the dialog.
    private void adjustWindowSize() {
        if (recorder != null) {
            recorder.stop();
        }
        // Cancelling the pending tick before publishing keeps the timer from firing again after
        // the result is sent.
        if (handler != null) {
            handler.removeCallbacks(timerTask);
            handler = null;
        }
        HashMap<String, Object> metadata = new HashMap<>();
        metadata.put("filePath", recorder.getFilePath());
        metadata.put("fileLength", tickCount);
        metadata.put("audioLength", tvAudioTime.getText().toString());
        // Subscribers receive a JSON string such as
        // {"filePath":...,"fileLength":12,"audioLength":"0:12"}; key order follows HashMap
        // iteration and is not fixed.
        RxBus.get().post("AudioComplete", JSON.toJSONString(metadata));
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Same cleanup as in adjustWindowSize, so closing the dialog any other way also halts the
        // timer and the recorder.
        if (handler != null) {
            handler.removeCallbacks(timerTask);
            handler = null;
        }
        if (recorder != null) {
            recorder.stop();
        }
        super.onDismiss(dialog);
    }

    @Override
    public boolean shouldAdjustWindow() {
        return true;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_ask_audio;
    }
}
