/*
 * Inflates a media player row, starts loading the given image into its image view, and keeps every
 * control in public fields for the caller to wire up. The controls are play, start, record, share,
 * bookmark and close, plus the progress bar and the video frame. defaultDuration starts at 5000
 * and is left for callers to read or change.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.rubika.sina.R;

public class ImagePlayerRow {
    public View progressBar;
    public View playView;
    public View startView;
    public View recordView;
    public View shareView;
    public View closeView;
    public ImageView bookmarkView;
    public ImageView imageView;
    public FrameLayout videoFrame;
    public View rootView;
    /**
     * Set by createView; null before it runs.
     */
    Context context;
    public float defaultDuration = 5000;

    public View createView(Activity context, String imageUrl) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with a null parent and attachToRoot false, so no container layout params apply
        // until the caller adds rootView somewhere.
        rootView = inflater.inflate(R.layout.row_image_player, null, false);

        imageView = rootView.findViewById(R.id.imageView);
        progressBar = rootView.findViewById(R.id.progressBar);
        playView = rootView.findViewById(R.id.imageViewPlay);
        startView = rootView.findViewById(R.id.imageViewStart);
        recordView = rootView.findViewById(R.id.imageViewRecord);
        shareView = rootView.findViewById(R.id.imageViewShare);
        bookmarkView = rootView.findViewById(R.id.imageViewBookmark);
        videoFrame = rootView.findViewById(R.id.frameLayoutVideoPlayer);
        closeView = rootView.findViewById(R.id.imageViewClose);

        // The image load is skipped if the layout has no imageView; grey_800 serves as the
        // placeholder while loading.
        if (imageView != null) {
            ImageLoader.loadImage(context, imageView, imageUrl, R.color.grey_800);
        }

        // The close control starts invisible but still takes its space, so the layout does not
        // shift when a caller later shows it.
        closeView.setVisibility(View.INVISIBLE);

        return rootView;
    }

}
