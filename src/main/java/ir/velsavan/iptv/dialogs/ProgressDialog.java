package ir.velsavan.iptv.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import ir.rubika.sina.R;

/**
 * A spinner over the screen while a request runs; back cancels it.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }
}
