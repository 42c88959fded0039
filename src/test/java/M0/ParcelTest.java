/*
 * Checks that LabelNumberPair survives a round trip through a Parcel under Robolectric. In one
 * test, three pairs are written back to back and read in the same order, covering a negative
 * number and a null label. In the other, an object written field by field with an extra field 9
 * between the known ones still gives its label and number.
 */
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
        new LabelNumberPair("first", 1).writeToParcel(parcel, 0);
        new LabelNumberPair("second", -7).writeToParcel(parcel, 0);
        new LabelNumberPair(null, 3).writeToParcel(parcel, 0);
        // Rewinds before reading. Each createFromParcel leaves the position at the end of its
        // object, ready for the next.
        parcel.setDataPosition(0);

        LabelNumberPair first = LabelNumberPair.CREATOR.createFromParcel(parcel);
        LabelNumberPair second = LabelNumberPair.CREATOR.createFromParcel(parcel);
        LabelNumberPair unlabelled = LabelNumberPair.CREATOR.createFromParcel(parcel);
        assertEquals("first", first.getLabel());
        assertEquals(1, first.getNumber());
        assertEquals("second", second.getLabel());
        assertEquals(-7, second.getNumber());
        assertNull(unlabelled.getLabel());
        assertEquals(3, unlabelled.getNumber());
    }

    @Test
    public void anUnknownFieldIsSkipped() {
        Parcel parcel = Parcel.obtain();
        int begin = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "label", false);
        // Field 9 has no case in the creator, so it goes to skipUnknownField, and field 2 after it
        // is still read.
        SafeParcelWriter.writeString(parcel, 9, "from a newer writer", false);
        SafeParcelWriter.writeInt(parcel, 2, 42);
        SafeParcelWriter.finishObjectHeader(parcel, begin);

        parcel.setDataPosition(0);
        LabelNumberPair pair = LabelNumberPair.CREATOR.createFromParcel(parcel);
        assertEquals("label", pair.getLabel());
        assertEquals(42, pair.getNumber());
    }
}
