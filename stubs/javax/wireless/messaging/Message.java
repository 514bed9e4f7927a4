// Stand-in for the JSR-120 (Wireless Messaging API) Message: the type MessageConnection.newMessage
// returns. The game calls none of its members.
package javax.wireless.messaging;

public interface Message {
}
