/*
 * Shows a short list of drawable ids as if it never ends. getItemCount reports Integer.MAX_VALUE,
 * and onBindViewHolder maps each position back onto the list with a modulo, so the logos repeat in
 * order.
 */
package ir.normebex.mpl.pecpayment.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.normebex.mpl.pecpayment.R;

import java.util.ArrayList;

public final class LoopingBankLogoAdapter extends RecyclerView.Adapter {
    private ArrayList<Integer> logoIds;

    public LoopingBankLogoAdapter(ArrayList<Integer> logoIds) {
        this.logoIds = logoIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ctc_banklist_item, parent, false);
        return new LoopingBankLogoViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LoopingBankLogoViewHolder bankLogoViewHolder = (LoopingBankLogoViewHolder) holder;
        // Example: with 5 ids, position 12 gives index 2 and position 5 gives index 0. An empty
        // list makes this divide by zero, so logoIds must hold at least one id.
        int logoIdIndex = position % logoIds.size();
        int logoId = logoIds.get(logoIdIndex);
        bankLogoViewHolder.bankImage.setImageResource(logoId);
    }

    @Override
    public int getItemCount() {
        // This is not the list size; positions past the end of logoIds simply wrap around.
        return Integer.MAX_VALUE;
    }

    public final class LoopingBankLogoViewHolder extends RecyclerView.ViewHolder {
        public ImageView bankImage;

        public LoopingBankLogoViewHolder(View itemView) {
            super(itemView);
            bankImage = (ImageView) itemView.findViewById(R.id.bankImg);
        }
    }
}
