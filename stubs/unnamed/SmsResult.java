// Stand-in for the billing service's answer (SmsRequest.send): the SMS channel for an item.
package unnamed;

public final class SmsResult {
    private final String itemName;
    private final String destination;
    private final int unitPrice;
    private final String contents;
    private final String code;
    private final String serviceInfo;

    SmsResult(String itemName, String destination, int unitPrice, String contents, String code, String serviceInfo) {
        this.itemName = itemName;
        this.destination = destination;
        this.unitPrice = unitPrice;
        this.contents = contents;
        this.code = code;
        this.serviceInfo = serviceInfo;
    }

    /** not null: one extra free first SMS */
    public String getItemName() {
        return itemName;
    }

    public String getDestination() {
        return destination;
    }

    /** price of one SMS in yuan, never 0 */
    public int getUnitPrice() {
        return unitPrice;
    }

    public String getContents() {
        return contents;
    }

    public String getCode() {
        return code;
    }

    public String getServiceInfo() {
        return serviceInfo;
    }
}
