/*
 * Builds the header of a news detail screen: a header image and a logo, both loaded from
 * thumb_Url1, plus the source title and icon, the publish time, and either a play button or a
 * tap-to-zoom action. createNewsHeaderHolder sizes both images from the screen width.
 * bindNewsHeader clears the logo, starts the header image load, and leaves the rest to
 * bindHeaderDetails. Tapping the header image wraps a ZoomableImagePresenter view in a
 * PhotoViewerFragment and presents it through MainActivity, so the context must be a MainActivity
 * for that path and an Activity for binding.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.MainActivity;
import ir.velsavan.iptv.fragment.PhotoViewerFragment;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.ImageObject;
import ir.velsavan.iptv.model.NewsObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

public class NewsHeaderPresenter extends ItemPresenter {
    Context mContext;

    //region defaultPresenter
    public NewsHeaderPresenter(Context context) {
        super(context);
        this.mContext = context;
    }

    public class NewsHeaderHolder extends ItemViewHolder<NewsObject> {
        public ImageView headerImage;
        public ImageView logoImage;
        public ImageView playButton;
        public View progressBar;
        public TextView resourceView;
        public ImageView resourceImageView;
        public TextView timeView;
        public FrameLayout videoPlayerLayout;

        public NewsHeaderHolder(View view) {
            super(view);

            headerImage = view.findViewById(R.id.imageView);
            logoImage=view.findViewById(R.id.imageView2);
            timeView = view.findViewById(R.id.textViewTime);
            resourceView = view.findViewById(R.id.textViewResource);
            resourceImageView = view.findViewById(R.id.imageViewResource);
            videoPlayerLayout = view.findViewById(R.id.frameLayoutVideoPlayer);
            progressBar = view.findViewById(R.id.progressBar);
            playButton = view.findViewById(R.id.imageViewPlay);
        }
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createNewsHeaderHolder(parent);
    }

    public NewsHeaderHolder createNewsHeaderHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.news_detail_header, parent, false);
        NewsHeaderHolder holder = new NewsHeaderHolder(view);
        // Both images get a height equal to the screen width; on bind the logo also gets that
        // width, which makes it square.
        holder.headerImage.getLayoutParams().height = ScreenUtils.getScreenWidth(mContext);
        holder.logoImage.getLayoutParams().height=ScreenUtils.getScreenWidth(mContext);
        return holder;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindNewsHeader((NewsHeaderHolder) holder, (NewsObject) item);
    }

    public void bindNewsHeader(NewsHeaderHolder holder, NewsObject item) {
        super.bindViewHolder(holder, item);
        // Clearing first keeps a recycled holder from showing the previous article's logo while
        // the new one loads.
        holder.logoImage.setImageResource(R.color.transparent);
        ImageLoader.loadImage(mContext, holder.headerImage, item.thumb_Url1, R.color.transparent);
        bindHeaderDetails(holder);
    }

    //region headerDetails
    public void bindHeaderDetails(NewsHeaderHolder holder) {
        final NewsObject news = holder.item;

        //region logo
        holder.logoImage.getLayoutParams().width = ScreenUtils.getScreenWidth((Activity) context);
        // The logo loads the same thumb_Url1 as the header image, into a view just resized to the
        // screen width.
        ImageLoader.loadImage(mContext, holder.logoImage, news.thumb_Url1, R.color.transparent);
        //endregion

        //region resource
        holder.resourceView.setText(news.resTitle);
        //endregion

        //region time
        if (news.publishTime != null) {
            // A null publishTime clears the view, so a recycled holder shows no stale time.
            holder.timeView.setText(PersianDigits.toPersianDigits(news.publishTime));
        } else {
            holder.timeView.setText("");
        }
        //endregion

        //region resource image
        if (news.resource != null) {
            // INVISIBLE rather than GONE keeps the icon's space when there is no resource, so the
            // layout does not shift.
            holder.resourceImageView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, holder.resourceImageView, news.resource, R.color.transparent);
        } else {
            holder.resourceImageView.setVisibility(View.INVISIBLE);
        }
        //endregion

        if (news.isVideoStream == 1 || news.isVocalStream == 1) {
            // Stream items (either flag equal to 1) show the play button and drop any zoom
            // listener left from an earlier bind.
            holder.playButton.setVisibility(View.VISIBLE);
            holder.headerImage.setOnClickListener(null);
        } else {
            holder.playButton.setVisibility(View.GONE);
            // Only a non-null thumbnail URL gets the zoom action; otherwise the listener is
            // cleared.
            if (news.thumb_Url1 != null) {
                holder.headerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image is bound into a new ZoomableImagePresenter holder, and that
                        // holder's root view becomes the PhotoViewerFragment content;
                        // presentFragment needs context to be a MainActivity.
                        ImageObject imageObject = new ImageObject(news.thumb_Url1);
                        ZoomableImagePresenter.ZoomableImageHolder zoomableImageholder = (ZoomableImagePresenter.ZoomableImageHolder) new ZoomableImagePresenter(mContext).createAndBind(imageObject);
                        PhotoViewerFragment fragment = new PhotoViewerFragment(zoomableImageholder.itemView);
                        ((MainActivity) context).presentFragment(fragment);
                    }
                });
            } else {
                holder.headerImage.setOnClickListener(null);
            }
        }
    }
    //endregion

}
