/*
 * Binds a cell that plays a local media file in a loop inside an ExoPlayer view with no controls
 * shown. bindItem builds a new SimpleExoPlayer on every bind, releasing the holder's previous
 * player first, and feeds it an extractor source that reads through a FileDataSource. The player
 * is stored on the holder, so its lifetime follows the holder's rebinding.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;

import ir.velsavan.iptv.model.LocalPlayObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class LocalPlayPresenter extends ItemPresenter {

    public LocalPlayPresenter(Activity context) {
        super(context);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindItem((LocalPlayViewHolder) holder, (LocalPlayObject) item);

    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


    public LocalPlayViewHolder createHolder(ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_local_player, parent, false);
        LocalPlayViewHolder holder = new LocalPlayViewHolder(view);


        return holder;
    }


    public void bindItem(LocalPlayViewHolder holder, LocalPlayObject item) {

        super.bindViewHolder(holder, item);

        // Every bind creates a new player, so the one left from the previous bind is released
        // first to free its resources.
        if (holder.player != null) {
            holder.player.release();
        }
        holder.player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(), new DefaultLoadControl());

        // The path is read through holder.item after the superclass bind and parsed as a Uri, so
        // it must be in a form that Uri.parse and FileDataSource accept.
        DataSpec dataSpec = new DataSpec(Uri.parse(((LocalPlayObject) holder.item).path));
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            // The source is opened and closed here to check the file. An open failure is
            // only printed, and binding carries on.
            fileDataSource.open(dataSpec);
            fileDataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }

        // The factory hands back the same source on every call, not a new instance.
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };

        // With a null handler and listener, the source reports no load events.
        ExtractorMediaSource audioSource = new ExtractorMediaSource(dataSpec.uri,
                factory, new DefaultExtractorsFactory(), null, null);
        // REPEAT_MODE_ONE loops the single file, and setPlayWhenReady(true) starts playback once
        // prepare has buffered enough, with no user action.
        holder.player.setRepeatMode(Player.REPEAT_MODE_ONE);
        holder.player.setPlayWhenReady(true);
        holder.player.prepare(audioSource);


        // With the controller off, the view shows the media with no play or seek controls.
        holder.playerView.setUseController(false);
        holder.playerView.setPlayer(holder.player);
    }


    /**
     * The player field starts out null, which is why bindItem checks it before releasing.
     */
    public static class LocalPlayViewHolder extends ItemViewHolder<LocalPlayObject> {
        public SimpleExoPlayerView playerView;
        public SimpleExoPlayer player;
        public View progressView;


        public LocalPlayViewHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.simpleExoPlayerView);
            progressView = itemView.findViewById(R.id.circleProgress);

        }
    }
}
