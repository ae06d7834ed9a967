// Stand-in for a Google Mobile Ads SDK internal (signal collection) (a protobuf-lite message) under an app.core name; see README.
package app.core;

public final class SignalMessage {
    public String label = "";
    public long number;
    public String detail = "";

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
