/*
 * Draws one row of a four-column table from a GajTableRowObject, turning each value into Persian
 * digits before display. The generic entry points cast to TableRowHolder and GajTableRowObject and
 * forward to createHolder and bindHolder. A row flagged as header gets the primary colour with
 * white text. Other rows get grey-900 text on a background that alternates with the holder's
 * adapter position.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.model.GajTableRowObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class TableRowPresenter extends ItemPresenter {

    Context mContext;

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindHolder((TableRowHolder) holder, (GajTableRowObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


    //////////// TableRowPresenter

    public TableRowPresenter(Context context) {
        super(context);
        mContext = context;
    }

    public TableRowHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ui_gaj_table_row, parent, false);
        TableRowHolder holder = new TableRowHolder(view);
        return holder;
    }

    public void bindHolder(TableRowHolder holder, GajTableRowObject object) {
        super.bindViewHolder(holder, object);

        // Each of the four fields goes through PersianDigits.toPersianDigits, in the same order as
        // the views textView1 to textView4.
        holder.rankText.setText(PersianDigits.toPersianDigits(object.rank));
        holder.rankWithSahmiyeText.setText(PersianDigits.toPersianDigits(object.rankWithSahmiye));
        holder.sahmiyeText.setText(PersianDigits.toPersianDigits(object.sahmiye));
        holder.uniText.setText(PersianDigits.toPersianDigits(object.uni));


        // The background and all four text colours are set in both branches. A holder bound
        // earlier as a header therefore does not keep white text when bound as an ordinary row,
        // and the reverse also holds.
        if (object.isHeader) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.rankText.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.rankWithSahmiyeText.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.sahmiyeText.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.uniText.setTextColor(mContext.getResources().getColor(R.color.white));

        } else {
            // alternate row backgrounds
            if (holder.getAdapterPosition() % 2 == 0) {
                // Even positions such as 0 or 2 get white and odd ones such as 1 or 3 get the grey
                // background. Header rows never reach this check.
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.backgroundColorGrey));
            }
            holder.rankText.setTextColor(mContext.getResources().getColor(R.color.grey_900));
            holder.rankWithSahmiyeText.setTextColor(mContext.getResources().getColor(R.color.grey_900));
            holder.sahmiyeText.setTextColor(mContext.getResources().getColor(R.color.grey_900));
            holder.uniText.setTextColor(mContext.getResources().getColor(R.color.grey_900));

        }

    }

    /**
     * The column views are looked up once, by their numbered ids, in the order rank,
     * rankWithSahmiye, sahmiye, uni.
     */
    public class TableRowHolder extends ItemViewHolder<GajTableRowObject> {

        public TextView rankText, rankWithSahmiyeText, sahmiyeText, uniText;

        public TableRowHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.textView1);
            rankWithSahmiyeText = itemView.findViewById(R.id.textView2);
            sahmiyeText = itemView.findViewById(R.id.textView3);
            uniText = itemView.findViewById(R.id.textView4);
        }

    }


}
