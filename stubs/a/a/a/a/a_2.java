// Stand-in for the array helper of a shortened library: joins two arrays (commons-lang3 does it).
package a.a.a.a;

import org.apache.commons.lang3.ArrayUtils;

public class a_2 {
    /** first's items, then second's, in an array of first's component type. */
    public static <T> T[] a(T[] first, T[] second) {
        return ArrayUtils.addAll(first, second);
    }
}
