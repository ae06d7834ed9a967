// Stand-in for a Google Play services internal (not served here); see README.
package app.core;

/** One call of a Play services API: the features it needs and what runs it. */
public final class TaskCallSpec {
    public final ApiFeature[] features;
    public final boolean autoResolveMissingFeatures;
    public final KeyedCallback runner;

    TaskCallSpec(ApiFeature[] features, boolean autoResolveMissingFeatures, KeyedCallback runner) {
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
        this.runner = runner;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public ApiFeature[] features;
        public boolean autoResolveMissingFeatures = true;
        public KeyedCallback runner;

        public TaskCallSpec build() {
            // No runner check here; Play services requires one before build.
            return new TaskCallSpec(features, autoResolveMissingFeatures, runner);
        }
    }
}
