// Stand-in for Samsung's SMS API sender (com.samsung.util.SMS), used when Config.platform == 103.
// The stand-in never pays: send always refuses with an IOException.
package com.samsung.util;

import java.io.IOException;

public class SMS {
    public static void send(SM message) throws IOException {
        throw new IOException("SMS not supported");
    }
}
