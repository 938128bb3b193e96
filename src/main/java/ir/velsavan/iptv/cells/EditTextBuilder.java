package ir.velsavan.iptv.cells;

import android.content.Context;

import ir.velsavan.iptv.model.EditTextItem;

/**
 * EditTextPresenter without listeners that also applies the item's isEditable and
 * onClickListener, for fields filled by a picker instead of the keyboard.
 */
public class EditTextBuilder extends EditTextPresenter {

    public EditTextBuilder(Context context) {
        super(context, null, null);
    }

    @Override
    public void bindEditText(EditTextHolder holder, EditTextItem item) {
        super.bindEditText(holder, item);
        holder.editText.setFocusable(item.isEditable);
        holder.editText.setFocusableInTouchMode(item.isEditable);
        holder.editText.setOnClickListener(item.onClickListener);
    }
}
