/*
 * Plays one audio file at a time through a single MediaPlayer, releasing the previous player
 * whenever a new source is set, and can run an AnimationDrawable while sound plays. startPlay
 * prepares asynchronously and playback begins in onPrepared; prepare loads synchronously and
 * leaves playback to restart. While isStart is set, a Timer checks twice a second whether the
 * player is playing and posts progress to the listener through the Handler. Pause, stop,
 * completion and errors end that timer.
 */
package com.czt.mp3recorder;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.lorsanex.footstone.log.Logger;

public class MP3Player {

    private MediaPlayer mediaPlayer = new MediaPlayer();
    private OnMP3PlayerListener onMP3PlayerListener;
    private AnimationDrawable animationDrawable;

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Bound to the Looper of the thread that constructs the player, so progress and error
     * callbacks posted through it run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * True while a Timer runs; it stops startTimer from scheduling a second one and makes
     * already-posted progress updates skip reporting after stopTimer.
     */
    private boolean isStart;
    // Set once the current source is prepared; start() is refused while preparing or after stop().
    private boolean prepared;

    private Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            // isStart is checked again because posted progress updates are never removed from the
            // handler, so one queued before stopTimer still runs.
            if (onMP3PlayerListener != null && isStart) {
                Logger.e("Logger updateProgress " + mediaPlayer.getCurrentPosition()+ "--" + mediaPlayer.getDuration());
                onMP3PlayerListener.updateProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
        }
    };

    /**
     * Reports a source that cannot be read as the player reports its own errors: posted, so it
     * arrives after the caller of startPlay has set its own playing state.
     */
    private Runnable errorUi = new Runnable() {
        @Override
        public void run() {
            if (onMP3PlayerListener != null) {
                onMP3PlayerListener.onError(null);
            }
        }
    };

    /**
     * Runs the task at once and then every 500 ms on the Timer's own thread; does nothing if a
     * timer is already running.
     */
    private void startTimer() {
        Logger.e("Logger startTimer 111");
        if (!isStart) {
            Logger.e("Logger startTimer 222");
            isStart = true;
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.e("Logger TimerTask 333");
                    // The field is read once so the null check and isPlaying use the same player
                    // even if startPlay or destroy replace it meanwhile; a player in a state where
                    // isPlaying throws counts as not playing.
                    MediaPlayer player = mediaPlayer;
                    boolean playing;
                    try {
                        playing = player != null && player.isPlaying();
                    } catch (IllegalStateException e) {
                        playing = false;
                    }
                    if (playing) {
                        Logger.e("Logger TimerTask 444");
                        long curuptime = SystemClock.uptimeMillis();
                        // Rounds up to the next whole second of uptime: at 12345 ms, 12345 % 1000
                        // is 345, so the update runs at 12345 + 655 = 13000; ticks at 12345 and
                        // 12845 both target 13000.
                        long nexttime = curuptime + (1000 - curuptime % 1000);
                        handler.postAtTime(runnableUi, nexttime);
                    } else {
                        Logger.e("Logger TimerTask 555");
                    }
                }
            };
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0,500);
        }
    }

    private void stopTimer() {
        Logger.e("Logger stopTimer 111");
        if (mTimer != null && isStart) {
            Logger.e("Logger stopTimer 222");
            isStart = false;
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    /**
     * Does nothing for an empty or null path. Otherwise the current player is stopped and
     * released, and the new source is prepared asynchronously, with onPrepared starting playback
     * and calling onStart. The timer starts at once, but its ticks post nothing until the player
     * plays.
     */
    public void startPlay(String path, final AnimationDrawable animationDrawable) {
        if (!TextUtils.isEmpty(path)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (this.animationDrawable != null) {
                    this.animationDrawable.stop();
                    this.animationDrawable.selectDrawable(0);
                }
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                prepared = false;
                mediaPlayer.prepareAsync();
                initMediaPlayerListener();
                startTimer();
                // 设置播放音频的动画效果
                if (animationDrawable != null) {
                    // The stored animation is replaced only when a new one is given; with null,
                    // the earlier one stays referenced.
                    this.animationDrawable = animationDrawable;
                    this.animationDrawable.start();
                }
            } catch (IOException e) {
                // For an unreadable source the new player is released, leaving mediaPlayer null,
                // and errorUi reports onError(null) after this call returns.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                handler.post(errorUi);
            }
        }
    }

    /**
     * Replaces the player as startPlay does but prepares on the calling thread, blocking until the
     * source is loaded; it starts neither playback nor an animation, leaving both to restart.
     */
    public void prepare(String path,final AnimationDrawable animationDrawable) {
        if (!TextUtils.isEmpty(path)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (this.animationDrawable != null) {
                    this.animationDrawable.stop();
                    this.animationDrawable.selectDrawable(0);
                }
                mediaPlayer.stop();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                prepared = true;
                initMediaPlayerListener();
                startTimer();
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                handler.post(errorUi);
            }
        }
    }

    /**
     * Must run after mediaPlayer is assigned, since it dereferences the field; startPlay and
     * prepare call it for each new player.
     */
    public void initMediaPlayerListener() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                if (onMP3PlayerListener != null) {
                    onMP3PlayerListener.onStart(mediaPlayer);
                }
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Ends progress updates and shows the animation's first frame again.
                stopTimer();
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
                if (onMP3PlayerListener != null) {
                    onMP3PlayerListener.onCompletion(mediaPlayer);
                }
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onMP3PlayerListener != null) {
                    onMP3PlayerListener.onSeekComplete(mp);
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopTimer();
                if (onMP3PlayerListener != null) {
                    onMP3PlayerListener.onError(mediaPlayer);
                }
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with onCompletion.
                return true;
            }
        });
    }

    /**
     * A seek requested during playback is ignored.
     */
    public void seekToPos(int pos) {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(pos);
        }
    }

    /**
     * Resumes after pause or prepare; does nothing while already playing.
     */
    public void restart() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            if (this.animationDrawable != null) {
                this.animationDrawable.start();
            }
            // While the source is still preparing, onPrepared starts playback.
            if (prepared) {
                mediaPlayer.start();
            }
            startTimer();
        }
    }

    /**
     * The timer is stopped even when nothing was playing.
     */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (this.animationDrawable != null) {
                this.animationDrawable.stop();
                this.animationDrawable.selectDrawable(0);
            }
            mediaPlayer.pause();
        }
        stopTimer();
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            if (this.animationDrawable != null) {
                this.animationDrawable.stop();
                this.animationDrawable.selectDrawable(0);
            }
            mediaPlayer.stop();
            // prepared is cleared only when playback was actually stopped here.
            prepared = false;
        }
        stopTimer();
    }

    /**
     * Stops first so the timer and animation end, then releases the player; afterwards
     * getMediaPlayer returns null and isPlaying false, and a later startPlay or prepare creates a
     * new player.
     */
    public void destroy() {
        if (mediaPlayer != null) {
            stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mTimer = null;
            mTimerTask = null;
        }
    }

    public boolean isPlaying() {
        if (mediaPlayer != null){
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setOnMP3PlayerListener(OnMP3PlayerListener mp3PlayerListener) {
        this.onMP3PlayerListener = mp3PlayerListener;
    }

    public interface OnMP3PlayerListener{

        void onStart(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        /**
         * mp is null when startPlay or prepare could not read the source.
         */
        void onError(MediaPlayer mp);

        void onSeekComplete(MediaPlayer mp);

        /**
         * The values come from getCurrentPosition and getDuration, both in milliseconds.
         */
        void updateProgress(int current, int total);
    }
}
