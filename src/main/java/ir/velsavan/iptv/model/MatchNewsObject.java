package ir.velsavan.iptv.model;

/**
 * One news item in full: the compact fields plus the lead and the plain-text body.
 */
public class MatchNewsObject extends MatchNewsCompactObject {
    public String lead;
    public String plain_body;
}
