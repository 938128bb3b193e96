/*
 * Sets a profile photo from an already uploaded file id.
 */
package ir.velsavan.iptv.model;

import ir.velsavan.iptv.messanger.model.InputObject;

public class InstaUpdateProfilePhotoInput extends InputObject {
    public String profile_id;
    public String file_id;
}
