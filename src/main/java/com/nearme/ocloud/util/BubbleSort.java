/*
 * Sorts a long array in place into ascending order by repeatedly swapping out-of-order neighbours.
 */
package com.nearme.ocloud.util;

public class BubbleSort {

    /**
     * 冒泡排序，升序
     */
    public static void sortAsc(long[] values) {
        for (int i = 0; i < values.length - 1; i++) {
            // After pass i the last i+1 slots hold the largest values, so each inner pass stops
            // before them. Arrays of length 0 or 1 skip the loops entirely.
            for (int j = 0; j < values.length - 1 - i; j++) {
                if (values[j] > values[j + 1]) {
                    long tmp = values[j];
                    values[j] = values[j + 1];
                    values[j + 1] = tmp;
                }
            }
        }
    }
}
