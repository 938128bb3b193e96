package ir.velsavan.iptv.model;

import java.util.ArrayList;

/**
 * The member's club score and rank, and the club's menu.
 */
public class GetClubInfoOutput {
    public String score;
    public String rank;
    public ArrayList<ClubSetttingItem> items;
}
