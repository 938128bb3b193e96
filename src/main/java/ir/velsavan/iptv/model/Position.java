/*
 * Holds a pair of ints, i and j, which the constructor sets together.
 */
package ir.velsavan.iptv.model;

public class Position {
    public int i;
    public int j;

    public Position(int i, int j) {
        this.i = i;
        this.j = j;
    }
}
