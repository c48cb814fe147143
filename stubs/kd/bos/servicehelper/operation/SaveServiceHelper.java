// Stand-in for the platform's SaveServiceHelper: saves into an in-memory store, kept by entity name
// and id, that BusinessDataServiceHelper and QueryServiceHelper read.
package kd.bos.servicehelper.operation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
    public static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    /** Saving an id again replaces the object saved under it. */
    public static void save(DynamicObject... objects) {
        for (DynamicObject object : objects) {
            STORE.computeIfAbsent(object.getDataEntityType().getName(), name -> new LinkedHashMap<>())
                    .put(object.getPkValue(), object);
        }
    }
}
