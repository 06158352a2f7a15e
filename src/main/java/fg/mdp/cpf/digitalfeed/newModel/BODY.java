/*
 * Gson mapping for one part group record. Its ids and the two names keyed _th and _en are typed
 * String, while the icon, description, audit and remark fields are typed Object, and the group's
 * PartDetail entries come from the "part_details" array. Every field carries @Expose, so each one
 * is still read and written when Gson is built with excludeFieldsWithoutExposeAnnotation. The
 * getters and setters pass values straight through.
 */
package fg.mdp.cpf.digitalfeed.newModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BODY {

    @SerializedName("part_group_id")
    @Expose
    private String partGroupId;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("part_group_name_th")
    @Expose
    private String partGroupNameTh;
    @SerializedName("part_group_name_en")
    @Expose
    private String partGroupNameEn;
    /**
     * Because this field is typed Object, Gson's default handling picks the runtime type from the
     * JSON. A string becomes String, a number becomes Double (7 reads back as 7.0), an object
     * becomes a LinkedTreeMap, an array becomes a list, and JSON null stays null. Callers must
     * check with instanceof before casting.
     */
    @SerializedName("part_group_url_icon")
    @Expose
    private Object partGroupUrlIcon;
    @SerializedName("description")
    @Expose
    private Object description;
    /**
     * The audit values are kept as raw Object too, so a date string is not parsed into any date
     * type here.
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
    /**
     * The explicit null matches the default, so when the JSON lacks "part_details" the getter
     * returns null rather than an empty list.
     */
    @SerializedName("part_details")
    @Expose
    private List<PartDetail> partDetails = null;

    public String getPartGroupId() {
        return partGroupId;
    }

    public void setPartGroupId(String partGroupId) {
        this.partGroupId = partGroupId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPartGroupNameTh() {
        return partGroupNameTh;
    }

    public void setPartGroupNameTh(String partGroupNameTh) {
        this.partGroupNameTh = partGroupNameTh;
    }

    public String getPartGroupNameEn() {
        return partGroupNameEn;
    }

    public void setPartGroupNameEn(String partGroupNameEn) {
        this.partGroupNameEn = partGroupNameEn;
    }

    public Object getPartGroupUrlIcon() {
        return partGroupUrlIcon;
    }

    public void setPartGroupUrlIcon(Object partGroupUrlIcon) {
        this.partGroupUrlIcon = partGroupUrlIcon;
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

    public List<PartDetail> getPartDetails() {
        return partDetails;
    }

    public void setPartDetails(List<PartDetail> partDetails) {
        this.partDetails = partDetails;
    }
}
