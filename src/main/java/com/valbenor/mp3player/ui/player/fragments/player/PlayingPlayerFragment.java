/*
 * Shows the current song's artwork in a circular view that spins while playback runs, plus a
 * banner ad that hides the artwork once it loads. Playback news arrives two ways: PlaybackListener
 * calls registered with the host PlayerActivity from onResume to onPause, and PlaybackEvent posts
 * on the default EventBus from onCreateView to onDestroyView. Artwork is reloaded from
 * PlaybackService.getCurrentSong() when the view is created, on resume, on a state change and when
 * playback resumes. Rotation is rebuilt on each layout change and switched by pause, update and
 * bus events. The banner lives in the static AdManager.playerBanner, which is created once and
 * later reattached through its own loadBanner.
 */
package com.valbenor.mp3player.ui.player.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valbenor.mp3player.AppConfig;
import com.valbenor.mp3player.data.models.Song;
import com.valbenor.mp3player.events.PlaybackEvent;
import com.valbenor.mp3player.player.state.PlaybackState;
import com.valbenor.mp3player.pservices.PlaybackListener;
import com.valbenor.mp3player.pservices.PlaybackService;
import com.valbenor.mp3player.ui.base.BaseFragment;
import com.valbenor.mp3player.ui.custom.CircleImageView;
import com.valbenor.mp3player.ui.player.PlayerActivity;
import com.valbenor.mp3player.utils.AdBuilder;
import com.valbenor.mp3player.utils.AdManager;
import com.valbenor.mp3player.utils.FeatureFlags;
import com.valbenor.mp3player.utils.ImageLoader;
import com.google.android.gms.ads.AdListener;
import com.technostore.mp3player.black.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class PlayingPlayerFragment extends BaseFragment implements PlaybackListener {

    public static PlayingPlayerFragment newInstance() {
        Bundle b = new Bundle();
        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmpty;
    private Unbinder unbinder;

    /**
     * Taken in onCreate; onResume and onPause cast it to PlayerActivity, so the host must be that
     * activity.
     */
    private Context context;

    /**
     * Replaced by a new instance on every layout change before rotation is reapplied.
     */
    private RotateAnimation rotateAnimation;
    private AdListener adListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_player, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Unregistered again in onDestroyView(). Registering a second time without that makes EventBus throw.
        EventBus.getDefault().register(this);


        // Each layout change rebuilds the animation and then starts or stops rotation to match
        // whether playback is running.
        view.addOnLayoutChangeListener(
                (v, l, t, r, b, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChange(v, l, t, r,
                        b, oldLeft, oldTop, oldRight, oldBottom));

        // Shared by both banner load paths in updateAds().
        adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // onAdLoaded() hides the art and onAdFailedToLoad(int) shows it again. Both check for null because the
                // listener can outlive the unbound views, as can the two error callbacks below.
                if (ivSongAvatar != null) {
                    ivSongAvatar.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (ivSongAvatar != null) {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                }
            }
        };

        return view;
    }

    private void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
            int oldTop, int oldRight, int oldBottom) {
        initAnimation();
        updateRotation();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PlayerActivity) context).addPlaybackListener(this);
        updateAvatar(PlaybackService.getCurrentSong());
    }

    @Override
    public void onPause() {
        super.onPause();
        ((PlayerActivity) context).removePlaybackListener(this);
    }

    /**
     * Uses the artwork alone in debug mode, when ads are removed, or when the fragment is not
     * visible to the user. Any exception is printed and swallowed, leaving the views as they were.
     */
    @Override
    public void updateAds() {
        super.updateAds();

        try {
            // Load banner ads
            if (!AppConfig.debugMode && !FeatureFlags.adsRemoved && getUserVisibleHint()) {
                // With no cached banner or AdView, it builds a new one from a primary and a retry
                // unit id; a failure of the retry shows the artwork again.
                if (AdManager.playerBanner == null || AdManager.playerBanner.getAdView() == null) {
                    AdManager.playerBanner = new AdBuilder(context).loadBanner(llAdsContainerEmpty, adListener,
                            view -> onAdRetryError(view),
                            getString(R.string.banner_medium_id_player_page),
                            getString(R.string.banner_medium_id_player_page_retry_1));
                } else {
                    // A cached banner whose AdView is visible is reloaded into this container; a
                    // hidden one leaves the artwork showing.
                    if (AdManager.playerBanner != null && AdManager.playerBanner.getAdView() != null
                            && AdManager.playerBanner.getAdView().getVisibility() == View.VISIBLE) {
                        AdManager.playerBanner.loadBanner(llAdsContainerEmpty, adListener,
                                view -> onAdLoadError(view));
                    } else {
                        ivSongAvatar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ivSongAvatar.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onAdRetryError(View view) {
        if (ivSongAvatar != null) {
            ivSongAvatar.setVisibility(View.VISIBLE);
        }
    }

    private void onAdLoadError(View view) {
        if (ivSongAvatar != null) {
            ivSongAvatar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads only the artwork; rotation is driven by the other callbacks and by bus events.
     */
    @Override
    public void onPlaybackStateChanged() {
        updateAvatar(PlaybackService.getCurrentSong());
    }

    @Override
    public void onPlaybackPaused() {
        setRotating(false);
    }

    @Override
    public void onBufferingChanged() {

    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onPlaybackResumed() {
        updateAvatar(PlaybackService.getCurrentSong());
    }

    @Override
    public void onPlaybackError() {

    }

    @Override
    public void onPlaybackUpdated() {
        updateRotation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init data and assign
        updateAvatar(PlaybackService.getCurrentSong());
        updateAds();
    }

    /**
     * One full turn about the view's centre every 30 s, at constant speed, repeated forever.
     */
    private void initAnimation() {
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, .5f,
                RotateAnimation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(30000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Without a song it loads the default drawable; with one, it loads the song's data and uses
     * the default as the placeholder.
     */
    public void updateAvatar(Song currentSong) {
        if (currentSong != null) {
            ImageLoader.loadImage(getContext(), currentSong.data, R.drawable.ic_img_song_default_big,
                    ivSongAvatar);
        } else {
            ImageLoader.loadImage(getContext(), R.drawable.ic_img_song_default_big,
                    R.drawable.ic_img_song_default_big, ivSongAvatar);
        }
    }

    public void updateRotation() {
        boolean isPlaying = PlaybackService.isPlaying();
        if (isPlaying) {
            setRotating(true);
        } else {
            setRotating(false);
        }
    }

    /**
     * Clears any running spin first. The restart waits 200 ms, and startRotation() checks again
     * that playback runs and the artwork is visible. A pause within that time, or an ad that has
     * made the art INVISIBLE, keeps it still.
     */
    public void setRotating(boolean rotating) {
        if (ivSongAvatar != null) {
            ivSongAvatar.clearAnimation();
            if (rotating) {
                new Handler().postDelayed(() -> startRotation(), 200);
            }
        }
    }

    private void startRotation() {
        if (PlaybackService.isPlaying() && ivSongAvatar != null
                && ivSongAvatar.getVisibility() == View.VISIBLE) {
            ivSongAvatar.startAnimation(rotateAnimation);
        }
    }

    /**
     * Runs on the main thread. Only STARTED spins the art; every other state stops it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaybackEvent playbackEvent) {
        if (playbackEvent.getState() == PlaybackState.STARTED) {
            setRotating(true);
        } else {
            setRotating(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind() throws if called twice, so this must run once per view created in
        // onCreateView(LayoutInflater, ...).
        unbinder.unbind();
        // Matches the register() in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
