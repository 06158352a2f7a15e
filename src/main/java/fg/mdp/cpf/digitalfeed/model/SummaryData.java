/*
 * Pairs a brand id and name with two lists of strings, products and reasons. Setters store the
 * list reference passed in, so each list stays null until set, and any change the caller makes to
 * it shows through the getters.
 */
package fg.mdp.cpf.digitalfeed.model;

import java.util.ArrayList;

public class SummaryData {

    private String BrandID;
    private String BrandName;
    private ArrayList<String> ProductList;
    private ArrayList<String> ReasonList;

    public String getBrandID() {
        return BrandID;
    }

    public void setBrandID(String brandID) {
        BrandID = brandID;
    }

    public ArrayList<String> getProductList() {
        return ProductList;
    }

    public ArrayList<String> getReasonList() {
        return ReasonList;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public void setProductList(ArrayList<String> productList) {
        ProductList = productList;
    }

    public void setReasonList(ArrayList<String> reasonList) {
        ReasonList = reasonList;
    }
}
