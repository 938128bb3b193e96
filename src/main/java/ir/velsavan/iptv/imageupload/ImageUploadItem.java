package ir.velsavan.iptv.imageupload;

import android.graphics.Bitmap;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

/**
 * An image that can be replaced: the remote url with its placeholder, or a freshly cropped bitmap
 * and its file.
 */
public class ImageUploadItem extends PresenterItem {
    public String url;
    public int placeholder;
    public boolean showProgress;
    public boolean isRemote;
    public String filePath = "";
    public Bitmap bitmap;

    public ImageUploadItem(String url, int placeholder) {
        this.url = url;
        this.placeholder = placeholder;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.ImageUpload;
    }
}
