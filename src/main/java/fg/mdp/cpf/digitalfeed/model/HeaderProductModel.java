/*
 * Builds the list of distinct product headers from a product list, one per part detail ID, each
 * carrying the Thai name of the first product seen with that ID.
 */
package fg.mdp.cpf.digitalfeed.model;

import fg.mdp.cpf.digitalfeed.util.Logging;

import java.util.ArrayList;

public class HeaderProductModel {

    private static final String TAG = HeaderProductModel.class.getSimpleName();

    private String headerProduct;
    private int headerProductId;

    public HeaderProductModel() {

    }

    public int getHeaderProductId() {
        return headerProductId;
    }

    public String getHeaderProduct() {
        return headerProduct;
    }

    public void setHeaderProduct(String headerProduct) {
        this.headerProduct = headerProduct;
    }

    public void setHeaderProductId(int headerProductId) {
        this.headerProductId = headerProductId;
    }

    /**
     * Walks the products in order and keeps the first product seen for each part detail ID. Later
     * products with that ID are dropped even if their name differs. Order follows first
     * appearance: IDs 3, 5, 3 give headers 3 and 5. Each product is checked against every kept
     * header, so the work grows with products times distinct IDs. A null list throws
     * NullPointerException, and an empty list returns an empty result.
     */
    public static ArrayList<HeaderProductModel> getHeaderProduct(ArrayList<Product> _products) {

        ArrayList<HeaderProductModel> result = new ArrayList<>();

        //  Find Header of Product
        for (int i = 0; i < _products.size(); i++) {
            boolean isDuplicate = false;
            Product Product = _products.get(i);
            HeaderProductModel header = new HeaderProductModel();
            int partDeatialID = Product.getPartDetailID();
            header.setHeaderProductId(partDeatialID);
            header.setHeaderProduct(Product.getPartDerailNameTh());

            // The empty-result branch adds directly, since there is nothing yet to compare
            // against.
            if (result.size() > 0) {
                for (int x = 0; x < result.size(); x++) {
                    if (result.get(x).getHeaderProductId() == partDeatialID) {
                        isDuplicate = true;
                        break;
                    }
                }

                if (!isDuplicate) {
                    result.add(header);
                }
            } else {
                result.add(header);
            }
        }
        // Logs each kept header name at debug level through Logging.
        for (HeaderProductModel name : result) {
            Logging.LogDebug(TAG, "HeaderProductModel " + name.getHeaderProduct());
        }


        return result;
    }
}
