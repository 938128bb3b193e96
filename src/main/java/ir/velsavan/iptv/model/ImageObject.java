/*
 * Image entry for presenter lists, holding a url and two floats, w_h_ratio and height, and always
 * reporting the ImageObject presenter type. The one-argument constructor leaves both floats at 0;
 * only the three-argument form sets them.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;
import ir.velsavan.iptv.presenter.abstracts.PresenterItemType;

public class ImageObject extends PresenterItem {
    public String image_url;
    public float w_h_ratio;
    public float height;

    public ImageObject() {
    }

    public ImageObject(String image_url) {
        this.image_url = image_url;
    }

    public ImageObject(String image_url, float w_h_ratio, float height) {
        this.image_url = image_url;
        this.w_h_ratio = w_h_ratio;
        this.height = height;
    }

    @Override
    public PresenterItemType getPresenterType() {
        return PresenterItemType.ImageObject;
    }
}
