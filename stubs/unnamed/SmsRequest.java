// Stand-in for the billing service's look-up of the SMS channel for an item. It builds its result
// from its arguments and never grants anything (the SMS itself is what would be paid).
package unnamed;

public final class SmsRequest {
    /**
     * @param destination the number the SMS go to
     * @param code        the service code appended to each SMS
     * @param amount      the item's price in yuan
     */
    public static SmsResult send(String destination, String code, String unused1, String unused2, String amount) {
        int price = Integer.parseInt(amount);
        // 1 条短信 1 元；第一条免费短信的内容是业务代码
        return new SmsResult(code, destination, 1, amount, code, "资费" + price + "元，每条短信1元。");
    }
}
