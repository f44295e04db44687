/*
 * Plays Radio items through a single MediaPlayer, keeps a SeekBar in step with it and reports
 * changes through broadcasts limited to the app's own package. startPlaying builds a new player,
 * prepares it asynchronously and starts it when ready; pauesPlayer, resume and stopPlaying then
 * move between states, and each change is sent as action RadioState with an int State extra: 1
 * preparing, 2 playing, 0 paused, -1 stopped. While playing, a repeating CountDownTimer sends
 * RadioProgress broadcasts, and an audio focus listener pauses or ducks the player.
 */
package com.example.sara.camp.models;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

public class RadioPlayer {
    private CountDownTimer countDownTimer;
    /**
     * Last broadcast state, starting at 0. While it is 1, startPlaying and pauesPlayer refuse to
     * act and only show a toast.
     */
    private int state;
    private Context context;
    private Radio current;
    private SeekBar seekBar;
    private boolean reachEndOfList;
    private MediaPlayer mediaPlayer;
    /**
     * Set true by setRadioList once a non-empty list arrives; nothing here sets it back to false.
     */
    private boolean listLoded;
    private List<Radio> radioList;
    private int page = 0;
    /**
     * When false, the prepared callback returns without starting, so playback does not begin and
     * state stays 1.
     */
    public boolean shouldPlayWhenReady = true;


    public RadioPlayer(SeekBar seekBar, Context context) {

        this.seekBar = seekBar;
        this.context = context;
        listLoded = false;

        seekBar.setEnabled(false);
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Seeks only on user drags, so the timer's own setProgress calls never
                        // turn into seeks. With a 200000 ms track and progress 25, the target is
                        // 200000 * 25 / 100 = 50000 ms.
                        if (fromUser) {
                            if (mediaPlayer != null)
                                mediaPlayer.seekTo(mediaPlayer.getDuration() * progress / 100);
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                }
        );
    }


    /**
     * Regains audio focus, restarts the progress timer from its full count and broadcasts State 2.
     * It does nothing without a player, and it does not check state.
     */
    public void resume() {
        if (mediaPlayer == null)
            return;
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (countDownTimer != null)
            countDownTimer.start();
        current.setPlaying(true);
        mediaPlayer.start();

        Intent intent = new Intent("RadioState").setPackage(context.getPackageName());
        intent.putExtra("State", 2);
        state = 2;
        context.sendBroadcast(intent);
    }

    /**
     * Clears the playing flag on every item in the list; any exception, such as from a list not
     * yet set, is swallowed so that callers carry on.
     */
    private void setAllToStop() {
        try {
            for (int i = 0; i < radioList.size(); i++) {

                radioList.get(i).setPlaying(false);

            }
        } catch (Exception e) {

        }
    }

    public Radio getCurrent() {
        return current;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getPage() {
        return page;
    }

    public List<Radio> getRadioList() {
        return radioList;
    }

    public boolean isListLoded() {
        return listLoded;
    }

    public boolean isReachEndOfList() {
        return reachEndOfList;
    }

    /**
     * Gives up audio focus and frees the player; the timer is not cancelled, but its ticks skip
     * their work while the player is null.
     */
    public void release() {
        audioManagerAbandon();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void pauesPlayer() {
        // During preparation only a toast is shown; otherwise the timer stops, flags are cleared
        // and State 0 is broadcast before the player pauses.
        if (state == 1)
            Toast.makeText(context, "لطفا صبر کنید", Toast.LENGTH_LONG).show();
        else {
            if (countDownTimer != null)
                countDownTimer.cancel();

            current.setPlaying(false);

            setAllToStop();
            Intent intent = new Intent("RadioState").setPackage(context.getPackageName());
            intent.putExtra("State", 0);
            state = 0;
            context.sendBroadcast(intent);

            if (mediaPlayer != null)
                mediaPlayer.pause();
        }
    }

    public void setRadioList(List<Radio> radioList) {
        // An empty list still replaces the stored one but leaves listLoded as it was.
        if (radioList.size() > 0)
            listLoded = true;
        this.radioList = radioList;
    }

    public void setReachEndOfList(boolean reachEndOfList) {
        this.reachEndOfList = reachEndOfList;
    }

    /**
     * Rebinds to a new bar and context with the same user-seek listener; the bar's enabled state
     * and progress are left alone.
     */
    public void setSeekBar(SeekBar seekBar, Context context) {
        this.seekBar = seekBar;
        this.context = context;

        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            if (mediaPlayer != null)
                                mediaPlayer.seekTo(mediaPlayer.getDuration() * progress / 100);
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                }
        );
    }

    public void startPlaying(Radio r) {
        if (state == 1) {
            Toast.makeText(context, "لطفا صبر کنید", Toast.LENGTH_LONG).show();
            return;
        } else {
            current = r;

            initializeMediaPlayer(r);
            seekBar.setEnabled(true);
            seekBar.setProgress(0);

            // Clears every item first and then marks r, so r is the only flagged item.
            setAllToStop();
            r.setPlaying(true);

            Intent intent = new Intent("RadioState").setPackage(context.getPackageName());
            intent.putExtra("State", 1);
            context.sendBroadcast(intent);
            state = 1;

            // If setDataSource failed, the player is still idle and prepareAsync throws
            // IllegalStateException; the catch then calls stopPlaying, which releases the player
            // because state is 1.
            try {
                mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                stopPlaying();
                return;
            }

            // On error, pauesPlayer broadcasts State 0, or only shows its toast if the player is
            // still preparing; returning false lets MediaPlayer call the completion listener next.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    try {
                        pauesPlayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    try {

                        if(!shouldPlayWhenReady)
                            return;

                        seekBar.setVisibility(View.VISIBLE);

                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                                audioManager.requestAudioFocus(audioFocusListener,
                                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                        mediaPlayer.start();

                        Intent intent = new Intent("RadioState").setPackage(context.getPackageName());
                        intent.putExtra("State", 2);
                        state = 2;
                        context.sendBroadcast(intent);

                        countDownTimer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // At the end of a track, stopPlaying broadcasts -1; because the finished player is not
            // playing, it is kept until the next startPlaying releases it.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            // The old timer is cancelled before it is replaced, otherwise it would keep ticking
            // alongside the new one.
            if (countDownTimer != null)
                countDownTimer.cancel();
            // Ticks every second to report progress; restarts itself when it runs out
            countDownTimer = new CountDownTimer(9999999, 1000) {
                @Override
                public void onFinish() {
                    countDownTimer.start();
                }

                @Override
                public void onTick(long p) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                        int duration = mediaPlayer.getDuration();
                        // Share of the track played, guarded against a zero or unknown duration: a
                        // position of 30000 ms in a 120000 ms track gives 25.
                        int progress = duration > 0 ? (mediaPlayer.getCurrentPosition() * 100) / duration : 0;
                        seekBar.setProgress(progress);

                        Intent intent = new Intent("RadioProgress").setPackage(context.getPackageName());
                        intent.putExtra("Time", mediaPlayer.getCurrentPosition());
                        intent.putExtra("Progress", progress);
                        context.sendBroadcast(intent);
                    }
                }
            };
        }
    }

    /**
     * Regaining focus restores full volume but does not restart playback. A permanent loss pauses
     * only while playing, a transient loss always pauses, and a duckable loss drops the volume to
     * 0.2. None of these cases changes state or sends a broadcast.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (mediaPlayer == null)
                return;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:

                    mediaPlayer.setVolume(1f, 1f);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:

                    if (mediaPlayer.isPlaying()) mediaPlayer.pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                    mediaPlayer.pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                    mediaPlayer.setVolume(0.2f, 0.2f);
                    break;
            }
        }
    };

    /**
     * Cancels the timer, clears all playing flags and broadcasts -1. The player is released only
     * if it is currently playing or still preparing.
     */
    public void stopPlaying() {
        setAllToStop();
        if (current != null)
            current.setPlaying(false);
        if (countDownTimer != null)
            countDownTimer.cancel();

        // A paused player is left as it is.
        if (mediaPlayer != null && (state == 1 || mediaPlayer.isPlaying())) {
            // stop() is skipped while preparing because MediaPlayer only accepts it after
            // preparation; release() alone ends a preparing player.
            if (state != 1)
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        audioManagerAbandon();

        Intent intent = new Intent("RadioState").setPackage(context.getPackageName());
        intent.putExtra("State", -1);
        state = -1;
        context.sendBroadcast(intent);
    }

    private void audioManagerAbandon() {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
    }

    /**
     * Always discards the previous player. A bad source is only logged here and leaves the new
     * player idle; startPlaying detects this when prepareAsync throws.
     */
    public void initializeMediaPlayer(Radio r) {
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(r.getFileName());
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        // The buffering percent drives the bar's secondary progress, on the same 0 to 100 scale as
        // the playback progress.
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                seekBar.setSecondaryProgress(percent);
            }
        });
    }
}
