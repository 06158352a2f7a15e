/*
 * Fetches a shop's last surveyed products, parses the JSON reply and fills static lists that
 * callers read through the static getters. loadProductDetail first empties the flat product list,
 * the per-brand list and PhotoData's listSelectFromShop. It then walks each brand, adding its
 * products to the flat list, one listSelect per product to PhotoData, and one ProductDetailData
 * per brand holding a copy of that brand's products. Because the lists are static, all callers
 * share them, and each load replaces what the last one left.
 */
package fg.mdp.cpf.digitalfeed.model;

import fg.mdp.cpf.digitalfeed.connections.Connections;
import fg.mdp.cpf.digitalfeed.data.PhotoData;
import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailData {
    public String brandID;
    public String brandName;
    public ProductDetailData productDetailData;
    /**
     * Set only by the four-argument constructor; loadProductDetail fills the separate arrReason
     * field and passes it in here.
     */
    public String[] reason;
    public ArrayList<Product> products;
    /**
     * Scratch array for loading; each brand gets a new one, so earlier brands and their rows keep
     * their own reasons.
     */
    private String[] arrReason;

    public static ArrayList<ProductDetailData> productDetail = new ArrayList<ProductDetailData>();
    public static ArrayList<Product> product = new ArrayList<Product>();
    private static String[] arrPartDetailName, arrPartDetailNameTH;

    public ProductDetailData() {
    }

    public ProductDetailData(String brandID, String brandName, String[] reason, ArrayList<Product> products) {
        this.brandID = brandID;
        this.brandName = brandName;
        this.reason = reason;
        this.products = products;
    }

    /**
     * Any parse failure is caught and printed, and the lists keep whatever was added before it. If
     * a brand's product loop fails, that brand gets no ProductDetailData entry, even though some
     * of its products are already in the flat list.
     */
    public void loadProductDetail(String Shop_id) {
        // Clearing comes before the request, so a failed fetch or parse leaves empty or partly
        // filled lists rather than the previous shop's data.
        product.clear();
        PhotoData.Instance().listSelectFromShop.clear();
        productDetail.clear();

        productDetailData = new ProductDetailData();

        // The request sits outside the try block, so anything it throws reaches the caller instead
        // of being printed.
        HEAD rep = Connections.doGetSurveyLastProduct(Shop_id);

        try {
            JSONObject response = new JSONObject(rep.getResponse());
            // BODY is read with getString and then parsed a second time into its own object.
            JSONObject jsObjBody = new JSONObject(response.getString("BODY"));
            JSONArray jsArrayBrand = jsObjBody.getJSONArray("brands");

            // Sized by brand count, not product count. Slot i is overwritten by each product of
            // brand i, so it ends up holding the part detail name of that brand's last product; a
            // brand with no products leaves its slot null.
            arrPartDetailNameTH = new String[jsArrayBrand.length()];

            for (int i = 0; i < jsArrayBrand.length(); i++) {
                JSONObject jsonObjBrand = jsArrayBrand.getJSONObject(i);
                String brandId = jsonObjBrand.getString("brand_id");
                String brandName = jsonObjBrand.getString("brand_name");

                JSONArray jsArrayreason = jsonObjBrand.getJSONArray("reason");

                arrReason = new String[jsArrayreason.length()];
                for (int ii = 0; ii < jsArrayreason.length(); ii++) {
                    arrReason[ii] = jsArrayreason.getString(ii);
                }

                JSONArray jsArrayProduct = jsonObjBrand.getJSONArray("product");
                for (int ii = 0; ii < jsArrayProduct.length(); ii++) {
                    JSONObject jsonObjproduct = jsArrayProduct.getJSONObject(ii);
                    String SurveyId = jsonObjproduct.getString("survey_id");
                    String ShopId = jsonObjproduct.getString("shop_id");
                    String BrandId = jsonObjproduct.getString("brand_id");
                    String BrandNameTh = jsonObjproduct.getString("brand_name_th");
                    String ProductCode = jsonObjproduct.getString("product_code");
                    String ProductId = jsonObjproduct.getString("product_id");
                    String ProductNameTh = jsonObjproduct.getString("product_name_th");
                    String ProductType = jsonObjproduct.getString("product_type");
                    int PartGroupId = jsonObjproduct.getInt("part_group_id");
                    String PartGroupNameTh = jsonObjproduct.getString("part_group_name_th");
                    int PartDetailId = jsonObjproduct.getInt("part_detail_id");
                    String PartDerailNameTh = jsonObjproduct.getString("part_detail_name_th");
                    String ProductDesc = jsonObjproduct.getString("product_desc");
                    String Qty = jsonObjproduct.getString("qty");
                    String UnitId = jsonObjproduct.getString("unit_id");
                    String UnitNameTh = jsonObjproduct.getString("unit_name_th");
                    String PricePerUnit = jsonObjproduct.getString("price_per_unit");
                    String Weight = jsonObjproduct.getString("weight");
                    String PricePerWeight = jsonObjproduct.getString("price_per_weight");
                    String Amount = jsonObjproduct.getString("amount");
                    String CurrencyId = jsonObjproduct.getString("currency_id");
                    String CurrencyNameTh = jsonObjproduct.getString("currency_name_th");
                    String CreateDate = jsonObjproduct.getString("created_date");

                    product.add(new Product(SurveyId, ShopId, BrandId, BrandNameTh, ProductCode, ProductId, ProductNameTh, ProductType, PartGroupId, PartGroupNameTh,
                            PartDetailId, PartDerailNameTh, ProductDesc, Qty, UnitId, UnitNameTh, PricePerUnit, Weight, PricePerWeight, Amount,
                            CurrencyId, CurrencyNameTh, CreateDate, arrReason));

                    arrPartDetailNameTH[i] = PartDerailNameTh;
                    PhotoData.Instance().listSelectFromShop.add(new listSelect(PartDetailId, PartDerailNameTh, PartGroupId));
                }
                // The brand's products are the last N entries of the flat list, where N is this
                // brand's product count. For example, after a brand with 2 products and one with
                // 3, the list holds 5 entries and the second brand gets entries 2 to 4. Copying
                // the subList into a new ArrayList detaches it from the flat list, which the next
                // load clears.
                productDetail.add(new ProductDetailData(brandId, brandName, arrReason, new ArrayList<Product>(product.subList(product.size() - jsArrayProduct.length(), product.size()))));
                // These setters store the same list and array objects the static fields already
                // hold, so no data is replaced.
                setProductDetail(productDetail);
                setProduct(product);
                setArrPartDetailNameTH(arrPartDetailNameTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<ProductDetailData> getProductDetail() {
        return productDetail;
    }

    public static void setProductDetail(ArrayList<ProductDetailData> productDetail) {
        ProductDetailData.productDetail = productDetail;
    }

    public static ArrayList<Product> getProduct() {
        return product;
    }

    public static void setProduct(ArrayList<Product> product) {
        ProductDetailData.product = product;
    }

    public static String[] getArrPartDetailNameTH() {
        return arrPartDetailNameTH;
    }

    public static void setArrPartDetailNameTH(String[] arrPartDetailNameTH) {
        ProductDetailData.arrPartDetailNameTH = arrPartDetailNameTH;
    }
}
