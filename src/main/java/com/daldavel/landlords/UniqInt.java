/*
 * Keeps up to a fixed capacity of card numbers in insertion order, with no two sharing the same
 * Poke.getPokeValue.
 */
package com.daldavel.landlords;

/*
    A natural number set without duplicate
 */

public class UniqInt {
    private int st = 0;
    private int ed = 0;
    private int[] intArray;

    public UniqInt() {
        intArray = new int[10];
    }

    public UniqInt(int len) {
        intArray = new int[len];
    }

    /**
     * Duplicates are judged by card value, not raw number, so a later number with an already
     * stored value is dropped and the first one is kept.
     */
    public void addInt(int value) {
        for (int i = st; i < ed; i ++) {
            if (Poke.getPokeValue(intArray[i]) == Poke.getPokeValue(value)) {
                return;
            }
        }

        intArray[ed++] = value;
    }

    public int size() {
        return ed - st;
    }

    public int get(int pos) {
        if (pos < st || pos >= ed) throw new ArrayIndexOutOfBoundsException("OutOfBounds");
        return intArray[pos];
    }

    public int[] getArray() {
        // Returns a new array holding only the filled entries.
        int[] res = new int[ed - st];
        for (int i = st; i < ed; i ++) {
            res[i] = intArray[i];
        }
        return res;
    }
}
