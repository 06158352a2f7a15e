/*
 * Serializable chart row: one brand's amount and percent for a given year and quarter. Every value
 * is held as a String, so numeric use needs parsing first.
 */
package fg.mdp.cpf.digitalfeed.model;

public class ChartModel implements java.io.Serializable {

    public String year_date;
    public String quarter ;
    public String brand_id ;
    public String brand_name_th ;
    public String amount ;
    public String percent ;

    public ChartModel(String year_date, String quarter, String brand_id, String brand_name_th, String amount, String percent) {
        this.year_date = year_date;
        this.quarter = quarter;
        this.brand_id = brand_id;
        this.brand_name_th = brand_name_th;
        this.amount = amount;
        this.percent = percent;
    }
}
