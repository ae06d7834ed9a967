/*
 * Media metadata entry listing slow-motion segments. The constructor rejects any list where a
 * segment starts before the previous one ends. Equality, hash and text form all delegate to the
 * list, so two specs with equal segments in the same order are equal.
 */
package app.core;

import java.util.ArrayList;

public final class SlowMotionSpec implements MetadataEntry {

  public final ArrayList<SlowMotionSegment> allSegments;

  public SlowMotionSpec(ArrayList<SlowMotionSegment> allSegments) {
    this.allSegments = allSegments;
    // Each segment must start no earlier than the previous one ends.
    boolean overlaps = false;
    if (!allSegments.isEmpty()) {
      // Only the immediately preceding segment's end is compared. For [0,10] then [10,20], 10 < 10
      // is false, so they are accepted because touching ends are allowed. [0,10] then [5,20]
      // overlaps.
      long lastEnd = allSegments.get(0).end;
      for (int i = 1; i < allSegments.size(); i++) {
        if (allSegments.get(i).start < lastEnd) {
          overlaps = true;
          break;
        }
        lastEnd = allSegments.get(i).end;
      }
    }
    // An empty or single-segment list always passes. The list is kept by reference, not copied.
    Checks.checkArgument(!overlaps);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SlowMotionSpec that = (SlowMotionSpec) o;
    return allSegments.equals(that.allSegments);
  }

  @Override
  public int hashCode() {
    return allSegments.hashCode();
  }

  @Override
  public String toString() {
    return "SlowMotion: segments=" + allSegments.toString();
  }
}
