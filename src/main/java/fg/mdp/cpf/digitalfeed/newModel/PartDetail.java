/*
 * Gson mapping for one entry of a part group's "part_details" array, whose part_group_id links it
 * back to the enclosing BODY group. Nothing here checks that the two ids match. Only the id, the
 * group id and the _th name are typed String, while the _en name, icon, description, audit fields
 * and remark are Object. Every field carries @Expose, and the accessors pass values through
 * unchanged.
 */
package fg.mdp.cpf.digitalfeed.newModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartDetail {
    @SerializedName("part_detail_id")
    @Expose
    private String partDetailId;
    @SerializedName("part_group_id")
    @Expose
    private String partGroupId;
    /**
     * Unlike the _th name this is Object, so a JSON string arrives as String but a number arrives
     * as Double. Use toString or an instanceof check rather than a direct String cast.
     */
    @SerializedName("part_detail_name_en")
    @Expose
    private Object partDetailNameEn;
    /**
     * This is the only name typed String, so it can be read without a cast, though a missing key
     * still leaves it null.
     */
    @SerializedName("part_detail_name_th")
    @Expose
    private String partDetailNameTh;
    @SerializedName("part_detail_url_icon")
    @Expose
    private Object partDetailUrlIcon;
    @SerializedName("description")
    @Expose
    private Object description;
    /**
     * Kept as the raw Object parsed from the JSON, so no date conversion happens here.
     */
    @SerializedName("created_date")
    @Expose
    private Object createdDate;
    @SerializedName("created_by")
    @Expose
    private Object createdBy;
    @SerializedName("modified_date")
    @Expose
    private Object modifiedDate;
    @SerializedName("modified_by")
    @Expose
    private Object modifiedBy;
    @SerializedName("remark")
    @Expose
    private Object remark;

    public String getPartDetailId() {
        return partDetailId;
    }

    public void setPartDetailId(String partDetailId) {
        this.partDetailId = partDetailId;
    }

    public String getPartGroupId() {
        return partGroupId;
    }

    public void setPartGroupId(String partGroupId) {
        this.partGroupId = partGroupId;
    }

    public Object getPartDetailNameEn() {
        return partDetailNameEn;
    }

    public void setPartDetailNameEn(Object partDetailNameEn) {
        this.partDetailNameEn = partDetailNameEn;
    }

    public String getPartDetailNameTh() {
        return partDetailNameTh;
    }

    public void setPartDetailNameTh(String partDetailNameTh) {
        this.partDetailNameTh = partDetailNameTh;
    }

    public Object getPartDetailUrlIcon() {
        return partDetailUrlIcon;
    }

    public void setPartDetailUrlIcon(Object partDetailUrlIcon) {
        this.partDetailUrlIcon = partDetailUrlIcon;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public Object getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Object createdDate) {
        this.createdDate = createdDate;
    }

    public Object getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Object createdBy) {
        this.createdBy = createdBy;
    }

    public Object getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Object modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public Object getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(Object modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }
}
