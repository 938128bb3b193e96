/*
 * Holds nine strings, each produced once in the constructor by decrypt and interned. decrypt
 * treats the input's first char as a key and transforms the rest, so every output is one char
 * shorter than its input.
 */
package ir.normebex.mpl.pecpayment.network;

public final class StringTable {
    private String  decodedString1, decodedString2, decodedString3,
                    decodedString4, decodedString5, decodedString6,
                    decodedString7, decodedString8, decodedString9;

    private static int  keyStateA = 0,
                        keyStateB = 1;
    /**
     * Only the low 16 bits take effect, because the XOR result is cast to char.
     */
    private static long xorKey    = 6011792590904289548L;

    public StringTable()
    {
        // Interning makes equal results share one String instance.
        decodedString1 = decrypt("").intern();

        decodedString2 = decrypt("").intern();

        decodedString3 = decrypt("").intern();

        decodedString4 = decrypt("").intern();

        decodedString5 = decrypt("").intern();

        decodedString6 = decrypt("").intern();

        decodedString7 = decrypt("").intern();

        decodedString8 = decrypt("").intern();

        decodedString9 = decrypt("").intern();
    }

    // The first char of the input is the key; every following char is XORed with its index times the key and xorKey.
    private static String decrypt(final String str)
    {
        keyStateB = (keyStateA + 21) % 128;

        final char[]    chars = str.toCharArray();
        final char      key   = chars[0];
        final char[]    updatedChars = new char[chars.length - 1];

        keyStateA = (keyStateB + 37) % 128;

        for(int i = 1; i < chars.length; keyStateB = (keyStateA + 37) % 128, ++i)
        {
            // Key contribution grows with position: at i=2 with key value 3 the char is XORed with
            // 6, then with xorKey.
            updatedChars[i - 1] = (char) (chars[i] ^ (i * key) ^ xorKey);
        }

        return String.valueOf(updatedChars);
    }
}
