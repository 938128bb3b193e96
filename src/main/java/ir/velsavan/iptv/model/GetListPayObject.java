package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import java.util.ArrayList;

public class GetListPayObject {
    public ArrayList<List> multi_list_resp;

    public static class List {
        public ArrayList<PresenterItem> item_list;
    }
}
