/*
 * Uses the builder, the factory and MutableCreationExtras together. The first test registers two
 * initializers for First and one for Second. It shows that the later First initializer wins and
 * reads its value from extras layered over a base. The second test shows that a non-ViewModel
 * result from the last initializer makes the factory refuse the class, and that an initializer
 * added after build() is never seen.
 */
package N;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;

public class ViewModelFactoryTest {

    static class First extends ViewModel {
        final Object extra;

        First(Object extra) {
            this.extra = extra;
        }
    }

    static class Second extends ViewModel {
    }

    /**
     * An anonymous subclass gives a key that only equals itself, shared by every use in both
     * tests.
     */
    static final CreationExtras.Key<String> KEY = new CreationExtras.Key<String>() {
    };

    @Test
    public void theLastInitializerRegisteredForAClassBuildsItsModel() {
        InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(First.class), extras -> new First("earlier"));
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(First.class), extras -> new First(((CreationExtras) extras).get(KEY)));
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(Second.class), extras -> new Second());
        ViewModelProvider.Factory factory = builder.build();

        MutableCreationExtras base = new MutableCreationExtras();
        base.set(KEY, "base");
        MutableCreationExtras extras = new MutableCreationExtras(base);
        // Overrides KEY in the copy only; base keeps its own value.
        extras.set(KEY, "given");
        assertEquals("base", base.get(KEY));

        // The value given comes from the second First initializer, which shows it ran last. A
        // value of earlier would mean the first one won.
        assertEquals("given", factory.create(First.class, extras).extra);
        assertTrue(factory.create(Second.class, extras) instanceof Second);
        // Without extras the factory falls back to the interface default, which throws.
        assertThrows(UnsupportedOperationException.class, () -> factory.create(First.class));
    }

    @Test
    public void aClassWithoutAModelFromItsLastInitializerIsRefused() {
        InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(First.class), extras -> new First(null));
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(First.class), extras -> "not a view model");
        ViewModelProvider.Factory factory = builder.build();
        // Added after build(), so the factory never sees it, and the last check expects Second to
        // be refused.
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(Second.class), extras -> new Second());

        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class,
                () -> factory.create(First.class, CreationExtras.Empty.INSTANCE));
        // The message claims no initializer even though two exist. A non-ViewModel result is
        // reported the same way as no match.
        assertEquals("No initializer set for given class " + First.class.getName(), refused.getMessage());
        assertThrows(IllegalArgumentException.class, () -> factory.create(Second.class, new MutableCreationExtras()));
    }
}
