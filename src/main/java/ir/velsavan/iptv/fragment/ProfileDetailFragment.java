/*
 * Builds a square photo area, a caption field and a send button. Tapping the photo opens the album
 * picker, whose delegate keeps the first chosen photo and shows it. Sending requires a chosen
 * photo: it sets the photo's caption from the field and passes it, with the current profile's id,
 * to SendMessagesHelper.mySendPostInsta. The screen then closes at once, without waiting for the
 * upload.
 */
package ir.velsavan.iptv.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.InstaAppPreferences;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.helper.ToastUtils;
import ir.velsavan.iptv.toolbar.ToolbarTextButton;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.messenger.SendMessagesHelper;
import org.Rubika.ui.PhotoAlbumPickerActivity;

/**
 * New post of the current page: a photo from the gallery and a caption. Sending hands it to
 * SendMessagesHelper, whose upload draft then shows on the feed home.
 */
public class ProfileDetailFragment extends PresenterFragment {
    private ImageView photoView;
    private EditText captionInput;
    /**
     * Null until the picker returns at least one photo; sendPost refuses to send while it is null.
     */
    private SendMessagesHelper.SendingMediaInfo selectedPhoto;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_presenter_base_with_just_linearlayout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        progressBarContainer.setVisibility(View.INVISIBLE);
        actionBarHelper.setupGreyTitle((Activity) context, "پست جدید");
        ToolbarTextButton sendButton = new ToolbarTextButton();
        actionBarHelper.addLeftView(sendButton.createColoredView((Activity) context, "ارسال", R.color.colorPrimary));
        sendButton.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPost();
            }
        });

        photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A placeholder image, shown until a photo is chosen.
        photoView.setImageResource(R.drawable.insta_camera);
        photoView.setBackgroundColor(context.getResources().getColor(R.color.grey_200));
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoPicker();
            }
        });
        // Width and height both equal the screen width, so the photo area is a full-width square.
        int width = ScreenUtils.getScreenWidth(context);
        linearLayout.addView(photoView, new LinearLayout.LayoutParams(width, width));

        captionInput = new EditText(context);
        captionInput.setHint("توضیحات");
        captionInput.setTextColor(context.getResources().getColor(R.color.grey_900));
        linearLayout.addView(captionInput);
    }

    private void openPhotoPicker() {
        PhotoAlbumPickerActivity fragment = new PhotoAlbumPickerActivity(true, false, false, null);
        fragment.setDelegate(new PhotoAlbumPickerActivity.PhotoAlbumPickerActivityDelegate() {
            @Override
            public void didSelectPhotos(ArrayList<SendMessagesHelper.SendingMediaInfo> photos) {
                // An empty selection leaves any earlier photo in place; with several photos, only
                // the first is kept.
                if (photos.size() > 0) {
                    selectedPhoto = photos.get(0);
                    ImageLoader.loadImage(context, photoView, selectedPhoto.path);
                }
            }

            @Override
            public void startPhotoSelectActivity() {
            }
        });
        presentFragment(fragment);
    }

    private void sendPost() {
        // Without a photo, only a toast is shown and the screen stays open.
        if (selectedPhoto == null) {
            ToastUtils.showLongToast(context, "ابتدا یک عکس انتخاب کنید");
            return;
        }
        // The caption is trimmed and written onto the picked media info itself, which is the
        // object handed to the sender.
        selectedPhoto.caption = captionInput.getText().toString().trim();
        SendMessagesHelper.getInstance().mySendPostInsta(selectedPhoto, InstaAppPreferences.getInstance().getCurrentProfile().id);
        // Closes right after handing the post off; the upload's progress is not tracked here.
        finishFragment();
    }
}
