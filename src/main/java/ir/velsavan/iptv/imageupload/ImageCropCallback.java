package ir.velsavan.iptv.imageupload;

/**
 * Result of ImageCropDialog: the path of the cropped file, or cancel.
 */
public interface ImageCropCallback {
    void onCropped(String filePath);

    void onCancel();
}
