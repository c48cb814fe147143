// Stand-in for the platform's QueryServiceHelper, over the store that SaveServiceHelper fills.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class QueryServiceHelper {
    /**
     * One row per saved object of the entity that all filters hold for, or, when a field "c.f"
     * selects from a collection c, one per row of c. An object selected by its bare name gives its
     * id. orderBys is one field, ascending, or null for the store's order.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
            String orderBys) {
        List<DynamicObject> objects = new ArrayList<>(
                SaveServiceHelper.STORE.getOrDefault(entityName, Collections.emptyMap()).values());
        if (orderBys != null) {
            objects.sort(Comparator.comparing(object -> (Comparable) object.get(orderBys),
                    Comparator.nullsFirst(Comparator.naturalOrder())));
        }
        String[] fields = selectFields.split(",");
        List<Row> rows = new ArrayList<>();
        for (DynamicObject object : objects) {
            if (!Arrays.stream(filters).allMatch(filter -> filter.test(object))) {
                continue;
            }
            String collection = null;
            for (String field : fields) {
                int dot = field.indexOf('.');
                if (dot > 0 && object.get(field.substring(0, dot)) instanceof DynamicObjectCollection) {
                    collection = field.substring(0, dot);
                }
            }
            List<DynamicObject> lines = collection == null ? Collections.singletonList(null)
                    : object.getDynamicObjectCollection(collection);
            for (DynamicObject line : lines) {
                DynamicObject values = new DynamicObject(object.getDataEntityType());
                for (String field : fields) {
                    Object value = line != null && field.startsWith(collection + ".")
                            ? line.get(field.substring(collection.length() + 1)) : object.get(field);
                    values.set(field, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
                }
                rows.add(new Row(values));
            }
        }
        return new DataSet(rows);
    }
}
