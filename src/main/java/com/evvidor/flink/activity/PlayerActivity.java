/*
 * Plays one video from the URI in the launch intent with ExoPlayer in a full-screen view. The
 * player is created and released in step with the lifecycle: at onStart and onStop above API 23,
 * and at onResume and onPause on 23 and below. releasePlayer saves the position, window and play
 * flag so that initializePlayer can seek back to them. ComponentListener logs state changes and
 * passes playback errors to ShowError, whose dialog, like the close button, releases the player
 * and leaves the screen.
 */
package com.evvidor.flink.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.evvidor.flink.R;
import com.evvidor.flink.activity.application.ApplicationBaseAppCompatActivity;
import com.evvidor.flink.translations.RegistrationTranslations;

public class PlayerActivity extends ApplicationBaseAppCompatActivity {

    /**
     * Listener registered on each new player. It needs cPlayerActivity to report errors, and
     * initializePlayer sets that field when it registers the listener. Only state changes and
     * errors are handled; the renderer callbacks are empty.
     */
    public class ComponentListener implements Player.EventListener, VideoRendererEventListener,
            AudioRendererEventListener {

        public PlayerActivity cPlayerActivity;

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            String stateString;
            // Maps the state to a padded label for the debug log only; playback is not affected.
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE:
                    stateString = "ExoPlayer.STATE_IDLE      -";
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    stateString = "ExoPlayer.STATE_BUFFERING -";
                    break;
                case ExoPlayer.STATE_READY:
                    stateString = "ExoPlayer.STATE_READY     -";
                    break;
                case ExoPlayer.STATE_ENDED:
                    stateString = "ExoPlayer.STATE_ENDED     -";
                    break;
                default:
                    stateString = "UNKNOWN_STATE             -";
                    break;
            }
            Log.d(TAG, "changed state to " + stateString
                    + " playWhenReady: " + playWhenReady);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            String messageErrorUnexptected = RegistrationTranslations.VideoTabTranslations.errorVideoUnexpected().toString();
            String message = messageErrorUnexptected;
            // A cause of UnrecognizedInputFormatException means no extractor recognized the loaded
            // data, and it shows the not-found text. Every other error shows the unexpected-error
            // text.
            if (error.getCause() instanceof UnrecognizedInputFormatException) {
                message = RegistrationTranslations.VideoTabTranslations.errorVideoNotFound().toString();
            }
            cPlayerActivity.ShowError(message);
        }

        @Override
        public void onVideoEnabled(DecoderCounters counters) {}

        @Override
        public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
                                              long initializationDurationMs) {
        }

        @Override
        public void onVideoInputFormatChanged(Format format) {}

        @Override
        public void onDroppedFrames(int count, long elapsedMs) {}

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {}

        @Override
        public void onRenderedFirstFrame(Object output, long renderTimeMs) {}

        @Override
        public void onVideoDisabled(DecoderCounters counters) {}

        @Override
        public void onAudioEnabled(DecoderCounters counters) {}

        @Override
        public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs,
                                              long initializationDurationMs) {
        }

        @Override
        public void onAudioInputFormatChanged(Format format) {}

        @Override
        public void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {}

        @Override
        public void onAudioDisabled(DecoderCounters counters) {}

    }

    private static final String TAG = "PlayerActivity";

    // for exoplayer
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private PlayerView playerView;
    private SimpleExoPlayer player;

    /**
     * Saved playback state. The defaults start a new player playing from position 0 of window 0,
     * and releasePlayer overwrites them so that a recreated player resumes where the last one
     * stopped.
     */
    private boolean playWhenReady = true;
    private int currentWindow;
    private long playbackPosition;
    public ComponentListener componentListener;

    // ----------------------------------------------------------------------------------
    // Constructor method(s).
    // ----------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        componentListener = new ComponentListener();

        playerView = (PlayerView) findViewById(R.id.video_view);
        // Controls are not shown automatically when playback starts or pauses.
        playerView.setControllerAutoShow(false);

        ((Button) findViewById(R.id.closeVideoButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Releasing first stores the position and frees the player before the activity
                // goes back.
                releasePlayer();
                onBackPressed();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the activity can be visible without being resumed, as in multi-window, so
        // the player is created at onStart there.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        // Also creates the player when it is still null at resume, on any API level.
        if ((Util.SDK_INT <= 23) || (player == null)) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors the create point: the player is released at onStop above 23 and at onPause
        // otherwise, so each created player is released once per cycle.
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    // für exoplayer

    private void initializePlayer() {
        // A new player is built only when none exists. The media source, however, is rebuilt and
        // prepared on every call, including when the player already exists.
        if (player == null) {

            ExoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            TrackSelector trackSelector =
                    new DefaultTrackSelector(this, videoTrackSelectionFactory);

            player = new SimpleExoPlayer.Builder(this,
                    new DefaultRenderersFactory(this)).setTrackSelector(trackSelector)
                    .setLoadControl(new DefaultLoadControl()).setBandwidthMeter(BANDWIDTH_METER).build();

            player.addListener(componentListener);
            // Gives the listener the activity it calls ShowError on.
            componentListener.cPlayerActivity = this;

            playerView.setPlayer(player);
            player.setPlayWhenReady(playWhenReady);
            // Restores the saved window and position, which are 0 and 0 on the first start.
            player.seekTo(currentWindow, playbackPosition);
        }
        MediaSource mediaSource = buildMediaSource(getIntent().getData());
        // Both flags are false, so the position and state are kept when the player is prepared.
        // As a result, the seekTo above stays in effect.
        player.prepare(mediaSource, false, false);
    }

    private void releasePlayer() {
        if (player != null) {

            // State is read before release, because a released player can no longer report it. The
            // listener is removed and player is set to null so that the next initializePlayer
            // builds a fresh one.
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.removeListener(componentListener);

            player.release();
            player = null;
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        // Progressive source over HTTP with the given user-agent string, for a single plain media
        // file rather than an adaptive stream.
        return new ProgressiveMediaSource.Factory(
                new DefaultHttpDataSourceFactory("exoplayer-codelab")).
                createMediaSource(uri);
    }

    private void hideSystemUi() {
        // Immersive sticky full screen: the status and navigation bars are hidden and reappear
        // only briefly after an edge swipe. The flags are reapplied on every onResume.
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Non-cancelable dialog, so back or an outside tap does not dismiss it. The only way out is
     * the button, which releases the player and leaves the screen.
     */
    private void ShowError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        releasePlayer();
                        onBackPressed();
                    }
                });

        // Create the Alert dialog
        AlertDialog alertDialog = builder.create();

        // Show the Alert Dialog box
        alertDialog.show();
    }

}
