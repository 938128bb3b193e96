/*
 * Binds the app-detail header row of a list: an app icon, a free badge, an uninstall action and
 * two info cells for install count and rating. createAppDetailViewHolder inflates the header and
 * stores the holder as the tag of both the root view and the uninstall text. bindAppDetail runs
 * the common binding, rebuilds the info cells and resets the badge and name labels. It also
 * attaches one shared listener, which reads the holder back from that tag to open the system
 * uninstall screen for the bound app's package.
 */
package ir.velsavan.iptv.cells;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.velsavan.iptv.AppDetailInfoView;
import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.helper.PersianDigits;
import ir.velsavan.iptv.helper.ScreenUtils;
import ir.velsavan.iptv.model.AppDetailObject;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.ApplicationLoader;

public class AppDetailPresenter extends ItemPresenter {
    public AppDetailPresenter(Context context) {
        super(context);
        // The context is kept for inflation and image loading, and it must be an Activity, because
        // populateInfo casts it to one for the screen width and for inflating the info views.
        this.mContext = context;
    }

    Context mContext;
    /**
     * The common binding runs first because populateInfo reads holder.item rather than the item
     * argument. Both name labels are hidden and the free badge is set on every bind, so a recycled
     * holder never keeps the previous item's badge state.
     */
    public void bindAppDetail(AppDetailViewHolder holder, AppDetailObject item) {
        super.bindViewHolder(holder, item);
        populateInfo(holder);

        ImageLoader.loadImage(mContext, holder.iconView, item.object_abs.icon_url, R.drawable.shape_grey_background);
        holder.persianNameText.setVisibility(View.GONE);
        holder.englishNameText.setVisibility(View.GONE);
        if (item.is_free) {
            holder.freeText.setVisibility(View.VISIBLE);
        } else {
            holder.freeText.setVisibility(View.GONE);
        }

        // One listener instance serves every holder. It finds which app to remove through the tag
        // set on uninstallText in createAppDetailViewHolder, not through this item argument.
        holder.uninstallText.setOnClickListener(uninstallListener);
    }

    /**
     * The two info cells are rebuilt from scratch on each bind, and removeAllViews comes first so
     * that a recycled holder does not stack extra cells. The info layout is stretched to the full
     * screen width, and both cells get weight 1 so they split the container equally.
     */
    private void populateInfo(AppDetailViewHolder holder) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1);

        holder.infoContainer.removeAllViews();
        holder.infoLayout.getLayoutParams().width = ScreenUtils.getScreenWidth((Activity) mContext);

        AppDetailInfoView appDetailInfoViewInstall = new AppDetailInfoView();
        AppDetailInfoView appDetailInfoViewRating = new AppDetailInfoView();

        // The install cell passes the install count in Persian digits, its unit, a fixed Persian
        // label and false. The rating cell passes the stars in Persian digits, a Persian label, a
        // caption and true. In that caption the comment count goes through NumberFormatter before
        // digit conversion and gets a Persian suffix.
        appDetailInfoViewInstall.inflateView((Activity) mContext, PersianDigits.toPersianDigits(holder.item.getInstallCount()), holder.item.getInstallCountUnit(), "نصب فعال", false);
        appDetailInfoViewRating.inflateView((Activity) mContext, PersianDigits.toPersianDigits(holder.item.object_abs.stars + ""), "امتیاز", PersianDigits.toPersianDigits(NumberFormatter.formatCount(holder.item.getCommentCount()) + " نظر"), true);

        appDetailInfoViewInstall.rootView.setLayoutParams(params);
        appDetailInfoViewRating.rootView.setLayoutParams(params);

        holder.infoContainer.addView(appDetailInfoViewInstall.rootView);
        holder.infoContainer.addView(appDetailInfoViewRating.rootView);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindAppDetail((AppDetailViewHolder) holder, (AppDetailObject) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createAppDetailViewHolder(parent);
    }
    public AppDetailViewHolder createAppDetailViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.app_detail_header, parent, false);
        AppDetailViewHolder holder = new AppDetailViewHolder(view);
        // Tagging the uninstall text with its holder lets the shared uninstallListener recover the
        // bound item from the clicked view alone.
        holder.uninstallText.setTag(holder);
        view.setTag(holder);
        return holder;
    }

    /**
     * Builds a package: URI from the bound item's package_name and starts ACTION_UNINSTALL_PACKAGE
     * through ApplicationLoader.applicationActivity rather than through mContext.
     */
    View.OnClickListener uninstallListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppDetailViewHolder holder = (AppDetailViewHolder) view.getTag();
            String packageName = ((AppDetailObject) holder.item).object_abs.package_name;
            Uri packageURI = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
            ApplicationLoader.applicationActivity.startActivity(uninstallIntent);
        }
    };

    /**
     * Every header view is looked up once here at inflation, so later binds reuse these references
     * instead of searching the view tree again.
     */
    public static class AppDetailViewHolder extends ItemViewHolder<AppDetailObject> {

        public ProgressBar progressBar;
        public TextView updateText;
        public TextView uninstallText;
        public TextView downloadText;
        public ImageView iconView;
        public ImageView closeIcon;
        public TextView englishNameText;
        public TextView persianNameText;
        public TextView freeText;
        public View infoLayout;
        public LinearLayout infoContainer;

        public AppDetailViewHolder(View view) {
            super(view);
            infoContainer = view.findViewById(R.id.linearLayout);
            infoLayout = view.findViewById(R.id.linearLayoutInfo);
            progressBar = view.findViewById(R.id.progressBar);
            uninstallText = view.findViewById(R.id.textViewUninstall);
            downloadText = view.findViewById(R.id.textViewDownload);
            updateText = view.findViewById(R.id.textViewUpdate);
            iconView = view.findViewById(R.id.imageView);
            closeIcon = view.findViewById(R.id.imageViewClose);
            englishNameText = view.findViewById(R.id.textViewEnglishName);
            persianNameText = view.findViewById(R.id.textViewPersianName);
            freeText = view.findViewById(R.id.textViewFree);
        }
    }
}
