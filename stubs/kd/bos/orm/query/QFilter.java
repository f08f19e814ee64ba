// Stand-in for the host platform: a condition on a property path, "=" or "in"; a reference
// compares by its id.
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject object) {
        Object actual = object.get(property);
        if (actual instanceof DynamicObject) {
            actual = ((DynamicObject) actual).getPkValue();
        }
        // Any cp but "in" acts as "=" here; the platform's QFilter also takes ">", "<" and "like".
        Collection<?> expected = !"in".equals(cp) ? Collections.singleton(value)
                : value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        for (Object item : expected) {
            if (String.valueOf(item).equals(String.valueOf(actual))) {
                return true;
            }
        }
        return false;
    }
}
