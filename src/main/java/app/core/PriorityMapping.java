/*
 * Two-way lookup between Priority constants and fixed ints, with DEFAULT as 0, VERY_LOW as 1 and
 * HIGHEST as 2. Both tables are filled once in the static block. The reverse table is built from
 * the forward one, so the two always agree.
 */
package app.core;

import android.util.SparseArray;

import java.util.HashMap;

public final class PriorityMapping {
    public static final SparseArray<Priority> priorityByValue = new SparseArray<>();
    /**
     * Forward table and the source of truth. Any Priority not put here makes toValue throw.
     */
    public static final HashMap<Priority, Integer> valueByPriority = new HashMap<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        // Build reverse lookup by Int value
        for (Priority priority : valueByPriority.keySet()) {
            // Each int becomes a SparseArray key. The three values are distinct, so no entry
            // overwrites another.
            priorityByValue.append(valueByPriority.get(priority), priority);
        }
    }

    /**
     * value for given Priority Enum
     */
    public static int toValue(Priority priority) {
        // A Priority absent from the map yields null, which is turned into IllegalStateException
        // rather than an unboxing NullPointerException.
        Integer value = valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException(
                    "PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Priority Enum for given int value
     */
    public static Priority toPriority(int priorityValue) {
        // SparseArray.get returns null for an absent key. toPriority(2) returns HIGHEST, while
        // toPriority(3) or toPriority(-1) throws IllegalArgumentException.
        Priority priority = priorityByValue.get(priorityValue);
        if (priority == null) {
            throw new IllegalArgumentException(StringHelper.concat(priorityValue, "Unknown Priority for value "));
        }
        return priority;
    }
}
