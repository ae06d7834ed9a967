// Stand-in for AndroidX ViewPager2 (renamed library internal); see README.
package app.core;

public final class PagerView {
    /** Page change callback; note onPageScrolled takes the offset first. */
    public abstract static class PageCallback {
        public void onScrollStateChanged(int state) {
        }

        public void onPageScrolled(float offset, int position, int offsetPixels) {
        }

        public void onPageSelected(int position) {
        }
    }
}
