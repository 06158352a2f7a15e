/*
 * Holds one surveyed product row as public fields with matching getters and setters, plus a static
 * helper that reorders a list of rows by part detail ID, largest first. The constructor fills
 * every field except the nested product reference, and each field can be changed later on its own.
 * ProductDetailData.loadProductDetail builds these rows from a JSON reply and hands the same
 * reason array to every row of one brand.
 */
package fg.mdp.cpf.digitalfeed.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Product {

    public String SurveyId;
    public String ShopId;
    public String BrandId;
    public String BrandNameTh;
    public String ProductCode;
    public String ProductId;
    public String ProductNameTh;
    public String ProductType;
    public int PartGroupId;
    public String PartGroupNameTh;
    /**
     * The only field sortProduct looks at; rows are ordered from the highest value of this ID
     * down.
     */
    public int PartDetailID;
    public String PartDerailNameTh;
    public String ProductDesc;
    /**
     * Quantity, prices, weight and amount are kept as the String values the caller supplied;
     * nothing in this class parses or checks them, so any arithmetic must convert them first.
     */
    public String Qty;
    public String UnitId;
    public String UnitNameTh;
    public String PricePerUnit;
    public String Weight;
    public String PricePerWeight;
    public String Amount;
    public String CurrencyId;
    public String CurrencyNameTh;
    public String CreateDate;
    /**
     * Not set by the constructor, so it stays null until setProduct is called.
     */
    public Product product;
    /**
     * Holds the caller's array reference, not a copy. When rows come from
     * ProductDetailData.loadProductDetail, every row of one brand points at the same array, so
     * changing an element through one row shows up in all of them.
     */
    private String[] arrReason;

    /**
     * Takes values in field declaration order with the reason array last; swapping two String
     * arguments still compiles, because nearly every parameter has that type.
     */
    public Product(String SurveyId, String ShopId, String BrandId, String BrandNameTh, String ProductCode, String ProductId,
                   String ProductNameTh, String ProductType, int PartGroupId, String PartGroupNameTh, int PartDetailID,
                   String PartDerailNameTh, String ProductDesc, String Qty, String UnitId, String UnitNameTh, String PricePerUnit,
                   String Weight, String PricePerWeight, String Amount, String CurrencyId, String CurrencyNameTh,
                   String CreateDate, String[] reason) {
        this.SurveyId = SurveyId;
        this.ShopId = ShopId;
        this.BrandId = BrandId;
        this.BrandNameTh = BrandNameTh;
        this.ProductCode = ProductCode;
        this.ProductId = ProductId;
        this.ProductNameTh = ProductNameTh;
        this.ProductType = ProductType;
        this.PartGroupId = PartGroupId;
        this.PartGroupNameTh = PartGroupNameTh;
        this.PartDetailID = PartDetailID;
        this.PartDerailNameTh = PartDerailNameTh;
        this.ProductDesc = ProductDesc;
        this.Qty = Qty;
        this.UnitId = UnitId;
        this.UnitNameTh = UnitNameTh;
        this.PricePerUnit = PricePerUnit;
        this.Weight = Weight;
        this.PricePerWeight = PricePerWeight;
        this.Amount = Amount;
        this.CurrencyId = CurrencyId;
        this.CurrencyNameTh = CurrencyNameTh;
        this.CreateDate = CreateDate;
        this.arrReason = reason;

    }

    public String getSurveyId() {
        return SurveyId;
    }

    public String getShopId() {
        return ShopId;
    }

    public String getBrandId() {
        return BrandId;
    }

    public String getBrandNameTh() {
        return BrandNameTh;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public String getProductId() {
        return ProductId;
    }

    public String getProductNameTh() {
        return ProductNameTh;
    }

    public String getProductType() {
        return ProductType;
    }

    public int getPartGroupId() {
        return PartGroupId;
    }

    public String getPartGroupNameTh() {
        return PartGroupNameTh;
    }

    public int getPartDetailID() {
        return PartDetailID;
    }

    public String getPartDerailNameTh() {
        return PartDerailNameTh;
    }

    public String getProductDesc() {
        return ProductDesc;
    }

    public String getQty() {
        return Qty;
    }

    public String getUnitId() {
        return UnitId;
    }

    public String getUnitNameTh() {
        return UnitNameTh;
    }

    public String getPricePerUnit() {
        return PricePerUnit;
    }

    public String getWeight() {
        return Weight;
    }

    public String getPricePerWeight() {
        return PricePerWeight;
    }

    public String getAmount() {
        return Amount;
    }

    public String getCurrencyId() {
        return CurrencyId;
    }

    public String getCurrencyNameTh() {
        return CurrencyNameTh;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public Product getProduct() {
        return product;
    }

    public void setSurveyId(String surveyId) {
        SurveyId = surveyId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    public void setBrandId(String brandId) {
        BrandId = brandId;
    }

    public void setBrandNameTh(String brandNameTh) {
        BrandNameTh = brandNameTh;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public void setProductNameTh(String productNameTh) {
        ProductNameTh = productNameTh;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public void setPartGroupId(int partGroupId) {
        PartGroupId = partGroupId;
    }

    public void setPartGroupNameTh(String partGroupNameTh) {
        PartGroupNameTh = partGroupNameTh;
    }

    public void setPartDetailID(int partDetail) {
        PartDetailID = partDetail;
    }

    public void setPartDerailNameTh(String partDerailNameTh) {
        PartDerailNameTh = partDerailNameTh;
    }

    public void setProductDesc(String productDesc) {
        ProductDesc = productDesc;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public void setUnitId(String unitId) {
        UnitId = unitId;
    }

    public void setUnitNameTh(String unitNameTh) {
        UnitNameTh = unitNameTh;
    }

    public void setPricePerUnit(String pricePerUnit) {
        PricePerUnit = pricePerUnit;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public void setPricePerWeight(String pricePerWeight) {
        PricePerWeight = pricePerWeight;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setCurrencyId(String currencyId) {
        CurrencyId = currencyId;
    }

    public void setCurrencyNameTh(String currencyNameTh) {
        CurrencyNameTh = currencyNameTh;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /**
     * Returns the stored array itself, so writing to its elements changes this row's reasons and
     * those of any row sharing the array.
     */
    public String[] getArrReason() {
        return arrReason;
    }

    public void setArrReason(String[] arrReason) {
        this.arrReason = arrReason;
    }

    /**
     * Sorts the given list in place and returns that same list object, so callers holding the
     * original reference see the new order too. Collections.sort is stable, so rows with equal
     * part detail IDs keep their previous relative order; for example, IDs 3, 7, 3, 5 become 7, 5,
     * 3, 3, and the two 3s stay in their earlier order.
     */
    public static ArrayList<Product> sortProduct(ArrayList<Product> arl) {
        // Comparing p2 against p1 reverses the natural order to give descending IDs.
        // Integer.compareTo also avoids the overflow that subtracting two large ints of opposite
        // sign could cause.
        Collections.sort(arl, new Comparator<Product>() {
            @Override
            public int compare(Product p1, Product p2) {
            //descending
            return Integer.valueOf(p2.getPartDetailID()).compareTo(Integer.valueOf(p1.getPartDetailID()));
            }
        });

        return arl;
    }
}
