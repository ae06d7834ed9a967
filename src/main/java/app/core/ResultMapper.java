/*
 * Maps a value through one of six fixed transformations chosen by kind. Each transformation is
 * exposed as a shared constant for use as a Guava function.
 */
package app.core;

import com.google.common.base.Function;

import java.util.ArrayList;

public final class ResultMapper implements Function<Object, Object> {
    public static final ResultMapper IDENTITY = new ResultMapper(0);
    public static final ResultMapper PROPERTY_GETTER = new ResultMapper(1);
    public static final ResultMapper LIST_WRAPPER = new ResultMapper(2);
    public static final ResultMapper ALWAYS_FALSE = new ResultMapper(3);
    public static final ResultMapper NO_OP_RESULT = new ResultMapper(4);
    public static final ResultMapper DEFAULT_MAPPER = new ResultMapper(5);

    /**
     * Selects the branch in apply. Any value above 4, not only 5, falls to the default branch.
     */
    public final int kind;

    public ResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object in) {
        switch (this.kind) {
            case 0:
                return in;
            case 1:
                return ((ServiceResponse) in).payload;
            case 2:
                ArrayList arrayList = (ArrayList) in;
                // An empty list is passed on as null, so this branch never hands ListResult an
                // empty list. Non-empty lists pass through unchanged.
                if (arrayList.isEmpty()) {
                    arrayList = null;
                }
                return new ListResult(arrayList, 2);
            case 3:
                return Boolean.FALSE;
            case 4:
                return ProgramResult.RESULT_NOOP_NO_NEW_PROGRAM;
            default:
                return ResultCode.of(5);
        }
    }
}
