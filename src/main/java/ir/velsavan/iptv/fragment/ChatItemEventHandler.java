/*
 * Long-press handler for chat rows: it builds a menu of the actions allowed for the pressed chat
 * and shows it through the parent fragment. The action codes go to ChatItemDialogClickListener.
 * Bots get no menu, non-channels get delete (code 1), and channels or groups the user did not
 * create get leave (code 2).
 */
package ir.velsavan.iptv.fragment;

import ir.velsavan.iptv.model.ChatUserObject;
import ir.velsavan.iptv.presenter.abstracts.ItemEventHandler;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;
import ir.rubika.sina.R;

import java.util.ArrayList;

import org.Rubika.ui.ActionBar.AlertDialog;

class ChatItemEventHandler extends ItemEventHandler {
    /**
     * Kept so the dialog listeners can reach the fragment's context and progress bar.
     */
    final ChatListFragment fragment;

    ChatItemEventHandler(ChatListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemEvent(ItemPresenter.ItemViewHolder viewHolder) {
        if (viewHolder.item.getPresenterType() == PresenterItemType.ChatUser) {


            ChatUserObject chatUserObject = (ChatUserObject) viewHolder.item;
            // Without a parent fragment and its activity there is nothing to host the dialog, so
            // the press is ignored.
            if (fragment.parentFragment != null && fragment.parentFragment.getParentActivity() != null) {

                if (chatUserObject.isBot()) {
                    return;
                }

                ArrayList<CharSequence> items = new ArrayList<>();
                ArrayList<Integer> icons = new ArrayList<>();
                ArrayList<Integer> ids = new ArrayList<>();


                if (!chatUserObject.isChannel()) {
                    items.add("پاک کردن");
                    ids.add(1);
                    icons.add(R.drawable.chats_delete);
                }

                // For a group the user did not create, the menu gets delete then leave, giving ids
                // [1, 2]; a channel the user created gets no rows and returns at the empty check.
                if (chatUserObject.isChannel() || chatUserObject.isGroup()) {
                    if (!chatUserObject.isCreator) {
                        if (chatUserObject.isChannel()) {
                            items.add("ترک کانال");
                        }
                        if (chatUserObject.isGroup()) {
                            items.add("ترک گروه");
                        }
                        // One icon and one id are added for either label, keeping items, icons and
                        // ids the same length.
                        icons.add(R.drawable.chats_leave);
                        ids.add(2);

                    }
                }

                if (items.isEmpty()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.parentFragment.getParentActivity());

                // The builder takes arrays, so the lists are copied and the Integer icons unboxed
                // into an int array.
                CharSequence[] itemTexts = items.toArray(new CharSequence[items.size()]);
                int iconIds[] = new int[icons.size()];
                for (int index = 0; index < iconIds.length; index++) {
                    iconIds[index] = icons.get(index);
                }

                builder.setItems(itemTexts, iconIds, new ChatItemDialogClickListener(this, ids, chatUserObject));
                fragment.parentFragment.showDialog(builder.create());
            }
        }
    }
}
