/*
 * Builds the toolbar's user header from a single layout holding a name line, a status line, an
 * avatar image and a text overlaid on the image. Both factory methods look up the same four views
 * and fill only the two text lines.
 */
package ir.velsavan.iptv.toolbar;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.model.FileInlineObject;
import ir.rubika.sina.R;

public class ToolbarUserView {

    /**
     * These fields are replaced on each create call, so they always refer to the header built
     * last.
     */
    public TextView nameView;
    public TextView statusView;
    public ImageView avatarView;
    public TextView overlayTextView;

    /**
     * The avatar and overlay text are only looked up here; callers fill them afterwards through
     * the public fields. extraText is not applied in this method.
     */
    public View createView(Activity activity, String name, String status, String extraText) {

        View view = activity.getLayoutInflater().inflate(R.layout.toolbar_user_view, null);

        nameView = view.findViewById(R.id.textViewName);
        statusView = view.findViewById(R.id.textViewStatus);
        avatarView = view.findViewById(R.id.imageView);
        overlayTextView = view.findViewById(R.id.textViewOnImageView);

        if (nameView != null) {
            nameView.setText(name);
        }
        if (statusView != null) {
            statusView.setText(status);
        }
        return view;
    }

    /**
     * This uses the same layout as createView, with title going into the name line and sub_title
     * into the status line.
     */
    public View createFileView(Activity activity, String title, String sub_title, FileInlineObject fileInlineObject, int groupCount) {
        View view = activity.getLayoutInflater().inflate(R.layout.toolbar_user_view, null);

        nameView = view.findViewById(R.id.textViewName);
        statusView = view.findViewById(R.id.textViewStatus);
        avatarView = view.findViewById(R.id.imageView);
        overlayTextView = view.findViewById(R.id.textViewOnImageView);

        if (nameView != null) {
            nameView.setText(title);
        }
        if (statusView != null) {
            statusView.setText(sub_title);
        }
        return view;
    }
}
