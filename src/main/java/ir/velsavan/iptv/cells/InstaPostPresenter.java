/*
 * Binds grid cells for posts: each cell loads the first media item's thumbnail, or only a grey
 * placeholder when the post has no media, and shows an icon chosen by the post's type. An unread
 * sale count appears only on the user's own posts that are for sale. Callers may set cellWidth and
 * cellHeight to force a fixed size on every cell bound afterwards.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.model.InstaPostObject;
import ir.velsavan.iptv.model.MediaObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class InstaPostPresenter extends ItemPresenter {

    /**
     * Both stay -1 (unset) unless a caller assigns them; zero or below in either one leaves the
     * inflated layout size untouched.
     */
    public int cellWidth = -1;
    public int cellHeight = -1;
    private Context mContext;

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem post) {
        bindPost((InstaPostHolder) holder, (InstaPostObject) post);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public InstaPostPresenter(Context context) {
        super(context);
        mContext = context;
        fullSpan = false;
    }

    public InstaPostHolder inflateHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cell_insta_post_item, parent, false);
        InstaPostHolder holder = new InstaPostHolder(view);
        // Tags the root view with its holder, so the holder can be reached from the view alone.
        view.setTag(holder);
        return holder;
    }

    public void bindPost(InstaPostHolder holder, InstaPostObject post) {
        super.bindViewHolder(holder, post);

        // Apply a fixed cell size only when both dimensions were set
        if (cellWidth > 0 && cellHeight > 0) {
            // Writes into the existing layout params in place; for example 300 and 400 make every
            // bound cell 300 by 400 pixels.
            holder.itemView.getLayoutParams().width = cellWidth;
            holder.itemView.getLayoutParams().height = cellHeight;
        }

        if (post.getMedia() != null && post.getMedia().size() > 0) {
            ImageLoader.loadImage(mContext, holder.postImage, ((MediaObject) post.getMedia().get(0)).thumbnailUrl, 2, R.color.grey_200);
            holder.postImage.setBackgroundColor(0xFFe0e0e0);
        } else {
            ImageLoader.loadImage(mContext, holder.postImage, R.color.grey_200, 0);
            holder.postImage.setBackgroundColor(0xFFe0e0e0);
        }

        holder.iconImage.setImageResource(post.getIconByType());
        // All three conditions must hold; otherwise the label is hidden, which also clears a count
        // left on a recycled holder by an earlier post.
        if (post.isMyPost() && post.is_for_sale && post.count_sale_unread != null) {
            holder.saleText.setVisibility(View.VISIBLE);
            holder.saleText.setText(PersianDigits.toPersianDigits(post.count_sale_unread));
        } else {
            holder.saleText.setVisibility(View.GONE);
        }

    }

    public static class InstaPostHolder extends ItemViewHolder<InstaPostObject> {
        public ImageView postImage;
        public ImageView iconImage;
        public TextView saleText;
        public FrameLayout videoContainer;
        public FrameLayout touchableFrame;

        public InstaPostHolder(View view) {
            super(view);

            postImage = view.findViewById(R.id.imageView);
            iconImage = view.findViewById(R.id.imageViewIcon);
            saleText = view.findViewById(R.id.textViewSale);
            videoContainer = view.findViewById(R.id.videoContainer);
            touchableFrame = view.findViewById(R.id.touchableFrame);
        }
    }

}
