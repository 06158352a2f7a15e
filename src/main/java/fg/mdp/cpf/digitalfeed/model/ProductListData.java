/*
 * Plain holder for one part group record, its product ID and the detail rows under it, filled once
 * by the constructor and read through public fields.
 */
package fg.mdp.cpf.digitalfeed.model;

import java.util.ArrayList;

public class ProductListData {
    public int partgroupid;
    public String partgroupnameth;
    public String partgroupnameen;
    public String partgroupurlicon;
    public String description;
    public String createddate;
    public String createdby;
    public String modifieddate;
    public String modifiedby;
    public String remark;

    public int productid;
    public ArrayList<DetailProductListData> detailProductListDatas;

    /**
     * The two int arguments come first, part group ID and then product ID, ahead of the strings,
     * unlike the field declaration order. The detail list is stored as the given reference, so
     * later changes to that list show through this object.
     */
    public ProductListData(int partgroupid, int productid,
                           String partgroupnameth, String partgroupnameen, String partgroupurlicon,
                           String description, String createddate, String createdby, String modifieddate, String modifiedby, String remark,
                           ArrayList<DetailProductListData> detailProductListDatas) {
        this.partgroupid = partgroupid;
        this.productid = productid;
        this.partgroupnameth = partgroupnameth;
        this.partgroupnameen = partgroupnameen;
        this.partgroupurlicon = partgroupurlicon;
        this.description = description;
        this.createddate = createddate;
        this.createdby = createdby;
        this.modifieddate = modifieddate;
        this.modifiedby = modifiedby;
        this.remark = remark;
        this.detailProductListDatas = detailProductListDatas;
    }

}
