package ir.velsavan.iptv.helper;

/**
 * Hash of a key shifted by the current 15-second time slot.
 */
public class TimedHash {

    private static final long TIME_WINDOW_MS = 15000;

    public static int timeSaltedHash(String key) {
        // The same key gives the same value only within one 15000 ms slot. A null key throws.
        return (int) (key.hashCode() + (System.currentTimeMillis() / TIME_WINDOW_MS));
    }

}
