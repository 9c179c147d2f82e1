/*
 * Reads or changes one bit of an int; for example, setBit(5, 1, true) gives 7 and setBit(7, 0,
 * false) gives 6.
 */
package com.taltalia.common.util;

/**
 * Single bits of an int flag set; bit 0 is the lowest.
 */
public class BitUtils {

    public static boolean isBitSet(int value, int bit) {
        return (value & (1 << bit)) != 0;
    }

    public static int setBit(int value, int bit, boolean on) {
        return on ? value | (1 << bit) : value & ~(1 << bit);
    }
}
