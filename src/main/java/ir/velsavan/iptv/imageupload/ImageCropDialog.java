/*
 * Decodes the image at the uri once, in the constructor, into a centre square of at most SIZE
 * pixels per side, and shows it. Confirm writes that bitmap to a new cache JPEG, stores it on the
 * item and reports the path through onCropped. Every other way out goes through cancel(), which
 * reaches the callback's onCancel via the cancel listener.
 */
package ir.velsavan.iptv.imageupload;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import ir.velsavan.iptv.log.AppLogger;
import ir.rubika.sina.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the picked image cut to its centre square and at most SIZE pixels wide. Confirm writes it
 * as a JPEG to the cache, puts the bitmap and file on the item and reports the path; cancel, back
 * or an image that can't be read reports onCancel.
 */
public class ImageCropDialog extends Dialog {
    /**
     * Largest side of the result, in pixels. Smaller images are never scaled up.
     */
    private static final int SIZE = 512;

    private final ImageUploadItem item;
    private final ImageCropCallback callback;
    /**
     * Null when the uri could not be opened or decoded.
     */
    private final Bitmap cropped;

    public ImageCropDialog(Context context, int themeResId, Uri uri, ImageUploadItem item, ImageCropCallback callback) {
        super(context, themeResId);
        this.item = item;
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_image_crop);
        cropped = cropSquare(uri);
        ((ImageView) findViewById(R.id.imageView)).setImageBitmap(cropped);
        findViewById(R.id.confirmButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Fires for the cancel button, for back, and for the cancel() fallbacks in confirm(). A
        // successful confirm uses dismiss(), so onCancel is not reported then.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ImageCropDialog.this.callback.onCancel();
            }
        });
    }

    private void confirm() {
        if (cropped == null) {
            cancel();
            return;
        }
        // The timestamp in the name gives each confirm its own file.
        File file = new File(getContext().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            AppLogger.logException(e);
            cancel();
            return;
        }
        // The item is updated before the callback runs, so a presenter rebinding from it finds the
        // new bitmap.
        item.bitmap = cropped;
        item.filePath = file.getPath();
        dismiss();
        callback.onCropped(file.getPath());
    }

    /**
     * Makes two passes over the uri. The first reads only the bounds. The second decodes with a
     * power-of-two sample size, after which the centre square is cut out and scaled.
     */
    private Bitmap cropSquare(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int side = Math.min(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Keeps doubling while the next halving still leaves at least SIZE. For a 3000x2000
            // image, side is 2000. 2000/2 = 1000 ≥ 512, so the sample becomes 2; 2000/4 = 500
            // stops the loop. The decode is then about 1500x1000.
            while (side / (options.inSampleSize * 2) >= SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            // Recomputed from the decoded bitmap, since sampling changes the size. Continuing the
            // example, side 1000 is cut at x 250 and then scaled to 512.
            side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            return side > SIZE ? Bitmap.createScaledBitmap(square, SIZE, SIZE, true) : square;
        } catch (IOException e) {
            AppLogger.logException(e);
            return null;
        }
    }
}
