/*
 * Holds a label and a number that can be passed between processes as a safe parcel. writeToParcel
 * writes both as numbered fields inside one object header. CREATOR, a LabelNumberPairCreator,
 * reads them back into a new instance, so the field ids on both sides must stay in step.
 */
package M0;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LabelNumberPair extends AbstractSafeParcelable
{
    private final int number;
    /**
     * May be null. A null label comes back null, because the reader starts field 1 at null and
     * keeps that when no label is read.
     */
    private final String label;
    /**
     * The Parcelable contract needs this static field; it turns what writeToParcel wrote back into
     * a pair.
     */
    public static final Parcelable.Creator<LabelNumberPair> CREATOR = new LabelNumberPairCreator();
       public LabelNumberPair(String label, int number){
           this.label = label;
           this.number = number;
       }

       public final int getNumber(){
           return this.number;
       }

       public final String getLabel(){
           return this.label;
       }

        /**
         * Field ids are 1 for the label and 2 for the number, and a reader must use the same ids.
         * The begin value from the first call is passed to the last one.
         */
        public final void writeToParcel(Parcel out, int flags) {
            int begin = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out,1,this.label,false);
            SafeParcelWriter.writeInt(out,2,this.number);
            SafeParcelWriter.finishObjectHeader(out,begin);
        }
}
