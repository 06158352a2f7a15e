/*
 * Gson-mapped tree for a summary payload: one SummaryModel holds an email, a shop id and a list of
 * Brand objects, each Brand holds its products and a list of reason strings, and each Product
 * carries part, price and quantity values. @SerializedName maps snake_case JSON keys onto the
 * capitalized fields, and fields without it are matched by their own names. Every value is a
 * String or a list, so any numeric parsing happens in callers, and no setter copies or checks its
 * argument.
 */
package fg.mdp.cpf.digitalfeed.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SummaryModel {
    private String email;
    /**
     * Reads the JSON key "shop_id", which the field name ShopID would not match under Gson's
     * default naming, so dropping the annotation leaves this null after parsing.
     */
    @SerializedName("shop_id")
    private String ShopID;
    /**
     * Stays null, not empty, when the JSON has no "brands" key, so callers looping over getBrands
     * must check for null first.
     */
    private List<Brand> brands;

    public List<Brand> getBrands() {
        return brands;
    }

    public String getEmail() {
        return email;
    }

    public String getShopID() {
        return ShopID;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setShopID(String shopID) {
        ShopID = shopID;
    }

    /**
     * Brand is a non-static inner class, so each Brand is tied to an enclosing SummaryModel and
     * building one in code needs summary.new Brand().
     */
    public class Brand {


        @SerializedName("brand_id")
        private String BrandID;

        @SerializedName("brand_name")
        private String BrandName;

        private List<Product> products;

        /**
         * Declared as ArrayList rather than List, so setReason accepts only an ArrayList; it is
         * filled from a "reason" array of strings.
         */
        private ArrayList<String> reason;

        public List<Product> getProducts() {
            return products;
        }

        public String getBrandID() {
            return BrandID;
        }

        public String getBrandName() {
            return BrandName;
        }

        public void setBrandID(String brandID) {
            BrandID = brandID;
        }

        public void setBrandName(String brandName) {
            BrandName = brandName;
        }

        public void setProducts(List<Product> products) {
            this.products = products;
        }

        public void setReason(ArrayList<String> reason) {
            this.reason = reason;
        }

        public ArrayList<String> getReason() {
            return reason;
        }

        /**
         * Product is nested two levels deep, so creating one in code needs an existing Brand, as
         * in brand.new Product().
         */
        public class Product {

            @SerializedName("product_id")
            private String ProductID;

            @SerializedName("product_type")
            private String ProductType;

            /**
             * A Product repeats brand_id and brand_name, so it still carries its brand when read
             * alone; nothing here keeps these in step with the enclosing Brand.
             */
            @SerializedName("brand_id")
            private String BrandID;
            @SerializedName("brand_name")
            private String BrandName;
            @SerializedName("part_detail_id")
            private String PartDetailID;
            @SerializedName("part_detail_name")
            private String PartDetailName;
            @SerializedName("part_group_id")
            private String PartGroupID;

            /**
             * Prices stay as received, so "12.50" remains the string "12.50"; callers convert it
             * themselves and must handle null or non-numeric text.
             */
            @SerializedName("price_per_unit")
            private String PricePerUnit;

            @SerializedName("price_per_weight")
            private String PricePerWeight;
            @SerializedName("unit_id")
            private String UnitID;
            private String amount;
            /**
             * amount, qty and weight have no annotation, so the JSON keys must be exactly these
             * lowercase names.
             */
            private String qty, weight;

            public void setProductID(String productID) {
                ProductID = productID;
            }

            public String getProductID() {
                return ProductID;
            }

            public String getAmount() {
                return amount;
            }

            public String getBrandID() {
                return BrandID;
            }

            public String getBrandName() {
                return BrandName;
            }

            public String getPartDetailID() {
                return PartDetailID;
            }

            public String getPartDetailName() {
                return PartDetailName;
            }

            public String getPartGroupID() {
                return PartGroupID;
            }

            public String getPricePerUnit() {
                return PricePerUnit;
            }

            public String getPricePerWeight() {
                return PricePerWeight;
            }

            public String getProductType() {
                return ProductType;
            }

            public String getQty() {
                return qty;
            }

            public String getUnitID() {
                return UnitID;
            }

            public String getWeight() {
                return weight;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setBrandID(String brandID) {
                BrandID = brandID;
            }

            public void setBrandName(String brandName) {
                BrandName = brandName;
            }

            public void setPartDetailID(String partDetailID) {
                PartDetailID = partDetailID;
            }

            public void setPartDetailName(String partDetailName) {
                PartDetailName = partDetailName;
            }

            public void setPartGroupID(String partGroupID) {
                PartGroupID = partGroupID;
            }

            public void setPricePerUnit(String pricePerUnit) {
                PricePerUnit = pricePerUnit;
            }

            public void setPricePerWeight(String pricePerWeight) {
                PricePerWeight = pricePerWeight;
            }

            public void setProductType(String productType) {
                ProductType = productType;
            }

            public void setQty(String qty) {
                this.qty = qty;
            }

            public void setUnitID(String unitID) {
                UnitID = unitID;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }
        }
    }
}
