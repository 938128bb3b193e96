/*
 * Callback asking for the next page of list items.
 */
package ir.velsavan.iptv.presenter.abstracts;

public interface LoadMoreListener {
    /**
     * position is the count of bound data rows, with header rows left out.
     */
    void onLoadMore(int position);

}
