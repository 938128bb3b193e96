/*
 * Runs a single inline VideoView player at a time, tracked in the static instance. play releases
 * any other holder's player, records the new one, sizes its view and starts the url; release stops
 * the player, takes its view out of its parent and also clears LoaderHelper.playingHolder. A
 * static NotificationCenter observer updates PlayerState.isMuted and applies it to the current
 * player. PlayerView moves itself into the window's decor view in landscape and back to its saved
 * cell place in portrait, on back, or when released.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import ir.selrerel.asemnavideoplayerlibrary.player.PlayerState;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.GetStreamUrlOutput;
import ir.velsavan.iptv.model.PlayerPresenterItem;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.rubika.sina.R;

import org.Rubika.messenger.NotificationCenter;

/**
 * Plays one video or audio stream at a time inside a cell. instance is the holder that plays now;
 * release stops it and takes its view out of the cell.
 */
public class PlayerManager extends ItemPresenter<PlayerPresenterItem, PlayerManager.PlayerViewHolder> {
    public static PlayerViewHolder instance;
    public boolean inPostList = false;

    static {
        // Registered once when the class loads; args[0] must be a Boolean, or the cast throws.
        NotificationCenter.getInstance().addObserver(new NotificationCenter.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, Object... args) {
                PlayerState.isMuted = (Boolean) args[0];
                if (instance != null) {
                    instance.player.applyMute();
                }
            }
        }, NotificationCenter.myMuteInsta);
    }

    public PlayerManager(Activity context) {
        super(context);
    }

    @Override
    public PlayerViewHolder createViewHolder(ViewGroup parent) {
        return new PlayerViewHolder(new PlayerView(context));
    }

    @Override
    public void bindViewHolder(PlayerViewHolder holder, PlayerPresenterItem item) {
        super.bindViewHolder(holder, item);
        ImageLoader.loadImage(context, holder.player.imageView, item.image_url, R.color.black);
    }

    /**
     * Plays the holder's item url, showing imageUrl until the video starts. width and height go to
     * the holder's layout params (-1 fills the parent).
     */
    public void play(PlayerViewHolder holder, String imageUrl, int width, int height, boolean loop) {
        // Replaying the same holder does not release it, so its view stays in place and start is
        // called again on it.
        if (instance != null && instance != holder) {
            release(context);
        }
        instance = holder;
        ImageLoader.loadImage(context, holder.player.imageView, imageUrl, R.color.black);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Params are null before the view is added to a parent, in which case the size arguments
        // are ignored.
        if (params != null) {
            params.width = width;
            params.height = height;
            holder.itemView.setLayoutParams(params);
        }
        holder.player.start(holder.item.url, loop);
    }

    public void setStreamUrl(GetStreamUrlOutput output, PlayerViewHolder holder) {
        holder.item.url = output.url;
        // Stream urls are played once, not looped, with the item's own image as poster.
        play(holder, holder.item.image_url, -1, -1, false);
    }

    public static void release(Context context) {
        LoaderHelper.playingHolder = null;
        if (instance != null) {
            instance.player.release();
            instance = null;
        }
    }

    public static class PlayerViewHolder extends ItemPresenter.ItemViewHolder<PlayerPresenterItem> {
        public PlayerView player;

        public PlayerViewHolder(PlayerView itemView) {
            super(itemView);
            player = itemView;
        }
    }

    /**
     * A VideoView under a poster image. Turned to landscape it fills the window; back or portrait
     * puts it back in its cell.
     */
    public static class PlayerView extends FrameLayout {
        final VideoView videoView;
        final ImageView imageView;
        private MediaPlayer mediaPlayer;
        private ViewGroup cellParent;
        private ViewGroup.LayoutParams cellParams;
        private int cellIndex;

        public PlayerView(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            videoView = new VideoView(context);
            // The image is added after the video, so FrameLayout draws the poster over it until
            // onPrepared hides it.
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        void start(String url, final boolean loop) {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer = mp;
                    mp.setLooping(loop);
                    applyMute();
                    // A video width of 0 means an audio-only stream, so the poster stays visible
                    // over the empty video.
                    if (mp.getVideoWidth() > 0) {
                        imageView.setVisibility(GONE);
                    }
                }
            });
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }

        void applyMute() {
            // Before preparation there is no MediaPlayer; the mute state is applied later in
            // onPrepared.
            if (mediaPlayer != null) {
                float volume = PlayerState.isMuted ? 0f : 1f;
                mediaPlayer.setVolume(volume, volume);
            }
        }

        public boolean isPlaying() {
            return videoView.isPlaying();
        }

        public boolean handleBackPressed() {
            if (cellParent == null) {
                return false;
            }
            exitFullscreen();
            return true;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                enterFullscreen();
            } else {
                exitFullscreen();
            }
        }

        private void enterFullscreen() {
            // Returns if already fullscreen, not attached to a ViewGroup, or not inside an
            // Activity that owns a window.
            if (cellParent != null || !(getParent() instanceof ViewGroup) || !(getContext() instanceof Activity)) {
                return;
            }
            ViewGroup window = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
            cellParent = (ViewGroup) getParent();
            cellParams = getLayoutParams();
            // Parent, params and index are saved so exitFullscreen can return the view to the same
            // slot in the cell.
            cellIndex = cellParent.indexOfChild(this);
            // Index -1 appends the view last, so it is drawn above all other content of the decor
            // view.
            move(cellParent, window, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        private void exitFullscreen() {
            if (cellParent == null) {
                return;
            }
            move((ViewGroup) getParent(), cellParent, cellIndex, cellParams);
            cellParent = null;
        }

        /**
         * Taking the view out of the window drops the video's surface, so the position and the
         * play state are carried over to the new place.
         */
        private void move(ViewGroup from, ViewGroup to, int index, ViewGroup.LayoutParams params) {
            int position = videoView.getCurrentPosition();
            boolean playing = videoView.isPlaying();
            from.removeView(this);
            to.addView(this, index, params);
            videoView.seekTo(position);
            if (playing) {
                videoView.start();
            }
        }

        void release() {
            // Called first so the view goes back into its cell before being removed, and
            // cellParent is cleared.
            exitFullscreen();
            videoView.stopPlayback();
            mediaPlayer = null;
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }
}
