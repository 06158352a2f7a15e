/*
 * Plain record of one product part detail: its id, the group id it belongs to, English and Thai
 * names, icon URL, description, audit fields and remark. All fields are public and are set once by
 * the constructor without validation, so null strings pass straight through.
 */
package fg.mdp.cpf.digitalfeed.model;

public class DetailProductListData {

    public int part_detail_id;
    public int part_group_id;
    public String part_detail_name_en;
    public String part_detail_name_th;
    public String part_detail_url_icon;
    public String detail_description;
    public String detail_createddate;
    public String detail_createdby;
    public String detail_modified_date;
    public String detail_modified_by;
    public String detail_remark;

    /**
     * Arguments map by position to the fields of the same name. The two leading ints are both ids,
     * so swapping them still compiles.
     */
    public DetailProductListData(int part_detail_id, int part_group_id, String part_detail_name_en, String part_detail_name_th, String part_detail_url_icon, String detail_description, String detail_createddate, String detail_createdby, String detail_modified_date, String detail_modified_by, String detail_remark) {

        this.part_detail_id = part_detail_id;
        this.part_group_id = part_group_id;
        this.part_detail_name_en = part_detail_name_en;
        this.part_detail_name_th = part_detail_name_th;
        this.part_detail_url_icon = part_detail_url_icon;
        this.detail_description = detail_description;
        this.detail_createddate = detail_createddate;
        this.detail_createdby = detail_createdby;
        this.detail_modified_date = detail_modified_date;
        this.detail_modified_by = detail_modified_by;
        this.detail_remark = detail_remark;

    }

}
