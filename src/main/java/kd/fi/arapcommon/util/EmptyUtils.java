/*
 * Tells whether a collection holds anything, counting null as empty.
 */
package kd.fi.arapcommon.util;

import java.util.Collection;

public class EmptyUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
