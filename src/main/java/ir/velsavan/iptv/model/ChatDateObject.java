/*
 * Presenter item marking a date in a chat list; it keeps a time and formats it as a date through
 * TimeFormatter. The no-argument constructor leaves time at zero.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.helper.TimeFormatter;
import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class ChatDateObject extends PresenterItem {
    public long time;

    public ChatDateObject() {
    }

    public ChatDateObject(long time) {
        this.time = time;
    }

    public String getDateString() {
        return TimeFormatter.formatDate(time);
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.ChatDate;
    }
}
