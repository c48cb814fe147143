package kd.fi.arapcommon.journal.convert;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Reads base data in batches: ids queued with addParam are loaded together on the first read of
 * their entity.
 */
public class BasedataBatchReader {

    private final Map<String, Set<Object>> queuedIds = new HashMap<>();
    private final Map<String, Map<Object, DynamicObject>> loaded = new HashMap<>();

    public void addParam(String entityName, Object id) {
        queuedIds.computeIfAbsent(entityName, name -> new LinkedHashSet<>()).add(id);
    }

    /** The object of that id, or null when there is none. */
    public DynamicObject read(String entityName, Object id) {
        Map<Object, DynamicObject> objects = loaded.computeIfAbsent(entityName, name -> new HashMap<>());
        Set<Object> ids = queuedIds.remove(entityName);
        if (ids != null) {
            ids.removeAll(objects.keySet());
            if (!ids.isEmpty()) {
                objects.putAll(BusinessDataServiceHelper.loadFromCache(ids.toArray(), entityName));
            }
        }
        return objects.get(id);
    }
}
