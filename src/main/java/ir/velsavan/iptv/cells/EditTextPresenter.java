/*
 * Binds an editable text row: each bind shows the item's hint and text and swaps in a fresh
 * TextWatcher that copies every edit back into the bound EditTextItem before calling
 * changeListener. Losing focus while the item's text is empty calls focusLostListener, and an item
 * flagged isRequestFocus takes focus when bound. The holder remembers its watcher so the next bind
 * can detach it, and both listeners are optional and checked for null before use.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.rubika.sina.R;

public class EditTextPresenter extends ItemPresenter {

    /**
     * Called after each edit, once the item's text has been updated; may be null.
     */
    ViewHolderBinder changeListener;
    /**
     * Called when the field loses focus while its item's text is empty; may be null.
     */
    ViewHolderBinder focusLostListener;
    TextWatcher textWatcher;
    Context mContext;

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindEditText((EditTextHolder) holder, (EditTextItem) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }


    public EditTextPresenter(Context context, ViewHolderBinder changeListener, ViewHolderBinder focusLostListener) {
        super(context);
        mContext = context;
        this.changeListener = changeListener;
        this.focusLostListener = focusLostListener;
    }

    public EditTextHolder inflateHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.insta_item_edit_text, parent, false);
        EditTextHolder holder = new EditTextHolder(view);
        return holder;
    }

    public void bindEditText(EditTextHolder holder, EditTextItem item) {
        super.bindViewHolder(holder, item);

        holder.editText.setHint(item.hint);
        holder.editText.setText(item.text);
        // Each holder keeps the watcher last attached to its EditText, so this removes that one
        // and the new watcher then replaces it in the holder.
        holder.editText.removeTextChangedListener(holder.textWatcher);
        // Without the removal above, each rebind of a recycled holder would add one more watcher,
        // and a single keystroke would write the item and call changeListener once per earlier
        // bind.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Reads holder.item rather than the item parameter, so the text lands in whatever item
            // the holder is bound to when the edit happens.
            @Override
            public void afterTextChanged(Editable s) {
                ((EditTextItem) holder.item).text = holder.editText.getText().toString();
                if (changeListener != null)
                    changeListener.onBind(holder);
            }
        };
        holder.textWatcher = textWatcher;
        holder.editText.addTextChangedListener(textWatcher);

        // Setting a focus listener replaces the one from an earlier bind, so each EditText keeps
        // only one.
        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    if (((EditTextItem) holder.item).text.isEmpty()) {
                        if (focusLostListener != null)
                            focusLostListener.onBind(holder);
                    }
                }
            }
        });


        // Focus is requested only once per item
        if (((EditTextItem) holder.item).isRequestFocus) {
            holder.editText.requestFocus();
            ((EditTextItem) holder.item).isRequestFocus = false;
        }

    }


    public class EditTextHolder extends ItemViewHolder<EditTextItem> {
        public EditText editText;
        /**
         * Watcher added by the last bindEditText, null until the first bind; kept so the next bind
         * can remove it.
         */
        TextWatcher textWatcher;

        public EditTextHolder(View view) {
            super(view);
            editText = view.findViewById(R.id.editText);
        }
    }

}
