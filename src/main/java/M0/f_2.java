package M0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class f_2 extends AbstractSafeParcelable
{
    private final int f;
    private final String e;
    public static final Parcelable.Creator<f_2> CREATOR = (Parcelable.Creator)new g_2();
       public f_2(String label, int number){
           this.e = label;
           this.f = number;
       }

       public final int a(){
           return this.f;
       }

       public final String d(){
           return this.e;
       }

        /**
         * Field ids are 1 for e and 2 for f, and a reader must use the same ids. The begin value
         * from the first call is passed to the last one.
         */
        public final void writeToParcel(Parcel out, int flags) {
            int begin = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out,1,this.e,false);
            SafeParcelWriter.writeInt(out,2,this.f);
            SafeParcelWriter.finishObjectHeader(out,begin);
        }
}
