/*
 * Clients bind, call getService on the returned binder, set a listener, hand over a queue with
 * setPlayerList, and then call playItem. Every state change goes through setState, which stores
 * mediaState and tells the listener together with currentItem. The MediaPlayer is created in
 * onCreate and released in onDestroy, so the other methods rely on running between the two. A
 * stream URL reply is applied only if its item is still currentItem, so replies for tracks left
 * behind during quick switches are dropped.
 */
package ir.velsavan.iptv.musicplayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;

import ir.velsavan.iptv.model.AODObjectAbs;
import ir.velsavan.iptv.model.GetStreamUrlInput;
import ir.velsavan.iptv.model.GetStreamUrlOutput;
import ir.velsavan.iptv.model.TagObject;
import ir.velsavan.iptv.network.ApiClient;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Plays a queue of audio tracks with MediaPlayer. playItem fetches the track's stream URL and
 * plays it; when a track ends, the next one in playerList starts.
 */
public class MusicPlaybackService extends Service {
    /**
     * The track being fetched, prepared or played. API callbacks compare their item with this
     * reference.
     */
    public AODObjectAbs currentItem;
    /**
     * Null until the first setState call; isLoading and isPrepared decide from it.
     */
    public MediaUtils mediaState;
    /**
     * Queue used for auto-advance. setPlayerList replaces it with a copy, so later changes to the
     * caller's list do not affect it.
     */
    public ArrayList<AODObjectAbs> playerList = new ArrayList<>();
    private final IBinder binder = new PlaybackBinder();
    private PlaybackListener playbackListener;
    private MediaPlayer mediaPlayer;

    /**
     * Called on each state change with the current track, which is null when SERVICE_DESTROYED is
     * reported.
     */
    public interface PlaybackListener {
        void onMediaStateChanged(AODObjectAbs item, MediaUtils mediaState);
    }

    public class PlaybackBinder extends Binder {
        public MusicPlaybackService getService() {
            return MusicPlaybackService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        // Playback begins only once the asynchronous preparation started in playItem has finished.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                setState(MediaUtils.MEDIA_STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finds the finished track by id in the queue; the last track, or one not in the
                // queue, ends in PAUSED. Example: with three tracks, finishing index 1 plays index
                // 2, and finishing index 2 pauses.
                int index = indexOf(currentItem);
                if (index >= 0 && index + 1 < playerList.size()) {
                    playItem(playerList.get(index + 1));
                } else {
                    setState(MediaUtils.MEDIA_STATE_PAUSED);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not then call the
                // completion listener.
                setState(MediaUtils.CALL_STREAM_FAILED);
                return true;
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Releases the player and clears the item before announcing SERVICE_DESTROYED, so the
        // listener receives a null item.
        mediaPlayer.release();
        currentItem = null;
        setState(MediaUtils.SERVICE_DESTROYED);
        super.onDestroy();
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public AODObjectAbs getCurrentItem() {
        return currentItem;
    }

    /**
     * True from the moment playItem starts fetching until the player is prepared, and never after
     * a failure.
     */
    public boolean isLoading() {
        return mediaState == MediaUtils.MEDIA_STATE_GET_STREAM_URL || mediaState == MediaUtils.MEDIA_STATE_PREPARING;
    }

    public void setPlayerList(ArrayList<AODObjectAbs> list) {
        playerList = new ArrayList<>(list);
    }

    /**
     * The current item resumes if paused and is left alone while it loads or plays; any other item
     * starts over from its stream URL.
     */
    public void playItem(final AODObjectAbs item) {
        // Matches by id, so a different object for the same track counts as current. A track whose
        // last state was CALL_STREAM_FAILED always starts over.
        if (currentItem != null && currentItem.getId().equals(item.getId()) && mediaState != MediaUtils.CALL_STREAM_FAILED) {
            if (mediaState == MediaUtils.MEDIA_STATE_PAUSED) {
                mediaPlayer.start();
                setState(MediaUtils.MEDIA_STATE_PLAYING);
            }
            return;
        }
        currentItem = item;
        // reset returns the player to its idle state so that setDataSource is allowed again.
        mediaPlayer.reset();
        setState(MediaUtils.MEDIA_STATE_GET_STREAM_URL);
        // Asks for the URL using the track id and the aod_track type name.
        GetStreamUrlInput input = new GetStreamUrlInput(item.track_id, TagObject.TagType.aod_track.name());
        ApiClient.getInstance().request(input, new ApiClient.ApiCallback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Compares references: a reply for a track that has since been replaced is
                // ignored.
                if (item != currentItem) {
                    return;
                }
                try {
                    // Preparation runs asynchronously; the prepared listener then starts playback
                    // and sets PLAYING.
                    mediaPlayer.setDataSource(((GetStreamUrlOutput) response.body()).url);
                    mediaPlayer.prepareAsync();
                    setState(MediaUtils.MEDIA_STATE_PREPARING);
                } catch (IOException e) {
                    setState(MediaUtils.CALL_STREAM_FAILED);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (item == currentItem) {
                    setState(MediaUtils.CALL_STREAM_FAILED);
                }
            }
        });
    }

    public void pause() {
        // Only a playing track pauses; while loading, or after a failure, the call does nothing.
        if (mediaState == MediaUtils.MEDIA_STATE_PLAYING) {
            mediaPlayer.pause();
            setState(MediaUtils.MEDIA_STATE_PAUSED);
        }
    }

    public void seekTo(int position) {
        // seekTo, getCurrentPosition and getDuration touch the player only in PLAYING or PAUSED.
        // Otherwise the seek is ignored and the getters return 0; positions are in MediaPlayer
        // milliseconds.
        if (isPrepared()) {
            mediaPlayer.seekTo(position);
        }
    }

    public int getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    private boolean isPrepared() {
        return mediaState == MediaUtils.MEDIA_STATE_PLAYING || mediaState == MediaUtils.MEDIA_STATE_PAUSED;
    }

    /**
     * Linear search by id that returns -1 when item is null or not in the queue.
     */
    private int indexOf(AODObjectAbs item) {
        for (int i = 0; i < playerList.size(); i++) {
            if (item != null && playerList.get(i).getId().equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores the state before notifying, so a listener that reads mediaState or isLoading sees the
     * new value.
     */
    private void setState(MediaUtils state) {
        mediaState = state;
        if (playbackListener != null) {
            playbackListener.onMediaStateChanged(currentItem, state);
        }
    }
}
