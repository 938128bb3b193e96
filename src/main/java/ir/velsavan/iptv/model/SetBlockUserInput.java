/*
 * Blocks or unblocks the user whose id is userid, held here as a string.
 */
package ir.velsavan.iptv.model;

public class SetBlockUserInput {
    public enum BlockActionEnum {
        Block, Unblock
    }

    public String userid;
    public BlockActionEnum action;
}
