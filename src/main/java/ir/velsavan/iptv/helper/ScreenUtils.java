package ir.velsavan.iptv.helper;

import android.content.Context;

import ir.velsavan.iptv.model.ListInput;
import ir.velsavan.iptv.model.TagObject;

/**
 * Screen sizes and the cell sizes of lists, in pixels.
 */
public class ScreenUtils {

    public static int toPixels(Context context, float dp) {
        return (int) Math.ceil(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * How many cells of cellWidth pixels fit across the screen, at least one.
     */
    public static int getSpanCount(Context context, int cellWidth) {
        return Math.max(1, getScreenWidth(context) / Math.max(1, cellWidth));
    }

    /**
     * The cell width when columnCount columns share the screen, each keeping spacing pixels.
     */
    public static int getItemSize(Context context, int columnCount, int spacing) {
        return getScreenWidth(context) / columnCount - spacing;
    }

    public static int getItemWidth(Context context, ListInput listInput) {
        return toPixels(context, itemSizeDp(listInput)[0]);
    }

    public static int getItemHeight(Context context, ListInput listInput) {
        return toPixels(context, itemSizeDp(listInput)[1]);
    }

    private static int[] itemSizeDp(ListInput listInput) {
        if (listInput.itemType == ListInput.ItemType.instaTopProfiles) {
            return new int[]{88, 120};
        }
        if (listInput.tagObject != null && listInput.tagObject.type == TagObject.TagType.instaPost) {
            return new int[]{100, 100};
        }
        return new int[]{64, 64};
    }
}
