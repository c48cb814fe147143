// Stand-in for the platform's BusinessDataServiceHelper, over the store that SaveServiceHelper fills.
package kd.bos.servicehelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(new DynamicObjectType(entityName));
    }

    /** The saved objects of those ids, by id; ids with none are left out. */
    public static Map<Object, DynamicObject> loadFromCache(Object[] ids, String entityName) {
        Map<Object, DynamicObject> saved = SaveServiceHelper.STORE.getOrDefault(entityName, Collections.emptyMap());
        Map<Object, DynamicObject> loaded = new HashMap<>();
        for (Object id : ids) {
            if (saved.containsKey(id)) {
                loaded.put(id, saved.get(id));
            }
        }
        return loaded;
    }
}
