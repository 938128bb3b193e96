/*
 * One ranking row: rank, name, points, and a boolean me; getName returns "" for a null name.
 */
package ir.velsavan.iptv.model;

public class JJRankObject {
    public int rank;
    public String name;
    public int points;
    public boolean me;

    public String getName() {
        return name == null ? "" : name;
    }
}
