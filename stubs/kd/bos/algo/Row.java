// Stand-in for the platform's Row: one query row, each value keyed by the field's name as selected.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class Row {
    private final DynamicObject values;

    public Row(DynamicObject values) {
        this.values = values;
    }

    public Object get(String field) {
        return values.get(field);
    }

    public Long getLong(String field) {
        return values.getLong(field);
    }

    public String getString(String field) {
        return values.getString(field);
    }

    public Boolean getBoolean(String field) {
        return values.getBoolean(field);
    }

    public Date getDate(String field) {
        return values.getDate(field);
    }

    public BigDecimal getBigDecimal(String field) {
        return values.getBigDecimal(field);
    }
}
