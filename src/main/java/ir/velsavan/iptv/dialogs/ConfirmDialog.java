package ir.velsavan.iptv.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import ir.rubika.sina.R;

/**
 * A message with up to three buttons. Callers label the buttons they use and set their clicks; a
 * button left without a label is not shown.
 */
public class ConfirmDialog extends Dialog {
    public TextView messageView;
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView thirdButton;

    public ConfirmDialog(Context context, CharSequence message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.messageView);
        confirmButton = findViewById(R.id.confirmButton);
        cancelButton = findViewById(R.id.cancelButton);
        thirdButton = findViewById(R.id.thirdButton);
        messageView.setText(message);
    }

    @Override
    public void show() {
        for (TextView button : new TextView[]{confirmButton, cancelButton, thirdButton}) {
            button.setVisibility(TextUtils.isEmpty(button.getText()) ? View.GONE : View.VISIBLE);
        }
        super.show();
    }
}
