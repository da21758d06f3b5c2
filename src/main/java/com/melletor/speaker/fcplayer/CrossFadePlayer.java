/*
 * A RelativeLayout view that plays a playlist through two MediaPlayer subclasses in turn,
 * cross-fading from one to the other and fitting in pushed items and counted ads. Exactly one
 * player is flagged "main"; playMedia loads the next item into the other player, flips the flags
 * and starts a volume fade run as handler steps. A one-second loop on the same handler moves the
 * seek bar, checks for stalls and starts the next item when the main track is within the fade time
 * of its end. getShouldPlayMediaNext sets the order: queued push first, then a paused item to
 * resume, then an ad, then the playlist. The players and the playlist are static, so every
 * instance of this view shares them.
 */
package com.melletor.speaker.fcplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melletor.lib.bean.MediaInfor;
import com.melletor.lib.utils.FileUtils;
import com.melletor.lib.utils.SystemUtils;
import com.melletor.push.entity.LocalDataEntity;
import com.melletor.speaker.R;
import com.melletor.speaker.plan.AdCountPushModel;
import com.melletor.speaker.player.AudioFocusManager;
import com.melletor.speaker.socket.OnSocketPlayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lake.hbanner.VideoSubView;

import service.ZNTDownloadServiceManager;
import service.ZNTPushServiceManager;

/**
 * The handler is created on the thread that builds the view, so the loop, the fade steps and the
 * delayed next-track checks all run one at a time on that thread, and none of them needs locking.
 */
public class CrossFadePlayer extends RelativeLayout {

    /**
     * Used both as the fade length and as the lead time before a track's end at which the next one
     * starts. With FADE_INTERVAL at 200 this gives 3000 / 200 = 15 steps of 1/15 volume each.
     */
    private static int FADE_DURATION = 3000;    // milisecond
    private static final int FADE_INTERVAL = 200;       // milisecond

    private Context mContext = null;

    /**
     * Static, so a second instance of this view drives the same two players; destroy nulls them
     * for every instance, and getCurMainPlayer creates them again on next use.
     */
    private static MusicPlayer mediaPlayer1, mediaPlayer2;

    private ZNTPushServiceManager mZNTPushServiceManager;
    private ZNTDownloadServiceManager mZNTDownloadServiceManager;

    private View parentView = null;

    private SeekBar mSeekBar = null;
    private TextView tvName = null;
    private TextView tvDuration = null;
    private ImageView ivPlay = null;

    private final Handler handler = new Handler();

    /**
     * Fade progress from 0 to 1. It is the volume the incoming main player ramps up to, and it is
     * set back to 0 when a fade ends and when a new list is added.
     */
    private float volume = 0;
    /**
     * Always 1 - volume, floored at 0; the level applied to the outgoing player.
     */
    private float curFadeVolue = 0;
    /**
     * Lowest level an ordinary track is faded down to while a push plays over it. It keeps
     * sounding quietly underneath instead of going silent.
     */
    private final float MAX_BACK_LOW_VOLUME = 0.166f;

    private AudioFocusManager mAudioFocusManager = null;

    /**
     * Pending push items. getPushMedia takes them from the head, so each is played once, and
     * addPushMedias replaces the whole queue.
     */
    private List<MediaInfor> curPushList = new ArrayList<>();
    /**
     * Static like the players, so the playlist is shared across instances.
     */
    private static List<MediaInfor> curPlayList = new ArrayList<>();

    /**
     * Playlist item interrupted by a push, with its saved position. getShouldPlayMediaNext returns
     * it until onPrepared seeks to the position and clears it.
     */
    private MediaInfor curPauseMedia = null;

    /**
     * Next sequential index to play. curPlayInidex holds the index of the last item chosen, so
     * after picking item 2 they are 3 and 2.
     */
    private int playInidex = 0;
    private int curPlayInidex = 0;
    /**
     * "1" plays the list in order; any other value picks a random item each time.
     */
    private String playMode = "1";
    private long curPlayListUpdateTime = 0;

    private boolean isPauseWhenVideoPush = false;

    private boolean isPlayInit = true;

    /**
     * "1" makes a push interrupt the current item at once, and playMedia then lets it through even
     * while another push plays. "2" leaves pushes queued until the next switch.
     */
    private String pushPlayModel = "2";

    /**
     * Loop tick, posted every 1000 ms by startLoop.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The loop keeps re-posting and updating the seek bar during a video push or a pause,
            // but does not switch tracks or check for stalls.
            if (!isPauseWhenVideoPush && (getCurMainPlayer() == null || !getCurMainPlayer().isPause())) {//视频插播的时候不切歌
                checkDelay();
                playNextSongWithCF();
            }

            handler.postDelayed(this, 1000);
            updateSeek();
        }
    };

    private boolean isLoopRunning = false;
    private Runnable volumeFadeTimerTask = null;

    private AdCountPushModel mAdCountPushModel = null;
    /**
     * Playlist items picked since the last counted ad; AdCountPushModel gets it to decide when an
     * ad is due, and it is reset to 0 when one is returned.
     */
    private int playCount = 0;

    private OnCurMediaPlayListener mOnCurMediaPlayListener = null;

    public boolean isHasPlayMedia() {
        return curPlayList != null && curPlayList.size() > 0;
    }

    /**
     * Returns -2 rather than 0 to mark a null list as distinct from an empty one.
     */
    public int getCurPlayListSize() {
        if (curPlayList == null) {
            return -2;
        }
        return curPlayList.size();
    }

    /**
     * Makes the first checkDelay call return at once.
     */
    private boolean isFirstCheckDelay = true;

    /**
     * Keeps the sequence going from the current index in the new list; if that index is past the
     * end, getShouldPlayMediaNext wraps it to 0. A running push is not interrupted, and the new
     * list only takes effect at the next switch.
     */
    public void addPlayMedias(List<MediaInfor> medias) {
        playInidex = curPlayInidex;
        playMode = LocalDataEntity.newInstance(mContext).getPlayMode();
        if (curPlayList != null && curPlayList.size() > 0) {
            curPlayList.clear();
        }
        curPlayList.addAll(medias);

        curPauseMedia = null;

        if (!isPlayingPushMedia()) {
            playMedia(getShouldPlayMediaNext(), true);
            // Resets fade progress after playMedia has queued a fade, so that fade ramps from 0
            // even if an earlier one was cut short.
            volume = 0;

            if (curPlayList.size() > 0) {
                startLoop();
            }
        }
    }

    /**
     * Jumps to a chosen playlist index. Both indices are set so that getShouldPlayMediaNext picks
     * exactly that item, unless a push, paused item or ad comes first, or random mode is on.
     */
    public void playNext(int currentSellectedIndex) {
        playInidex = currentSellectedIndex;
        curPlayInidex = currentSellectedIndex;
        playMedia(getShouldPlayMediaNext(), false);

        startLoop();
    }

    public void playNext() {
        playMedia(getShouldPlayMediaNext(), false);
        startLoop();
    }

    public void playLast() {
        playMedia(getShouldPlayMediaLast(), false);
        startLoop();
    }

    /**
     * Removing before posting keeps one loop pending at most; calling startLoop twice does not
     * double the tick rate.
     */
    public void startLoop() {
        stopLoop();
        if (!isLoopRunning) {
            handler.post(runnable);
            isLoopRunning = true;
        }
    }

    private void stopLoop() {

        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
            isLoopRunning = false;
        }
    }

    /**
     * Alternates the players: if player 1 is main, the media goes to player 2 and the fade runs
     * from 1 to 2, and the other way round. A null media, as returned when the playlist is empty,
     * does nothing.
     */
    public void playMedia(MediaInfor media, boolean isAddNewList) {
        Log.e("********", "*********************************************" + (media != null ? media.getMediaName() : null));

        if (media == null) {
            return;
        }

        // While a push or ad is playing, any other item is ignored unless it is a timing ad or the
        // push mode is "1".
        if (isPlayingPushMedia() && !media.isPushTimingAd() && !pushPlayModel.equals("1")) {
            return;
        }

        // A timing ad saves the current playlist item and its position, so it resumes once the ad
        // is done.
        if (media.isPushTimingAd()) {
            pauseMediaWhenPush();
        }

        // Clears both players' status flags before the roles are switched.
        resetStatus();

        initPlayers();

        // Focus is requested on every play. Regaining focus resumes as at a video push's end;
        // losing it pauses the same way as a video push.
        if (mAudioFocusManager != null) {
            mAudioFocusManager.requestAudioFocus(new AudioFocusManager.AudioListener() {
                @Override
                public void audioStart() {
                    startVideoPlayFinish();
                }

                @Override
                public void audioPause() {
                    pauseWhenVideoPlay();
                }
            });
        }

        if (mOnSocketPlayListener != null) {
            mOnSocketPlayListener.onPlayStart(media);
        }

        // The player that is main now is the one being replaced, so the other one receives the new
        // media.
        if (mediaPlayer1.isMainPlayer()) {
            startSecondCrossFadePlay(media, isAddNewList);
        } else {
            startFirstCrossFadePlay(media, isAddNewList);
        }
    }

    private void pauseCurPushPlay() {
        if (mediaPlayer1.isPlaying() && mediaPlayer1.isPlayPush()) {
            mediaPlayer1.setMainPlayer(false);
            mediaPlayer2.setMainPlayer(true);
            mediaPlayer1.pause();
        }

        if (mediaPlayer2.isPlaying() && mediaPlayer2.isPlayPush()) {
            mediaPlayer2.setMainPlayer(false);
            mediaPlayer1.setMainPlayer(true);
            mediaPlayer2.pause();
        }
    }

    /**
     * Sets the flag first so the loop stops switching tracks and checking for stalls until
     * startVideoPlayFinish clears it.
     */
    public void pauseWhenVideoPlay( ) {
        isPauseWhenVideoPush = true;
        pause();
    }

    public void pause( ) {
        if (getCurMainPlayer() != null && getCurMainPlayer().isPlaying()) {
            getCurMainPlayer().doPuse();
        }
    }

    /**
     * Returns 0 when nothing is playing, including while paused.
     */
    public int getCurDuration() {
        int duration = 0;

        if (getCurMainPlayer() != null && getCurMainPlayer().isPlaying()) {
            duration = getCurMainPlayer().getDuration();
        }
        return duration;
    }

    public int getCurIndex() {
        return curPlayInidex;
    }

    /**
     * Seeks the main player to position2 in milliseconds. SEEK_CLOSEST, from API 26, seeks to the
     * exact position rather than a nearby sync frame.
     */
    public void seek(int position1, int position2, VideoSubView.OnSeekFinishListener onSeekFinishListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getCurMainPlayer().seekTo(position2, MediaPlayer.SEEK_CLOSEST);
        } else {
            getCurMainPlayer().seekTo(position2);
        }
    }

    public void restartAllPlay(int index) {
        playNext(0);
    }

    public void startVideoPlayFinish() {
        isPauseWhenVideoPush = false;
        start();
    }

    /**
     * Only acts when the main player exists and is not playing. The loop is restarted because a
     * pause may have been followed by stopLoop or destroy.
     */
    public void start() {

        if (getCurMainPlayer() != null && !getCurMainPlayer().isPlaying()) {

            startLoop();

            getCurMainPlayer().setPause(false);
            getCurMainPlayer().start();
        }
    }

    /**
     * The list can be cleared while a push is playing, but the players are released only when no
     * push is playing or queued.
     */
    public void stopPlay(boolean isRmoveList) {

        if (isRmoveList) {
            if (curPlayList != null && curPlayList.size() > 0) {
                curPlayList.clear();
            }
        }

        if (isPlayingPushMedia()) {
            return;
        }

        if (curPushList != null && curPushList.size() > 0) {//还有待播放的推送，不能停止
            return;
        }

        destroy();
    }

    /**
     * True only when the main player is playing something other than a playlist item, such as a
     * push or an ad.
     */
    private boolean isPlayingPushMedia() {

        if (isPlaying()) {

            if (getCurPlayMedia() != null && !getCurPlayMedia().isPlanMedia()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the players on demand, for example after destroy. Returns null if neither player is
     * flagged main.
     */
    public MusicPlayer getCurMainPlayer() {
        if (mediaPlayer1 == null || mediaPlayer2 == null) {
            initPlayers();
        }

        if (mediaPlayer1.isMainPlayer()) {
            return mediaPlayer1;
        }

        if (mediaPlayer2.isMainPlayer()) {
            return mediaPlayer2;
        }
        return null;
    }

    /**
     * Loads media into player 1 and makes it main. A playlist item starts silent so the fade can
     * raise it; pushes keep their current volume.
     */
    private void startFirstCrossFadePlay(MediaInfor media, boolean isAddNewList) {

        if (media == null) {
            return;
        }

        mediaPlayer1.setMainPlayer(true);
        mediaPlayer2.setMainPlayer(false);
        mediaPlayer1.setChangeList(isAddNewList);
        if (media.isPlanMedia()) {
            mediaPlayer1.setCurVolume(0,0);
        }

        showMediaName(media);

        startFirstPlay(media);

        startCrossFade(mediaPlayer2, mediaPlayer1);
    }

    /**
     * Preparation is asynchronous; playback starts in player 1's onPrepared. An empty URL leaves
     * the player with its old source and status, and any setup error is only logged.
     */
    private void startFirstPlay(MediaInfor media) {

        String url = media.getUrlByLocal();

        try {
            if (!TextUtils.isEmpty(url)) {

                mediaPlayer1.reset();
                if (isLocalFile(url)) {
                    mediaPlayer1.setDataSource(url);
                }
                else {
                    Uri uri = Uri.parse(url);
                    mediaPlayer1.setDataSource(mContext,uri);
                }
                mediaPlayer1.setMediaInfor(media);
                mediaPlayer1.prepareAsync();
            }

        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting first data source", e);
        }
    }

    /**
     * Mirror of startFirstCrossFadePlay for player 2.
     */
    private void startSecondCrossFadePlay(MediaInfor media, boolean isAddNewList) {

        if (media == null) {
            return;
        }

        mediaPlayer1.setMainPlayer(false);
        mediaPlayer2.setMainPlayer(true);
        mediaPlayer2.setChangeList(isAddNewList);
        if (media.isPlanMedia()) {
            mediaPlayer2.setCurVolume(0,0);
        }

        showMediaName(media);

        startSecondPlay(media);

        startCrossFade(mediaPlayer1, mediaPlayer2);
    }

    /**
     * Mirror of startFirstPlay for player 2.
     */
    private void startSecondPlay(MediaInfor media) {

        String url = media.getUrlByLocal();

        try {
            if (!TextUtils.isEmpty(url)) {

                mediaPlayer2.reset();

                if (isLocalFile(url)) {
                    mediaPlayer2.setDataSource(url);
                }
                else {
                    Uri uri = Uri.parse(url);
                    mediaPlayer2.setDataSource(mContext,uri);
                }
                mediaPlayer2.setMediaInfor(media);
                mediaPlayer2.prepareAsync();
            }

        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting second data source", e);
        }
    }

    /**
     * Only http and https go through Uri; everything else, such as "/sdcard/a.mp3", is passed as a
     * path string.
     */
    private boolean isLocalFile(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Each player is set up only once per creation. Player 1 starts at full volume and player 2
     * silent, so the first fade has a source and a target.
     */
    private void initPlayers() {

        if (mediaPlayer1 == null) {
            mediaPlayer1 = new MusicPlayer();
            mediaPlayer1.setTAG("1");
            mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer1.setCurVolume(1.0f,1.0f);

            mediaPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // getCurPlayMedia reads the main player, which by now is the one just loaded.
                    // A saved position is therefore used only when a resumed playlist item is what
                    // became main.
                    mediaPlayer1.start();

                    if (curPauseMedia != null && getCurPlayMedia().isPlanMedia()) {
                        mediaPlayer1.seekTo(curPauseMedia.getCurSeek());
                        curPauseMedia = null;
                    }
                }
            });
            mediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer1 != null) {
                        mediaPlayer1.resetStatus();
                    }
                    if (mOnSocketPlayListener != null) {
                        mOnSocketPlayListener.onPlayFinish(getCurPlayMedia());
                    }

                    // The cross-fade normally starts the other player about 3 s before the end.
                    // This 1 s delayed check covers tracks shorter than the fade and loops that
                    // were paused, and it starts the next track only if the other player is idle
                    // (neither playing nor paused).
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer2 != null && !mediaPlayer2.isPlaying() && !mediaPlayer2.isPause()) { // 另一个播放器没有在播放，则播放下一首
                                startSecondCrossFadePlay(getShouldPlayMediaNext(), false);
                            }
                        }
                    }, 1000);
                }
            });
            // Reports the failed item and moves on by loading the next one into player 2.
            // Returning false makes Android also call the completion listener.
            mediaPlayer1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mOnSocketPlayListener != null) {
                        mOnSocketPlayListener.onPlayFinish(getCurPlayMedia());
                    }
                    startSecondCrossFadePlay(getShouldPlayMediaNext(), false);
                    return false;
                }
            });
        }

        if (mediaPlayer2 == null) {
            mediaPlayer2 = new MusicPlayer();
            mediaPlayer2.setTAG("2");
            mediaPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer2.setCurVolume(0,0);
            // Same flow as player 1's listeners, with the roles swapped.
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer2.start();

                    if (curPauseMedia != null && getCurPlayMedia().isPlanMedia()) {
                        mediaPlayer2.seekTo(curPauseMedia.getCurSeek());
                        curPauseMedia = null;
                    }
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.resetStatus();
                    }

                    if (mOnSocketPlayListener != null) {
                        mOnSocketPlayListener.onPlayFinish(getCurPlayMedia());
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mediaPlayer1 != null && !mediaPlayer1.isPlaying() && !mediaPlayer1.isPause()) {// 另一个播放器没有在播放，则播放下一首
                                startFirstCrossFadePlay(getShouldPlayMediaNext(), false);
                            }
                        }
                    }, 1000);
                }
            });
            mediaPlayer2.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    if (mOnSocketPlayListener != null) {
                        mOnSocketPlayListener.onPlayFinish(getCurPlayMedia());
                    }

                    if (!isPlayInit) {
                        isPlayInit = false;
                        startFirstCrossFadePlay(getShouldPlayMediaNext(), false);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * For a 180000 ms track this is true from 177000 ms, so the next item starts fading in three
     * seconds before the end.
     */
    private boolean isMediaPlayNearFinish(MusicPlayer player) {
        return player.getCurrentPosition() >= player.getDuration() - FADE_DURATION;
    }

    /**
     * Called every loop tick. Once a switch has happened, the main flag has moved to the other
     * player, so the same track does not trigger another switch on later ticks. In order, the
     * other player is resumed if paused, promoted if it was kept quiet under a push and no push is
     * waiting, or else loaded with the next item.
     */
    private void playNextSongWithCF() {

        if (mediaPlayer1 != null && mediaPlayer1.isMainPlayer()) {

            if (isMediaPlayNearFinish(mediaPlayer1)) {

                // An item paused on the other player is resumed from its position at volume 0 and
                // faded in, instead of a new one being loaded.
                if (mediaPlayer2.isPause()) {
                    mediaPlayer1.setMainPlayer(false);
                    mediaPlayer2.setMainPlayer(true);
                    mediaPlayer2.setCurVolume(0,0);
                    mediaPlayer2.start();
                    startCrossFade(mediaPlayer1, mediaPlayer2);

                } else if (mediaPlayer2.isBackLowPlay() && !isHasPushMedia()) {
                    mediaPlayer1.setMainPlayer(false);
                    mediaPlayer2.setMainPlayer(true);
                    startCrossFade(mediaPlayer2, mediaPlayer1);
                } else {
                    startSecondCrossFadePlay(getShouldPlayMediaNext(), false);
                }
            }
        } else if (mediaPlayer2 != null && mediaPlayer2.isMainPlayer()) {

            if (isMediaPlayNearFinish(mediaPlayer2)) {

                if (mediaPlayer1.isPause()) {
                    mediaPlayer1.setMainPlayer(true);
                    mediaPlayer2.setMainPlayer(false);
                    mediaPlayer1.setCurVolume(0,0);
                    mediaPlayer1.start();
                    startCrossFade(mediaPlayer2, mediaPlayer1);

                } else if (mediaPlayer1.isBackLowPlay() && !isHasPushMedia()) {
                    mediaPlayer1.setMainPlayer(true);
                    mediaPlayer2.setMainPlayer(false);
                    startCrossFade(mediaPlayer1, mediaPlayer2);
                } else {
                    startFirstCrossFadePlay(getShouldPlayMediaNext(), false);
                }
            }
        }
    }

    /**
     * The arguments are carried to makeFadeStep, but the direction comes from which player is main
     * at each step. The fade runs even while the new player is still preparing.
     */
    private void startCrossFade(final MusicPlayer mp1, final MusicPlayer mp2) {

        cancelFadeTimer();

        MediaInfor mediaInfor = null;

        // When the new main item is a push, the outgoing player is stopped at once instead of
        // being faded.
        if (mediaPlayer1.isMainPlayer()) {
            mediaInfor = mediaPlayer1.getMediaInfor();
            if (mediaInfor != null) {
                if (mediaInfor.isPushMedia()) {
                    mediaPlayer2.stop();
                }
            }
        }
        else {
            mediaInfor =mediaPlayer2.getMediaInfor();
            if (mediaInfor != null) {
                if (mediaInfor.isPushMedia()) {
                    mediaPlayer1.stop();
                }
            }
        }


        // Reports the item and sets the shown name at the start of the fade, not when its audio
        // actually begins.
        uploadPlayMediaInfo(mediaInfor);

        // Puts the system volume back to the stored level before each fade.
        checkVolume();

        // 1.0 / (3000 / 200) = 1 / 15, about 0.067 per step; the integer division drops any
        // remainder of FADE_DURATION.
        float deltaVolume = 1.0f / (FADE_DURATION / FADE_INTERVAL);

        // The fade steps run on the handler, where the loop runs, one every FADE_INTERVAL.
        volumeFadeTimerTask = new Runnable() {
            @Override
            public void run() {
                makeFadeStep(mp1, mp2, deltaVolume);
                // The clamp in makeFadeStep makes volume reach exactly 1.0, so the fade ends after
                // about 15 steps.
                if (volume >= 1.0f) {
                    cancelFadeTimer();
                    changeStateWhenFadeFinish();
                    volume = 0;
                } else {
                    handler.postDelayed(this, FADE_INTERVAL);
                }
            }
        };
        handler.postDelayed(volumeFadeTimerTask, FADE_INTERVAL);
    }

    private void increaseVolume() {
        int curVolume = LocalDataEntity.newInstance(mContext).getCurVolume();

        SystemUtils.setCurrentVolume(mContext, curVolume + 1);
    }

    /**
     * Sets the system volume to the stored value unchanged; only increaseVolume adds one to it.
     */
    private void reductionVolume() {
        int curVolume = LocalDataEntity.newInstance(mContext).getCurVolume();

        SystemUtils.setCurrentVolume(mContext, curVolume);
    }

    private void cancelFadeTimer() {
        if (volumeFadeTimerTask != null) {
            handler.removeCallbacks(volumeFadeTimerTask);
        }
    }

    /**
     * Each step raises volume by deltaVolume and applies 1 - volume to the outgoing player and
     * volume to the incoming one. If the incoming item is a push and the outgoing one is not, the
     * outgoing player only goes down to the floor and is flagged back-low, and the push stays at
     * full volume. Any exception ends the step without changing the schedule.
     */
    public void makeFadeStep(MusicPlayer mp1, MusicPlayer mp2, float deltaVolume) {

        try {
            String mp1MediaName = mediaPlayer1.getMediaName();
            String mp2MediaName = mediaPlayer2.getMediaName();

            volume += deltaVolume;

            if (volume > 1.0f) {
                volume = 1.0f;
            }

            curFadeVolue = 1.0f - volume;

            if (curFadeVolue < 0) {
                curFadeVolue = 0;
            }

            if (mediaPlayer1.isMainPlayer()) {

                if (mediaPlayer1.isPlayPush() && !mediaPlayer2.isPlayPush()) {

                    // Values below the floor are skipped, not clamped. At step 12, 1 - 12/15 = 0.2
                    // is applied; at step 13, 0.133 is below 0.166, so the player stays near 0.2
                    // until the fade ends.
                    if (curFadeVolue >= MAX_BACK_LOW_VOLUME) {
                        mediaPlayer2.setCurVolume(curFadeVolue,curFadeVolue);
                    }

                    Log.e("TEST", mp2MediaName + "-->AAAAAAAAAAAA递减部分-->" + mediaPlayer2.getCurVolme() + "   curFadeVolue-->" + curFadeVolue);

                    mediaPlayer2.setBackLowPlay(true);
                } else {

                    mediaPlayer2.setCurVolume(curFadeVolue,curFadeVolue);
                    mediaPlayer2.setBackLowPlay(false);

                    Log.e("TEST", mp2MediaName + "-->AAAAAAAAAAAA递减-->" + mediaPlayer2.getCurVolme());
                }

                if (!mediaPlayer1.isPlayPush()) {

                    // A player coming back from back-low and still at or above the floor goes
                    // through setCurVolumeFromCurPoint instead of being set straight to the ramp
                    // value.
                    if (mediaPlayer1.isBackLowPlay() && mediaPlayer1.getCurVolme() >= MAX_BACK_LOW_VOLUME) {
                        mediaPlayer1.setCurVolumeFromCurPoint(volume, volume);
                    } else {
                        mediaPlayer1.setCurVolume(volume,volume);
                    }

                    Log.e("TEST", mp1MediaName + "-->AAAAAAAAAAAA递增-->" + mediaPlayer1.getCurVolme());
                } else {

                    // A push coming in is held at full volume at every step.
                    mediaPlayer1.setCurVolume(1,1);

                    Log.e("TEST", mp1MediaName + "-->AAAAAAAAAAAA一直为1-->" + mediaPlayer1.getCurVolme());
                }

            } else {

                // Same rules as above, with player 2 as main.
                if (mediaPlayer2.isPlayPush() && !mediaPlayer1.isPlayPush()) {

                    if (curFadeVolue >= MAX_BACK_LOW_VOLUME) {
                        mediaPlayer1.setCurVolume(curFadeVolue,curFadeVolue);
                    }

                    Log.e("TEST", mp1MediaName + "-->BBBBBBBBBBB递减部分-->" + mediaPlayer1.getCurVolme() + "   curFadeVolue-->" + curFadeVolue);

                    mediaPlayer1.setBackLowPlay(true);
                } else {
                    mediaPlayer1.setCurVolume(curFadeVolue,curFadeVolue);
                    mediaPlayer1.setBackLowPlay(false);

                    Log.e("TEST", mp1MediaName + "-->BBBBBBBBBBB递减-->" + mediaPlayer1.getCurVolme());
                }

                if (!mediaPlayer2.isPlayPush()) {

                    if (mediaPlayer2.isBackLowPlay() && mediaPlayer2.getCurVolme() >= MAX_BACK_LOW_VOLUME) {
                        mediaPlayer2.setCurVolumeFromCurPoint(volume, volume);
                    } else {
                        mediaPlayer2.setCurVolume(volume,volume);
                    }

                    Log.e("TEST", mp2MediaName + "-->BBBBBBBBBBB递增-->" + mediaPlayer2.getCurVolme());
                } else {

                    mediaPlayer2.setCurVolume(1,1);

                    Log.e("TEST", mp2MediaName + "-->BBBBBBBBBBB一直为1-->" + mediaPlayer2.getCurVolme());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the fade has reached full volume. Any player at or past its end is stopped, and a
     * player started for a newly added list stops the other one.
     */
    private void changeStateWhenFadeFinish() {
        checkIfFinish();

        if (mediaPlayer1 != null && mediaPlayer1.isChangeList()) {
            mediaPlayer2.stop();
        }

        if (mediaPlayer2 != null && mediaPlayer2.isChangeList()) {
            mediaPlayer1.stop();
        }
    }

    /**
     * Each player is checked in its own try block, so a failure on player 1 does not skip player
     * 2.
     */
    private void checkIfFinish() {

        try {
            boolean isPlaying1 = mediaPlayer1.isPlaying();

            if (mediaPlayer1 != null && isPlaying1 && mediaPlayer1.getCurrentPosition() >= mediaPlayer1.getDuration()) {
                mediaPlayer1.resetStatus();
                mediaPlayer1.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            boolean isPlaying2 = mediaPlayer2.isPlaying();

            if (mediaPlayer2 != null && isPlaying2 && mediaPlayer2.getCurrentPosition() >= mediaPlayer2.getDuration()) {
                mediaPlayer2.resetStatus();
                mediaPlayer2.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases both players and nulls the shared fields, so every instance sees them gone.
     */
    public void destroy() {

        if (mediaPlayer1 != null) {
            mediaPlayer1.release();
        }
        mediaPlayer1 = null;

        if (mediaPlayer2 != null) {
            mediaPlayer2.release();
        }
        mediaPlayer2 = null;

        stopLoop();
        // a next-track step still pending would play on the next start's players, which are static
        handler.removeCallbacksAndMessages(null);
        // a fade's steps would find no players
        cancelFadeTimer();
    }

    private void resetStatus() {

        if (mediaPlayer1 != null) {
            mediaPlayer1.resetStatus();
        }

        if (mediaPlayer2 != null) {
            mediaPlayer2.resetStatus();
        }
    }

    /**
     * Returns the item to play next, in this order: the head of the push queue, the interrupted
     * playlist item, a due ad, and then the playlist. An empty playlist releases the players and
     * returns null, which playMedia ignores. Each playlist pick moves the index on, adds one to
     * playCount and resets the item's position. Example for sequential mode with 3 items and
     * playInidex 3: the index wraps to 0, item 0 is returned, curPlayInidex becomes 0 and
     * playInidex 1.
     */
    public MediaInfor getShouldPlayMediaNext() {
        MediaInfor media = getPushMedia();

        if (media != null) {
            media.setPushMedia();
            return media;
        }

        if (curPauseMedia != null) {
            return curPauseMedia;
        }

        if (mAdCountPushModel != null) {

            boolean isAddAd = false;

            // The ad model is told whether a playlist item is playing now.
            if (getCurPlayMedia() != null && getCurPlayMedia().isPlanMedia()) {
                isAddAd = true;
            }

            media = mAdCountPushModel.getPushMedia(playCount, isAddAd);

            if (media != null) {
                playCount = 0; //重置
                media.setInternalCountPushAd();
                return media;
            }
        }

        if (curPlayList == null || curPlayList.size() == 0) {
            destroy();
            return media;
        }

        if (playInidex >= curPlayList.size()) {
            playInidex = 0;
        }

        if (playMode.equals("1")) {
            media = curPlayList.get(playInidex);
        } else {
            // In random mode curPlayInidex and playInidex still move on in order, so they do not
            // point at the randomly chosen item.
            Random random = new Random();
            int playIndex = random.nextInt(curPlayList.size());
            media = curPlayList.get(playIndex);
        }

        media.setPlanMedia();

        curPlayInidex = playInidex;
        playInidex++;
        playCount ++;

        media.resetPosition();
        return media;
    }


    /**
     * Same order of sources as getShouldPlayMediaNext, but steps the index back by one. playCount
     * is not increased here.
     */
    public MediaInfor getShouldPlayMediaLast() {
        MediaInfor media = getPushMedia();

        if (media != null) {
            media.setPushMedia();
            return media;
        }

        if (curPauseMedia != null) {
            return curPauseMedia;
        }

        if (mAdCountPushModel != null) {

            boolean isAddAd = false;

            if (getCurPlayMedia() != null && getCurPlayMedia().isPlanMedia()) {
                isAddAd = true;
            }

            media = mAdCountPushModel.getPushMedia(playCount, isAddAd);

            if (media != null) {
                playCount = 0; //重置
                media.setInternalCountPushAd();
                return media;
            }
        }

        if (curPlayList == null || curPlayList.size() == 0) {
            destroy();
            return media;
        }

        // Stepping back past the start does not wrap to the end: from index 0 the first item
        // repeats.
        playInidex = curPlayInidex - 1;
        if (playInidex >= curPlayList.size() || playInidex < 0) {
            playInidex = 0;
        }

        if (playMode.equals("1")) {
            media = curPlayList.get(playInidex);
        } else {
            Random random = new Random();
            int playIndex = random.nextInt(curPlayList.size());
            media = curPlayList.get(playIndex);
        }

        media.setPlanMedia();

        curPlayInidex = playInidex;
        // Sets the sequential index just after the item chosen, so a following next continues
        // forward from it.
        playInidex = curPlayInidex + 1;

        media.resetPosition();
        return media;
    }

    /**
     * Creates the ad model on first use and resets the count, so the next ad is counted from this
     * call.
     */
    public void addAdMedias(List<MediaInfor> medias, int step) {
        playCount = 0;

        if (mAdCountPushModel == null) {
            mAdCountPushModel = new AdCountPushModel();
        }

        mAdCountPushModel.setPushMedias(medias, step);
    }

    /**
     * Dropping the model makes getShouldPlayMediaNext skip ads until addAdMedias is called again.
     */
    public void clearAdMedia() {
        playCount = 0;

        if (mAdCountPushModel != null) {
            mAdCountPushModel.clearData();
        }

        mAdCountPushModel = null;
    }

    /**
     * The push mode comes from the stored customize setting: "1" when it contains "20", otherwise
     * "2". Each call replaces any pending pushes with the new list.
     */
    public void addPushMedias(List<MediaInfor> medias) {
        String customize = LocalDataEntity.newInstance(mContext).getCustmoize();
        if (customize.contains("20")) {
            pushPlayModel = "1";
        }
        else {
            pushPlayModel = "2";
        }

        curPushList.clear();
        curPushList.addAll(medias);

        // Mode "0" plays the head of the queue only when the current item is not itself a push.
        if (pushPlayModel.equals("0")) {
            //当前没有播放推送节目时才播放推送节目

            if (getCurPlayMedia() == null || !getCurPlayMedia().isPushMedia()) {
                playMedia(getPushMedia(), false);
            }
        } else if (pushPlayModel.equals("1")) {  //立即中断正在播放的节目，优先播放推送节目
            //当前播放节目，立刻切换（并记录歌曲才seek方便切换回来后接着播放）
            pauseMediaWhenPush();
            playMedia(getPushMedia(), false);

        } else if (pushPlayModel.equals("2")) {  //不立即处理，推送节目在下一次切换时播放
        }

    }

    /**
     * Only a playlist item is remembered, with its position in milliseconds; a push or ad being
     * replaced is not resumed.
     */
    private void pauseMediaWhenPush() {

        curPauseMedia = getCurPlayMedia();

        if (curPauseMedia != null) {
            if (curPauseMedia.isPlanMedia()) {
                curPauseMedia.setCurSeek(getCurSeek());
            } else {
                curPauseMedia = null;
            }
        }
    }

    /**
     * Removes the head of the queue, so each push is returned once. Returns null when the queue is
     * empty.
     */
    private MediaInfor getPushMedia() {
        MediaInfor media = null;

        if (curPushList.size() > 0) {
            media = curPushList.remove(0);
            media.setPushMedia();
            return media;
        }
        return media;
    }

    private boolean isHasPushMedia() {
        return curPushList != null && curPushList.size() != 0;
    }

    /**
     * Position of the main player in milliseconds, or 0 when no player is main.
     */
    public int getCurSeek() {
        int seek = 0;

        if (getCurMainPlayer() != null) {
            seek = getCurMainPlayer().getCurrentPosition();

        }

        return seek;
    }

    public boolean isPlaying() {

        boolean isPlaying = false;

        if (getCurMainPlayer() != null) {
            isPlaying = getCurMainPlayer().isPlaying();
        }

        return isPlaying;
    }


    public MediaInfor getCurPlayMedia() {
        MediaInfor media = null;

        if (getCurMainPlayer() != null) {
            media = getCurMainPlayer().getMediaInfor();
        }

        return media;
    }

    /**
     * Only the next sequential index is changed; the current item keeps playing.
     */
    public void setCurPlayIndex(int index) {
        this.playInidex = index;
    }

    public CrossFadePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public CrossFadePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CrossFadePlayer(Context context) {
        super(context);

        initView(context);
    }

    public void setZNTDownloadServiceManager(ZNTDownloadServiceManager ZNTDownloadServiceManager) {
        this.mZNTDownloadServiceManager = ZNTDownloadServiceManager;
    }

    public void setZNTPushServiceManager(ZNTPushServiceManager ZNTPushServiceManager) {
        this.mZNTPushServiceManager = ZNTPushServiceManager;
    }

    /**
     * Must run before any playback, because it sets mContext, the focus manager and the views that
     * later calls use.
     */
    private void initView(Context context) {
        mContext = context;

        mAudioFocusManager = new AudioFocusManager(this, context);

        parentView = LayoutInflater.from(context).inflate(R.layout.view_cross_fade_player, this, true);

        mSeekBar = parentView.findViewById(R.id.player_progress);
        tvName = parentView.findViewById(R.id.player_curr_media_name);
        tvDuration = parentView.findViewById(R.id.player_total_duration);
        ivPlay = parentView.findViewById(R.id.player_play_or_pause_btn);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            // Seeks only on release of the bar and only while the main player is playing; the
            // progress is in milliseconds because updateSeek sets the bar's max to the duration.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                int _progress = seekBar.getProgress();

                MediaPlayer mediaPlayer = getCurMainPlayer();

                if ( mediaPlayer!= null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(_progress);
                }
            }
        });
    }

    /**
     * Leaves the bar as it is while nothing plays. Example: at 65000 ms of a 200000 ms track the
     * text is "01:05 / 03:20".
     */
    private void updateSeek() {

        MediaPlayer mediaPlayer = getCurMainPlayer();
        boolean isPlaying = false;
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mediaPlayer == null || !isPlaying) {
            return;
        }
        mSeekBar.setMax(mediaPlayer.getDuration());
        mSeekBar.setProgress(mediaPlayer.getCurrentPosition());

        int totailSecond = mediaPlayer.getDuration() / 1000;
        int currentPosition = mediaPlayer.getCurrentPosition();

        tvDuration.setText(calculateTime(currentPosition / 1000) + " / " + calculateTime(totailSecond));
    }

    /**
     * The category prefix goes first, then the online or local prefix goes in front of it. A
     * pushed online item therefore shows the online prefix, then the push prefix, then the name.
     */
    private void showMediaName(MediaInfor media) {
        String fileName = media.getMediaName();
        String playType = media.getPlayType();

        if (media.isPlanMedia()) {
            tvName.setText(fileName);
        } else if (media.isPushTimingAd() || media.isPushInternalTimeAd() || media.isPushInternalCountAd()) {
            tvName.setText(getResources().getString(R.string.dev_play_type_adv) + fileName);
        } else if (media.isPushMedia()) {
            tvName.setText(getResources().getString(R.string.dev_play_type_push) + fileName);
        } else {
            tvName.setText(fileName);
        }

        if (playType.equals("1")) {
            tvName.setText(getResources().getString(R.string.dev_play_type_online) + tvName.getText());
        } else if (playType.equals("0")) {
            tvName.setText(getResources().getString(R.string.dev_play_type_local) + tvName.getText());
        }
    }

    /**
     * index is -1 when the item is not in the playlist, as with pushes and ads. Items whose file
     * is not found are queued for download.
     */
    private void uploadPlayMediaInfo(MediaInfor media) {
        if (media != null) {
            if (mOnCurMediaPlayListener != null) {
                int index = curPlayList.indexOf(media);
                mOnCurMediaPlayListener.onCurMediaPlay(index, media);
            }

            if (mZNTPushServiceManager != null) {
                mZNTPushServiceManager.updatePlayRecord(media);
            }

            if (!FileUtils.isMediaExist(media)) {
                mZNTDownloadServiceManager.addSonginfor(media);
            }

            showMediaName(media);
        }
    }

    public void setOnCurMediaPlayListener(OnCurMediaPlayListener onCurMediaPlayListener) {
        this.mOnCurMediaPlayListener = onCurMediaPlayListener;
    }

    public interface OnCurMediaPlayListener{
        void onCurMediaPlay(int index, MediaInfor media);
    }

    /**
     * Formats seconds as mm:ss, with minutes padded to two digits but not limited to them. For
     * example, 7 gives "00:07", 125 gives "02:05" and 3725 gives "62:05".
     */
    public String calculateTime(int time) {

        int minitue;
        int second;

        if (time >= 60) {
            minitue = time / 60;
            second = time % 60;

            if (minitue >= 0 && minitue < 10) {

                if (second >= 0 && second < 10) {
                    return "0" + minitue + ":0" + second;
                } else {
                    return "0" + minitue + ":" + second;
                }
            } else {

                if (second >= 0 && second < 10) {
                    return minitue + ":0" + second;
                } else {
                    return minitue + ":" + second;
                }
            }
        } else if (time < 60) {
            second = time;

            if (second >= 0 && second < 10) {
                return "00:0" + second;
            } else {
                return "00:"+second;
            }
        }

        return null;
    }

    /**
     * Loop ticks since the last stall check.
     */
    private int checkDelayCount = 0;

    // 每隔几次检查播放位置，若位置未变化则认为卡住并切到下一首
    public void checkDelay() {

        // Called once per loop tick while not paused. The counter climbs from 0 to 6 and the check
        // runs on the following tick, so the position is compared about every 7 seconds. If it has
        // not moved since the last check, the next item is played. Because lastPos starts at 0, a
        // main player still at position 0 at the first check counts as stalled.
        try {
            if (isFirstCheckDelay) {
                isFirstCheckDelay = false;
                return;
            }

            if (curPlayList == null || curPlayList.size() == 0) {
                return;
            }

            if (getCurMainPlayer() == null) {
                return;
            }

            if (checkDelayCount < CHECK_DELAY_TIME) {
                checkDelayCount++;
            } else {
                checkDelayCount = 0;
                int currentSeek = getCurMainPlayer().getCurrentPosition();
                if (isDelay(currentSeek)) {
                    playMedia(getShouldPlayMediaNext(), false);
                }
                setPos(currentSeek);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int CHECK_DELAY_TIME = 6;

    private int lastPos = 0;
    public void setPos(int curpos) {
        this.lastPos = curpos;
    }

    /**
     * Exact equality only; any movement since the last check, even a backward seek, counts as
     * progress.
     */
    public boolean isDelay(int curpos) {
        boolean result = false;
        if (curpos == lastPos) {
            result = true;
        }

        return result;
    }

    private OnSocketPlayListener mOnSocketPlayListener = null;

    public void setOnSocketPlayListener(OnSocketPlayListener onSocketPlayListener) {
        this.mOnSocketPlayListener = onSocketPlayListener;
    }

    private void checkVolume() {
        reductionVolume();
    }
}
