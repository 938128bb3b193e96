/*
 * Binds club settings rows: an icon, a title and a subtitle with per-item colors, plus a more
 * indicator shown when the item has child items. Creation inflates row_setting_club and tags the
 * root view with its holder. Binding runs the common binding first and then sets the icon, the
 * indicator, both texts, their colors and the title padding, so a recycled row keeps no state from
 * the previous item.
 */
package ir.velsavan.iptv.cells;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.velsavan.iptv.helper.ImageLoader;
import ir.velsavan.iptv.model.ClubSetttingItem;
import ir.velsavan.iptv.presenter.abstracts.ItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.rubika.sina.R;

import org.Rubika.messenger.AndroidUtilities;

public class ClubSettingPresenter extends ItemPresenter {

    public int primaryIndex = -1;
    public int secondaryIndex = -1;

    public ClubSettingPresenter(Context context) {
        super(context);
    }

    public void bindSetting(ClubSettingViewHolder holder, ClubSetttingItem settingItem) {
        // Bind common attributes
        super.bindViewHolder(holder, settingItem);

        ImageLoader.loadImage(context, holder.iconView, settingItem.icon_url);

        // INVISIBLE rather than GONE keeps the indicator's space, so rows with and without child
        // items line up.
        if (settingItem.items != null && settingItem.items.size() > 0) {
            holder.moreIcon.setVisibility(View.VISIBLE);
        } else {
            holder.moreIcon.setVisibility(View.INVISIBLE);
        }

        holder.titleText.setText(settingItem.text1);
        holder.subtitleText.setText(settingItem.text2);
        // color1 and color2 must be non-null, because getColor() is called on them directly.
        holder.titleText.setTextColor(settingItem.color1.getColor());
        holder.subtitleText.setTextColor(settingItem.color2.getColor());

        // The padding is set in both branches, so a recycled row never keeps the previous row's 88
        // dp left offset. A null or empty subtitle gives zero padding.
        if (settingItem.text2 == null || settingItem.text2.length() == 0) {
            holder.titleText.setPadding(0, 0, 0, 0);
        } else {
            holder.titleText.setPadding(AndroidUtilities.dp(88), 0, 0, 0);
        }
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, PresenterItem item) {
        bindSetting((ClubSettingViewHolder) holder, (ClubSetttingItem) item);
    }

    @Override
    public ItemViewHolder createViewHolder(ViewGroup parent) {
        return createClubSettingViewHolder(parent);
    }
    public ClubSettingViewHolder createClubSettingViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.row_setting_club, parent, false);
        ClubSettingViewHolder holder = new ClubSettingViewHolder(view);
        // The root view's tag holds the holder, so code that has only the row view can get back to
        // its holder.
        view.setTag(holder);
        return holder;
    }

    public static class ClubSettingViewHolder extends ItemViewHolder<ClubSetttingItem> {

        ImageView iconView;
        TextView titleText;
        TextView subtitleText;
        /**
         * Defaults to false and is not changed by binding.
         */
        public boolean selected = false;
        ImageView moreIcon;

        public ClubSettingViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.imageView);
            titleText = view.findViewById(R.id.textView);
            subtitleText = view.findViewById(R.id.textView2);
            moreIcon = view.findViewById(R.id.imageViewMore);
        }
    }


}
