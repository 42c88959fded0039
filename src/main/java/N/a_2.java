package N;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The extras handed to a view-model initializer, keyed by a_2.b_2.
 */
public abstract class a_2 {

    private final Map<b_2, Object> map = new LinkedHashMap<>();

    public final Map<b_2, Object> a() {
        return this.map;
    }

    /** The empty extras. */
    public static final class a_3 extends a_2 {
        public static final a_3 b = new a_3();

        private a_3() {
        }
    }

    /** The key of one extra. */
    public interface b_2<T> {
    }
}
