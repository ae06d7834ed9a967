/*
 * Extends the message base with two constructors. The no-argument one throws right after calling
 * super, and the other passes a message to super.
 */
package app.core;

public final class PlaceholderMessageBuilder extends GeneratedMessageBase implements MessageAccessor {
    public PlaceholderMessageBuilder() {
        super(null);
        if (true) {
            throw null;
        }
    }

    public PlaceholderMessageBuilder(PlaceholderMessage placeholderMessage) {
        super(placeholderMessage);
    }
}
