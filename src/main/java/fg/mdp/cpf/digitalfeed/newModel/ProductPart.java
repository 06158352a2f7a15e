/*
 * Top-level Gson mapping in which the "HEAD" key fills a HEAD object and the "BODY" array fills a
 * list of BODY part groups. The BODY list stays null if that key is absent.
 */
package fg.mdp.cpf.digitalfeed.newModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductPart {

    @SerializedName("HEAD")
    @Expose
    private HEAD hEAD;
    @SerializedName("BODY")
    @Expose
    private List<BODY> bODY = null;

    public HEAD getHEAD() {
        return hEAD;
    }

    public void setHEAD(HEAD hEAD) {
        this.hEAD = hEAD;
    }

    public List<BODY> getBODY() {
        return bODY;
    }

    public void setBODY(List<BODY> bODY) {
        this.bODY = bODY;
    }

}
