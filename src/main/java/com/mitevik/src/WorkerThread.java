/*
 * Sends the remaining text messages for one purchase item on its own thread, counting each sent
 * message and saving the store after each one. When all are sent it moves the purchase screen to
 * state 2, and an IOException moves it to state 3. Both changes are made under the Resources class
 * lock that the frame loop uses.
 */
package com.mitevik.src;

import java.io.IOException;

import unnamed.SaveStore;

/**
 * 在线程中发送道具剩余的短信，发完发放道具，失败则显示发送失败。
 */
final class WorkerThread extends Thread {
    private final PurchaseScreen screen;
    private final int item;

    WorkerThread(PurchaseScreen screen, int item) {
        this.screen = screen;
        this.item = item;
    }

    public final void run() {
        String[] destinations = PurchaseScreen.getDestinations(screen);
        byte[] sentCounts = PurchaseScreen.getSentCounts(screen);
        String[] itemNames = PurchaseScreen.getItemNames(screen);
        String[] contents = PurchaseScreen.getContents(screen);
        String[] codes = PurchaseScreen.getCodes(screen);
        byte[] smsCounts = PurchaseScreen.getSmsCounts(screen);
        try {
            // Starts from the count already sent, so a retry sends only the rest.
            while (sentCounts[item] < smsCounts[item]) {
                // 有 itemName 时第一条是免费短信，内容为 itemName；其余为指令 + 代码
                String content;
                if (sentCounts[item] == 0 && itemNames[item] != null) {
                    content = itemNames[item];
                } else {
                    content = contents[item] + codes[item];
                }
                PurchaseScreen.sendSms(screen, destinations[item], content);
                sentCounts[item]++;
                SaveStore.getInstance().save();
            }
            synchronized (Resources.class) {
                screen.setState((byte) 2);// 清零 sentCounts，发放道具
            }
            SaveStore.getInstance().save();
        } catch (IOException e) {
            synchronized (Resources.class) {
                screen.showNetworkHint = true;
                screen.setState((byte) 3);
            }
        }
    }
}
