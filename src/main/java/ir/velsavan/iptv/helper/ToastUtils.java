/*
 * Shows toasts with the app's styling. When the platform exposes the toast view, showToast pads
 * the text, sets 15sp white centered text and the toast_shape background; otherwise it shows the
 * toast plain. The short, long and internet-error variants all route through it.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

public class ToastUtils {

    public static void showToast(Context context, String text, int length){
        if(context == null || text == null || text.isEmpty()){return;}
        // The padding adds three spaces on each side of the message.
        Toast toast = Toast.makeText(context, "   "+text+"   ", length);
        View toastView = toast.getView();
        // Platforms from Android 11 draw text toasts themselves and give no view to style.
        if (toastView == null) {
            toast.show();
            return;
        }

        TextView toastMessage = toastView.findViewById(android.R.id.message);
        toastMessage.setTextSize(15);
        toastMessage.setTextColor(Color.WHITE);
        toastMessage.setGravity(Gravity.CENTER);
        toastView.setBackground(context.getResources().getDrawable(R.drawable.toast_shape));

        toast.show();
    }

    public static void showShortToast(Context context, String text){
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String text){
        showToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Shows a fixed short message on the current application activity, and shows nothing when no
     * activity is set.
     */
    public static void showInternetErrorToast(){
        if(ApplicationLoader.applicationActivity != null)
            showShortToast(ApplicationLoader.applicationActivity, "خطا در اتصال به اینترنت");
    }

}
