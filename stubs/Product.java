/**
 * Stand-in for the SMS billing SDK's product: every detail comes from the codes it was made from.
 * It is a billing service that sends and charges nothing, so send always answers unpaid.
 */
public class Product {
    String serviceNumber;
    String gameCode;
    String packCode;
    int priceFen;
    int count;

    Product(String serviceNumber, String gameCode, String packCode, int priceFen, int count) {
        this.serviceNumber = serviceNumber;
        this.gameCode = gameCode;
        this.packCode = packCode;
        this.priceFen = priceFen;
        this.count = count;
    }

    public String freeNumber() {
        return this.serviceNumber;
    }

    public String freeContent() {
        return this.gameCode + this.packCode;
    }

    public String chargeNumber() {
        return this.serviceNumber + this.gameCode;
    }

    public String chargeContent() {
        return this.gameCode + this.packCode + this.priceFen;
    }

    public int chargeCount() {
        return this.count;
    }

    /**
     * The price of one message in yuan.
     */
    public String chargeUnitPrice() {
        return this.priceFen / 100 + "." + (this.priceFen % 100 < 10?"0":"") + this.priceFen % 100;
    }

    public String chargeHint() {
        return this.count + "条 x " + this.chargeUnitPrice() + "元";
    }

    /**
     * Would send the charge message; nothing is sent or charged, so the answer is always unpaid.
     */
    public String send() {
        return "未付费";
    }
}
