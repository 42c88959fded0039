package M0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    @Test
    public void pairsComeBackFromTheParcel() {
        Parcel parcel = Parcel.obtain();
        new f_2("first", 1).writeToParcel(parcel, 0);
        new f_2("second", -7).writeToParcel(parcel, 0);
        new f_2(null, 3).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        f_2 first = f_2.CREATOR.createFromParcel(parcel);
        f_2 second = f_2.CREATOR.createFromParcel(parcel);
        f_2 unlabelled = f_2.CREATOR.createFromParcel(parcel);
        assertEquals("first", first.d());
        assertEquals(1, first.a());
        assertEquals("second", second.d());
        assertEquals(-7, second.a());
        assertNull(unlabelled.d());
        assertEquals(3, unlabelled.a());
    }

    @Test
    public void anUnknownFieldIsSkipped() {
        Parcel parcel = Parcel.obtain();
        int begin = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "label", false);
        SafeParcelWriter.writeString(parcel, 9, "from a newer writer", false);
        SafeParcelWriter.writeInt(parcel, 2, 42);
        SafeParcelWriter.finishObjectHeader(parcel, begin);

        parcel.setDataPosition(0);
        f_2 pair = f_2.CREATOR.createFromParcel(parcel);
        assertEquals("label", pair.d());
        assertEquals(42, pair.a());
    }
}
