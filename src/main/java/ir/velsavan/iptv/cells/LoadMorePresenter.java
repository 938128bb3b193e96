/*
 * Renders a load-more cell that shows an icon or a text button until it is tapped, then swaps it
 * for a progress frame. createHolder inflates the layout and gives the icon and the text the same
 * click listener. bindItem applies the loading state through updateState and then sizes the cell.
 * The loading flag is kept on the LoadMoreItem, so the state survives rebinding, and anything
 * holding the holder can refresh it with the static updateState.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ir.velsavan.iptv.LoaderUtils;
import ir.velsavan.iptv.log.AppLogger;
import ir.velsavan.iptv.model.LoadMoreItem;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;
import org.Rubika.messenger.ApplicationLoader;

public class LoadMorePresenter extends ItemPresenter {


    public LoadMorePresenter(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindItem((LoadMoreViewHolder) holder, (LoadMoreItem) item);

    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }


    public LoadMoreViewHolder createHolder(ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.load_more_item, parent, false);

        LoadMoreViewHolder holder = new LoadMoreViewHolder(view);
        // Each clickable view carries the holder as its tag, and the shared listener reads it back
        // to find the tapped item, so a view without its tag would fail in onClick.
        holder.moreIcon.setOnClickListener(clickListener);
        holder.moreIcon.setTag(holder);
        holder.moreText.setOnClickListener(clickListener);
        holder.moreText.setTag(holder);
        view.setTag(holder);

        return holder;
    }


    public void bindItem(LoadMoreViewHolder holder, LoadMoreItem item) {
        super.bindViewHolder(holder, item);
        updateState(holder);

        // A custom size is used only when both dimensions are positive: width 300 with height 0
        // gets the full-width row with an 80 dp square icon frame. Both branches write every
        // value, so a recycled holder never keeps the previous item's size.
        if (item.width > 0 && item.height > 0) {
            holder.itemView.getLayoutParams().width = item.width;
            holder.iconFrame.getLayoutParams().width = item.width;
            holder.iconFrame.getLayoutParams().height = item.height;
        } else {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.iconFrame.getLayoutParams().width = AndroidUtilities.dp(80);
            holder.iconFrame.getLayoutParams().height = AndroidUtilities.dp(80);
        }
    }

    /**
     * Marks the item as loading and refreshes the views before forwarding to the item's own
     * listener, so the progress frame is already showing when that listener runs. In this file
     * isLoading is only ever set to true.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LoadMoreViewHolder holder = (LoadMoreViewHolder) v.getTag();
            AppLogger.log("LoadMorePresenter", "onClick: ");
            ((LoadMoreItem) holder.item).isLoading = true;
            updateState(holder);
            if (((LoadMoreItem) holder.item).onClickListener != null)
                ((LoadMoreItem) holder.item).onClickListener.onClick(v);
        }
    };


    /**
     * Exactly one of the three views is visible: the progress frame while loading, otherwise the
     * icon for the moreIcon type and the text for any other type. INVISIBLE keeps each view's
     * space, so the cell keeps its size when the state flips.
     */
    public static void updateState(LoadMoreViewHolder holder) {
        if (((LoadMoreItem) holder.item).isLoading) {
            holder.progressFrame.setVisibility(View.VISIBLE);
            holder.moreIcon.setVisibility(View.INVISIBLE);
            holder.moreText.setVisibility(View.INVISIBLE);
        } else {
            holder.progressFrame.setVisibility(View.INVISIBLE);
            if (((LoadMoreItem) holder.item).loadMoreType == LoadMoreItem.LoadMoreType.moreIcon) {
                holder.moreIcon.setVisibility(View.VISIBLE);
                holder.moreText.setVisibility(View.INVISIBLE);
            } else {
                holder.moreText.setVisibility(View.VISIBLE);
                holder.moreIcon.setVisibility(View.INVISIBLE);
            }
        }
    }


    public static class LoadMoreViewHolder extends ItemViewHolder<LoadMoreItem> {
        public ImageView moreIcon;
        public View moreText;
        public FrameLayout progressFrame;
        public FrameLayout iconFrame;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            moreIcon = itemView.findViewById(R.id.imageViewLoadMore);
            iconFrame = itemView.findViewById(R.id.frameLayout);
            moreText = itemView.findViewById(R.id.textViewLoadMore);
            progressFrame = itemView.findViewById(R.id.progressBarFrame);
            // The loader is attached only when an application activity is available; otherwise the
            // progress frame gets none.
            if (ApplicationLoader.applicationActivity != null)
                LoaderUtils.addLoader(ApplicationLoader.applicationActivity, progressFrame);
        }
    }
}
