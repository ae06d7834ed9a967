package app.core;

public abstract class Interpolation {
   public float lowerBound;
   public float upperBound;

   // One minus the position of value between start and end.
   public static float reverseInterpolate(float value, float end, float start) {
      // Example: value 2, start 0, end 4 gives 0.5. Equal start and end divide by zero.
      return 1.0F - (value - start) / (end - start);
   }
}
