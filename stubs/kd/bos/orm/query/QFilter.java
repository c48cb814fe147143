// Stand-in for the platform's QFilter: a condition "=" or "in" on a property, with the conditions
// joined to it by and.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    /** Whether this condition and every one joined to it hold for the object. */
    public boolean test(DynamicObject object) {
        Object actual = object.get(property);
        boolean holds = "in".equals(cp) ? ((Collection<?>) value).contains(actual) : Objects.equals(value, actual);
        return holds && ands.stream().allMatch(filter -> filter.test(object));
    }
}
