package ir.velsavan.iptv.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import ir.rubika.sina.R;

import org.Rubika.ui.ActionBar.BaseFragment;

/**
 * The root screen, in slot 0 of MainActivity's fragment stack.
 */
public class ChatActivity2 extends BaseFragment {

    @Override
    public View createView(Context context) {
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_chat2, null, false);
        return fragmentView;
    }

    /**
     * Called when the chats changed; the chat list is joined here in its own issue.
     */
    public void refresh() {
    }
}
