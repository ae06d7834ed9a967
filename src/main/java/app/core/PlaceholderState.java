package app.core;

public final class PlaceholderState extends GeneratedMessageBase implements MessageAccessor {
    /**
     * The no-argument constructor always throws; only the message-taking one can build an
     * instance.
     */
    public PlaceholderState() {
        super(null);
        if (true) {
            throw null;
        }
    }

    public PlaceholderState(PlaceholderMessage placeholderMessage) {
        super(placeholderMessage);
    }
}
