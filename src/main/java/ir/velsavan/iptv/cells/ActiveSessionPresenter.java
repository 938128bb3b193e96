/*
 * Renders one row per active session (app title, device, IP and location, time or status) and asks
 * the user to confirm before passing on a close request. createSessionHolder inflates the row and
 * attaches one shared click listener to the close icon, with the holder stored as the icon's tag.
 * bindSession fills the texts and decides the icon's visibility and the status color. When the
 * user confirms in the dialog, the holder is handed to the public listener field, so whoever shows
 * the list must set listener to act on the removal.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.dialogs.ConfirmDialog;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.model.ActiveSessionItem;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.ViewHolderBinder;
import ir.rubika.sina.R;

public class ActiveSessionPresenter extends ItemPresenter {
    Context mContext;
    /**
     * Receives the tapped row's holder through onBind once the user confirms removal; if it is
     * left null, confirming only closes the dialog.
     */
    public ViewHolderBinder listener;

    //region defaultPresenter
    public ActiveSessionPresenter(Context context) {
        super(context);
        this.mContext = context;
    }

    public class ActiveSessionHolder extends ItemViewHolder<ActiveSessionItem> {
        public TextView deviceView;
        public TextView ipView;
        public ImageView closeButton;
        public TextView timeStatusView;
        public TextView titleView;

        public ActiveSessionHolder(View view) {
            super(view);
            titleView= view.findViewById(R.id.textView1);
            deviceView = view.findViewById(R.id.textView2);
            ipView = view.findViewById(R.id.textView3);
            timeStatusView = view.findViewById(R.id.textView4);
            closeButton =view.findViewById(R.id.imageViewClose);
        }
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createSessionHolder(parent);
    }

    public ActiveSessionHolder createSessionHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.row_active_sessions, parent, false);
        ActiveSessionHolder holder = new ActiveSessionHolder(view);
        // The tag lets the single shared closeClickListener find which row was tapped, since no
        // listener is created per item.
        holder.closeButton.setTag(holder);
        holder.closeButton.setOnClickListener(closeClickListener);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindSession((ActiveSessionHolder) holder, (ActiveSessionItem) item);
    }

    public void bindSession(ActiveSessionHolder holder, ActiveSessionItem item) {
        super.bindViewHolder(holder, item);
        holder.titleView.setText(PersianDigits.toPersianDigits(item.getApp()));
        // Recycled holders keep their old text, so a null device is written as an empty string
        // rather than skipped.
        if (item.device != null) {
            holder.deviceView.setText(item.device);
        } else {
            holder.deviceView.setText("");
        }

        holder.ipView.setText(item.getIpAndLocation());
        holder.timeStatusView.setText(item.getTimeOrStatus());
        if(item.isHasCloseButton){
            holder.closeButton.setVisibility(View.VISIBLE);
        }else {
            holder.closeButton.setVisibility(View.INVISIBLE);
        }
        // The current session's time or status text uses the primary color; every other session
        // uses grey_600.
        if(item.isCurrentSession){
            holder.timeStatusView.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }else {
            holder.timeStatusView.setTextColor(mContext.getResources().getColor(R.color.grey_600));
        }
        // This runs after the isHasCloseButton check, so terminatable decides the final
        // visibility: true shows the icon, and false uses GONE so the icon takes no space.
        if (item.terminatable) {
            holder.closeButton.setVisibility(View.VISIBLE);
        } else {
            holder.closeButton.setVisibility(View.GONE);
        }
    }
    //endregion

    //region closeClick
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The holder was stored as this view's tag in createSessionHolder, which ties the
            // dialog to the right row.
            final ActiveSessionHolder holder = (ActiveSessionHolder) v.getTag();
            final ConfirmDialog dialog = new ConfirmDialog(mContext,"\u0622\u06cc\u0627 \u0645\u06cc \u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u06cc\u0646 \u062f\u0633\u062a\u06af\u0627\u0647 \u062d\u0630\u0641 \u0634\u0648\u062f\u061f");
            dialog.confirmButton.setText("\u0628\u0644\u0647");
            dialog.cancelButton.setText("\u062e\u06cc\u0631");
            dialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the listener runs, whether or not a listener is
                    // set.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onBind(holder);
                    }
                }
            });
            dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };
    //endregion
}
