package N;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.B_2;
import androidx.lifecycle.C_2;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;

public class ViewModelFactoryTest {

    static class First extends B_2 {
        final Object extra;

        First(Object extra) {
            this.extra = extra;
        }
    }

    static class Second extends B_2 {
    }

    static final a_2.b_2<String> KEY = new a_2.b_2<String>() {
    };

    @Test
    public void theLastInitializerRegisteredForAClassBuildsItsModel() {
        c_2 builder = new c_2();
        builder.a(JvmClassMappingKt.getKotlinClass(First.class), extras -> new First("earlier"));
        builder.a(JvmClassMappingKt.getKotlinClass(First.class), extras -> new First(((a_2) extras).a().get(KEY)));
        builder.a(JvmClassMappingKt.getKotlinClass(Second.class), extras -> new Second());
        C_2.b_2 factory = builder.b();

        d_2 base = new d_2();
        base.b(KEY, "base");
        d_2 extras = new d_2(base);
        extras.b(KEY, "given");
        assertEquals("base", base.a().get(KEY));

        assertEquals("given", ((First) factory.b(First.class, extras)).extra);
        assertTrue(factory.b(Second.class, extras) instanceof Second);
        assertSame(null, ((First) factory.a(First.class)).extra);
    }

    @Test
    public void aClassWithoutAModelFromItsLastInitializerIsRefused() {
        c_2 builder = new c_2();
        builder.a(JvmClassMappingKt.getKotlinClass(First.class), extras -> new First(null));
        builder.a(JvmClassMappingKt.getKotlinClass(First.class), extras -> "not a view model");
        C_2.b_2 factory = builder.b();
        builder.a(JvmClassMappingKt.getKotlinClass(Second.class), extras -> new Second());

        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> factory.a(First.class));
        assertEquals("No initializer set for given class " + First.class.getName(), refused.getMessage());
        assertThrows(IllegalArgumentException.class, () -> factory.b(Second.class, new d_2()));
    }
}
