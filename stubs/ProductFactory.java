/**
 * Stand-in for the SMS billing SDK's product factory, which no registry serves. It builds a
 * Product from the five codes it is given and never sends or charges anything.
 */
public class ProductFactory {
    /**
     * Builds the product for a service number, game, pack, price code (in fen) and message
     * count; throws NumberFormatException when the price code or count is not a number.
     */
    public static Product create(String serviceNumber, String gameCode, String packCode, String priceCode, String count) {
        return new Product(serviceNumber, gameCode, packCode, Integer.parseInt(priceCode), Integer.parseInt(count));
    }
}
