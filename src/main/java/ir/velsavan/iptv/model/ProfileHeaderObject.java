/*
 * Carries public fields for a profile header: name, status, picture sources, a drawable resource,
 * a first character and an edit flag with its listener.
 */
package ir.velsavan.iptv.model;

import android.view.View;

import ir.velsavan.iptv.presenter.abstracts.PresenterItem;

public class ProfileHeaderObject extends PresenterItem {
    public String name;
    public String status;
    public String imageUrl;
    public FileInlineObject fileInlineObject;
    public int defaultProfileImageRes;
    public String firstCharacter;
    public boolean isEditable;
    public View.OnClickListener onEditClickListener;
}
