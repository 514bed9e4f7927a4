// Stand-in for Samsung's SMS API message (com.samsung.util.SM), used when Config.platform == 103.
// Only the members the game calls; it holds nothing, since the stand-in SMS.send never sends.
package com.samsung.util;

public class SM {
    public void setDestAddress(String address) {
    }

    public void setData(String data) {
    }
}
