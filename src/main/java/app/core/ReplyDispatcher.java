package app.core;

/** The web-message listener a BluetoothRequestTask reply (mode 0) answers for; only its type is passed. */
public interface ReplyDispatcher {
}
