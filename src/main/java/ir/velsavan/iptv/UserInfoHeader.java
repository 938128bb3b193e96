/*
 * Inflates a user info header with an image, overlay text, retry controls and a progress frame,
 * and hands that frame to LoaderUtils.addLoader. The frame starts invisible, so callers switch its
 * visibility themselves.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.rubika.sina.R;

public class UserInfoHeader {
    public ImageView imageView;
    public TextView overlayText;
    public FrameLayout progressFrame;
    public TextView retryButton;
    public TextView retryDescription;
    public View rootView;

    public View createView(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.insta_user_info_header, null);

        imageView = row.findViewById(R.id.imageView);
        overlayText = row.findViewById(R.id.textViewOnImageView);
        retryButton = row.findViewById(R.id.retry_button);
        retryDescription = row.findViewById(R.id.retry_description);
        progressFrame = row.findViewById(R.id.progressBarFrame);
        // The frame is hidden before the loader is added, so the header first appears without a
        // loading indicator.
        progressFrame.setVisibility(View.INVISIBLE);

        LoaderUtils.addLoader(activity, progressFrame);

        rootView = row;
        return row;
    }
}
