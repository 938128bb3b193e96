/*
 * Draws a TabListObject as a row of equal-width text tabs and rebuilds every tab on each bind. A
 * tap writes the tab's index into the shared TabListObject, then rebinds the same holder so the
 * colours follow the new choice. Only after that does it pass the tapped view to the object's
 * onClickListener, which can recover the holder from the view's tag.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.velsavan.iptv.model.TabListObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

/**
 * A row of equal tabs built from tabNames. A tap selects that tab, stores its index in
 * selectedPosision and then calls the item's onClickListener with the tab view, whose tag is the
 * TabHolder.
 */
public class TabSelector extends ItemPresenter {

    public TabSelector(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_tab_selector, parent, false);
        return new TabHolder(view);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindTabs((TabHolder) holder, (TabListObject) item);
    }

    public void bindTabs(final TabHolder holder, final TabListObject tabs) {
        super.bindViewHolder(holder, tabs);
        // Because each bind rebuilds the row from scratch, tabs from a recycled holder or an
        // earlier bind never pile up. An empty tabNames leaves the row blank.
        holder.tabContainer.removeAllViews();
        for (int i = 0; i < tabs.tabNames.size(); i++) {
            // A final copy of the loop counter, so each anonymous listener keeps its own tab's
            // index.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(tabs.tabNames.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));
            // An index outside 0 to size-1, for example -1, leaves every tab unselected.
            boolean selected = i == tabs.selectedPosision;
            tab.setTextColor(context.getResources().getColor(selected ? R.color.white : R.color.grey_800));
            tab.setBackgroundColor(context.getResources().getColor(selected ? R.color.colorPrimary : R.color.grey_200));
            tab.setTag(holder);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order matters. The new index is stored and the row rebuilt before the
                    // listener runs, so the listener sees the updated selectedPosision. The
                    // rebuild removes the tapped view v from the row, but its tag still points at
                    // the holder.
                    tabs.selectedPosision = index;
                    bindTabs(holder, tabs);
                    // A null onClickListener just means the tap only changes the selection.
                    if (tabs.onClickListener != null)
                        tabs.onClickListener.onClick(v);
                }
            });
            // Zero width with equal weight splits the row evenly: four tabs each take a quarter.
            holder.tabContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public static class TabHolder extends ItemViewHolder<TabListObject> {
        LinearLayout tabContainer;

        public TabHolder(View itemView) {
            super(itemView);
            tabContainer = itemView.findViewById(R.id.linearLayout);
        }
    }
}
