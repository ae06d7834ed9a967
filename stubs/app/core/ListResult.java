// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import java.util.ArrayList;

public final class ListResult {
    public final ArrayList items;
    public final int code;

    public ListResult(ArrayList items, int code) {
        this.items = items;
        this.code = code;
    }
}
