/*
 * Serializable holder pairing a report id and name with a url, filled by the constructor into
 * public mutable fields.
 */
package fg.mdp.cpf.digitalfeed.model;

public class UrlReportModel implements java.io.Serializable {
    public String id,report_name,url;

    public UrlReportModel(String id, String report_name, String url) {
        this.id = id;
        this.report_name = report_name;
        this.url = url;
    }
}
