/*
 * One media entry: a file type from InstaPostObject, a file URL and a thumbnail URL, shown with
 * the Media presenter type.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class MediaObject extends PresenterItem {
    public InstaPostObject.FileTypeEnum fileType;
    public String fileUrl;
    public String thumbnailUrl;

    public MediaObject() {
    }

    /**
     * Stores the three values as given, with no null checks.
     */
    public MediaObject(InstaPostObject.FileTypeEnum fileType, String fileUrl, String thumbnailUrl) {
        this.fileType = fileType;
        this.fileUrl = fileUrl;
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.Media;
    }
}
