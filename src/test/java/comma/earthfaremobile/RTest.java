/*
 * Uses reflection over the generated R class to check that resource ids are well formed and that
 * styleable index constants match their arrays. The first test walks each nested id class. The
 * second pairs each int index field with its int[] array and the attr id it should select.
 */
package comma.earthfaremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.Test;

public class RTest {

    @Test
    public void idsAreDistinctAndShareTheirTypesPrefix() throws Exception {
        Set<Integer> prefixes = new HashSet<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // styleable holds int[] arrays and index constants rather than ids, so getInt on its
            // fields would not apply.
            if (type == R.styleable.class) {
                continue;
            }
            Set<Integer> ids = new HashSet<>();
            Integer prefix = null;
            for (Field f : type.getDeclaredFields()) {
                int id = f.getInt(null);
                String name = type.getSimpleName() + "." + f.getName();
                assertTrue("duplicate id " + name, ids.add(id));
                if (prefix == null) {
                    // The top 16 bits hold the package and type bytes. For example, 0x7f040001 >>>
                    // 16 gives 0x7f04, and every other id in this class must match that value.
                    prefix = id >>> 16;
                }
                assertEquals("prefix of " + name, (int) prefix, id >>> 16);
            }
            assertFalse(type.getSimpleName() + " has no ids", ids.isEmpty());
            assertEquals("package of " + type.getSimpleName(), 0x7f, prefix >>> 8);
            assertTrue("prefix shared with another type: " + type.getSimpleName(), prefixes.add(prefix));
        }
    }

    @Test
    public void styleableIndexesPickTheirAttrs() throws Exception {
        Map<String, int[]> arrays = new HashMap<>();
        Map<String, Integer> indexCount = new HashMap<>();
        for (Field f : R.styleable.class.getDeclaredFields()) {
            if (f.getType() == int[].class) {
                arrays.put(f.getName(), (int[]) f.get(null));
                indexCount.putIfAbsent(f.getName(), 0);
            }
        }
        for (Field f : R.styleable.class.getDeclaredFields()) {
            if (f.getType() != int.class) {
                continue;
            }
            String name = f.getName();
            // The name is split at the first underscore, so Foo_bar gives array Foo and attr bar.
            // A name with no underscore makes substring throw.
            int cut = name.indexOf('_');
            String array = name.substring(0, cut);
            String attr = name.substring(cut + 1);
            assertTrue("no array for " + name, arrays.containsKey(array));
            // The constant's value is an index into the array, and the id stored at that index
            // must equal R.attr.<attr>.
            assertEquals(name, R.attr.class.getField(attr).getInt(null), arrays.get(array)[f.getInt(null)]);
            indexCount.merge(array, 1, Integer::sum);
        }
        for (Map.Entry<String, int[]> e : arrays.entrySet()) {
            assertEquals("index constants of " + e.getKey(), e.getValue().length, (int) indexCount.get(e.getKey()));
        }
    }
}
