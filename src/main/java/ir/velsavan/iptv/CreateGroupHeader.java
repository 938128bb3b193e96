/*
 * Inflates the header for naming a new group and exposes its name field, avatar image and
 * background frame through public fields. It sets no content, so input handling and avatar display
 * are left to the caller.
 */
package ir.velsavan.iptv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import ir.rubika.sina.R;

public class CreateGroupHeader {
    public ImageView avatarView;
    public EditText nameEdit;
    public View frameView;

    /**
     * Returns the parentless inflated view, which the caller must attach to a container.
     */
    public View createView(Activity context) {
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.row_create_group_name_header, null);

        nameEdit = view.findViewById(R.id.editText);
        avatarView = view.findViewById(R.id.imageView);
        frameView = view.findViewById(R.id.frameBackground);
        return view;
    }
}
