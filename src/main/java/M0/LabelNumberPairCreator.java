/*
 * Turns the next object in a parcel back into a LabelNumberPair by walking the fields inside one
 * object header until its end offset. Because each call stops at that end, several pairs written
 * back to back in one parcel are read one after another in the same order.
 */
package M0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a LabelNumberPair back from what LabelNumberPair.writeToParcel wrote: field 1 the label,
 * field 2 the number. Any other field is skipped.
 */
public final class LabelNumberPairCreator implements Parcelable.Creator<LabelNumberPair> {

    @Override
    public LabelNumberPair createFromParcel(Parcel in) {
        // Gives the offset where this object's fields end; the loop reads field headers until the
        // position reaches it.
        int end = SafeParcelReader.validateObjectHeader(in);
        // These defaults are kept for an absent field. A pair with no field 1 therefore comes back
        // with a null label and, with no field 2, number 0.
        String label = null;
        int number = 0;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    label = SafeParcelReader.createString(in, header);
                    break;
                case 2:
                    number = SafeParcelReader.readInt(in, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
            }
        }
        // Checks that reading stopped exactly at end, so an object that was read past its end is
        // reported rather than misplacing the next one.
        SafeParcelReader.ensureAtEnd(in, end);
        return new LabelNumberPair(label, number);
    }

    @Override
    public LabelNumberPair[] newArray(int size) {
        return new LabelNumberPair[size];
    }
}
