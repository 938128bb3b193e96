/*
 * Shows one media page and can start inline video playback for it. bindViewHolder loads a still
 * image, the thumbnail for videos and the file itself otherwise. playVideo stops any current
 * player through PlayerManager.release, which also clears playingHolder, then builds a new
 * PlayerManager, adds its view into the page's video frame and plays the file looping, recording
 * the page in playingHolder.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.MediaObject;
import ir.velsavan.iptv.model.PlayerPresenterItem;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.rubika.sina.R;

/**
 * One media page of a post: shows the picture, or a video's thumbnail, and plays a video inside the
 * page through PlayerManager. playingHolder is the page that plays now.
 */
public class LoaderHelper extends ItemPresenter<MediaObject, LoaderHelper.VideoViewHolder> {
    /**
     * Static, so it is shared by every LoaderHelper; PlayerManager.release sets it back to null.
     */
    public static VideoViewHolder playingHolder;

    public LoaderHelper(Context context) {
        super(context);
    }

    @Override
    public VideoViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.insta_media_item, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void bindViewHolder(VideoViewHolder holder, MediaObject item) {
        super.bindViewHolder(holder, item);
        String url = item.fileType == InstaPostObject.FileTypeEnum.Video ? item.thumbnailUrl : item.fileUrl;
        ImageLoader.loadImage(context, holder.imageView, url, R.color.grey_800);
    }

    public void playVideo(VideoViewHolder holder) {
        // Stopping first keeps a single player running and removes the previous player view from
        // its page.
        PlayerManager.release(context);
        // The cast requires this presenter's context to be an Activity, otherwise playVideo throws
        // ClassCastException.
        PlayerManager playerManager = new PlayerManager((Activity) context);
        PlayerManager.PlayerViewHolder playerHolder = playerManager.createAndBind(new PlayerPresenterItem(holder.item.fileUrl));
        holder.videoView.addView(playerHolder.itemView);
        // -1 for width and height is MATCH_PARENT, so the player fills the page's video frame; the
        // thumbnail shows until the video starts.
        playerManager.play(playerHolder, holder.item.thumbnailUrl, -1, -1, true);
        playingHolder = holder;
    }

    public static class VideoViewHolder extends ItemViewHolder<MediaObject> {
        public ImageView imageView;
        public FrameLayout videoView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            videoView = itemView.findViewById(R.id.frameLayoutVideoPlayer);
        }
    }
}
