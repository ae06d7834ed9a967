// Stand-in for Google Analytics for Firebase's app-metadata parcel under an app.core name; see README.
package app.core;

import java.util.ArrayList;

public final class ParcelPayload {
    /** The constructor's values in order: field ids 2-16, 18, 19, 21-32 and 34. */
    public final Object[] fields;

    public ParcelPayload(String field2, String field3, String field4, String field5, long field6, long field7, String field8, boolean field9, boolean field10, long field11, String field12, long field13, long field14, int field15, boolean field16, boolean field18, String field19, Boolean field21, long field22, ArrayList<String> field23, String field24, String field25, String field26, String field27, boolean field28, long field29, int field30, String field31, int field32, long field34) {
        this.fields = new Object[]{field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16, field18, field19, field21, field22, field23, field24, field25, field26, field27, field28, field29, field30, field31, field32, field34};
    }
}
