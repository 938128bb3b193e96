/*
 * Binds ImageUploadItem rows into the row_image_upload layout. Only the image is chosen here: the
 * newest local source wins over the remote one, and the placeholder is used only when nothing else
 * is set. Other row state is left to the base binding.
 */
package ir.velsavan.iptv.imageupload;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import java.io.File;

/**
 * The avatar row of the edit screens: the image, its upload progress and the change text. Shows the
 * cropped bitmap first, then the cropped file, then the url, else the placeholder.
 */
public class ImageUploadPresenter extends ItemPresenter {

    public ImageUploadPresenter(Context context) {
        super(context);
    }

    /**
     * Caches the three views of one row so binding does not search for them again.
     */
    public static class ImageUploadViewHolder extends ItemViewHolder<ImageUploadItem> {
        public ImageView imageView;
        public TextView changeImageText;
        public View progressView;

        public ImageUploadViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            changeImageText = itemView.findViewById(R.id.changeImageText);
            progressView = itemView.findViewById(R.id.progressView);
        }
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the list attaches the row itself.
        return new ImageUploadViewHolder(LayoutInflater.from(context).inflate(R.layout.row_image_upload, parent, false));
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        // Casts unconditionally, so this presenter must only receive ImageUploadItem rows.
        bind((ImageUploadViewHolder) holder, (ImageUploadItem) item);
    }

    public void bind(ImageUploadViewHolder holder, ImageUploadItem item) {
        // The base binding runs first, so the image set below is the last one written.
        super.bindViewHolder(holder, item);
        // The in-memory bitmap set by the crop dialog comes first. filePath defaults to "", so
        // that branch is skipped until a crop is saved. An empty url falls through to the
        // placeholder resource.
        if (item.bitmap != null) {
            holder.imageView.setImageBitmap(item.bitmap);
        } else if (!TextUtils.isEmpty(item.filePath)) {
            holder.imageView.setImageURI(Uri.fromFile(new File(item.filePath)));
        } else if (!TextUtils.isEmpty(item.url)) {
            ImageLoader.loadAvatar(context, holder.imageView, item.url, item.placeholder);
        } else {
            holder.imageView.setImageResource(item.placeholder);
        }
    }
}
