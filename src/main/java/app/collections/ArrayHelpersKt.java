package app.collections;

import java.util.NoSuchElementException;

/**
 * Array helpers used by SuppressionHelper.
 */
public final class ArrayHelpersKt {
    /**
     * The one element of the array; an empty array or one with more elements throws.
     */
    public static <T> T single(T[] array) {
        if (array.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        if (array.length > 1) {
            throw new IllegalArgumentException("Array has more than one element.");
        }
        return array[0];
    }
}
