// Stand-in for the platform's DynamicObject: an in-memory bag of named values.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    /**
     * Here the key is always the field named id. The platform's DynamicObject reads whichever
     * property its type declares as the primary key.
     */
    public Object getPkValue() {
        return get("id");
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /** A name "a.b" reads b of the object held in a; a missing value reads as null. */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (values.containsKey(name) || dot < 0) {
            return values.get(name);
        }
        Object head = values.get(name.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(get(name));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? BigDecimal.ZERO : (BigDecimal) value;
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(name, key -> new DynamicObjectCollection());
    }
}
