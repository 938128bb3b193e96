/*
 * One bot keypad button: button_view is how it is drawn and button_selection, when set, the
 * choices it offers. The view is a presenter item whose id, title, search name and identity all
 * come from its id and text, and whose presenter type follows its SimpleType. A selection holds
 * inline items or an api_url, with flags for columns and multiple choice.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class BotButtonObject {
    public BotButtonSimpleObject button_view;
    public BotButtonSelection button_selection;

    public static class BotButtonSimpleObject extends PresenterItem {
        public enum SimpleType {
            TextOnly, TextImageThumb, TextImageBig
        }

        public String id;
        public String text;
        public String image_url;
        public SimpleType type;

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return text;
        }

        @Override
        public String getSearchAbleName() {
            return text == null ? "" : text;
        }

        @Override
        public String getIdentitySrting() {
            return id;
        }

        @Override
        public PresenterItemType getPresenterType() {
            // A null or TextOnly type falls back to the text-only layout.
            if (type == SimpleType.TextImageBig) {
                return PresenterItemType.botTextImageBig;
            } else if (type == SimpleType.TextImageThumb) {
                return PresenterItemType.botTextImageThumb;
            }
            return PresenterItemType.botTextOnly;
        }
    }

    public static class BotButtonSelection {
        public enum GetType {
            Local, Api
        }

        public enum SearchType {
            None, Local, Api
        }

        /**
         * get_type and search_type each take Local or Api, with search_type also allowing None;
         * items and api_url hold the data those values refer to.
         */
        public String selection_id;
        public String api_url;
        public ArrayList<BotButtonSimpleObject> items;
        public int columns_count;
        public boolean is_multi_selection;
        public GetType get_type;
        public SearchType search_type;
    }
}
