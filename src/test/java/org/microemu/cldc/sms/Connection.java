package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Tests only: an "sms:" protocol for MicroEmulator, whose Connector looks up
 * org.microemu.cldc.&lt;protocol&gt;.Connection. Off by default, so sms: stays missing (every SMS
 * purchase unpaid) as on the plain phone; a test that turns it on resets it in a finally.
 */
public class Connection implements ClosedConnection {
    /** true: the phone can send SMS */
    public static boolean enabled;
    /** texts of the messages made */
    public static final Vector<String> texts = new Vector<>();

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (!enabled)
            throw new ConnectionNotFoundException(name);
        return new MessageConnection() {
            public Message newMessage(String type) {
                return new TextMessage() {
                    public void setPayloadText(String data) {
                        texts.addElement(data);
                    }
                };
            }

            public void close() {
            }
        };
    }
}
