package M0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads an f_2 back from what f_2.writeToParcel wrote: field 1 the label, field 2 the number. Any
 * other field is skipped.
 */
public final class g_2 implements Parcelable.Creator<f_2> {

    @Override
    public f_2 createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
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
        SafeParcelReader.ensureAtEnd(in, end);
        return new f_2(label, number);
    }

    @Override
    public f_2[] newArray(int size) {
        return new f_2[size];
    }
}
