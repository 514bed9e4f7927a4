// Stand-in for the JSR-120 (Wireless Messaging API) MessageConnection, which no package serves.
// Only the members the game calls. MicroEmulator has no "sms:" protocol, so Connector.open("sms://...")
// throws ConnectionNotFoundException before any of this is used: every SMS purchase answers unpaid.
package javax.wireless.messaging;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);
}
