package jonelo.jacksum.algorithm;

/**
 * Stand-in for Jacksum's Crc8 (Jacksum 1.x is not served): CRC-8 with polynomial 0x07, initial
 * value 0, no reflection and no final xor ("123456789" gives 244). getFormattedValue() is the
 * checksum as decimal text.
 */
public class Crc8 {
    private int value = 0;

    public void update(byte[] bytes) {
        for (byte b : bytes) {
            value ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                value = (value & 0x80) != 0 ? ((value << 1) ^ 0x07) & 0xff : (value << 1) & 0xff;
            }
        }
    }

    public String getFormattedValue() {
        return String.valueOf(value);
    }
}
