/*
 * Shows a fixed list of drawable resource ids as a row of images in a RecyclerView.
 * onCreateViewHolder inflates one item layout and keeps its image view in a BankLogoViewHolder.
 * onBindViewHolder then sets that view to the id at the bound position.
 */
package ir.normebex.mpl.pecpayment.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.normebex.mpl.pecpayment.R;

import java.util.ArrayList;

public final class BankLogoAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, so a caller that changes this list must notify the adapter
     * before the next layout.
     */
    private ArrayList<Integer> logoIds;

    public BankLogoAdapter(ArrayList<Integer> logoIds) {
        this.logoIds = logoIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ctc_banklist_item, parent, false);
        return new BankLogoViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes BankLogoViewHolder instances.
        BankLogoViewHolder bankLogoViewHolder = (BankLogoViewHolder) holder;
        int logoId = logoIds.get(position);
        bankLogoViewHolder.bankImage.setImageResource(logoId);
    }

    @Override
    public int getItemCount() {
        return logoIds.size();
    }

    public final class BankLogoViewHolder extends RecyclerView.ViewHolder {
        public ImageView bankImage;

        public BankLogoViewHolder(View itemView) {
            super(itemView);
            bankImage = (ImageView) itemView.findViewById(R.id.bankImg);
        }
    }
}
