/*
 * Holds a part detail id, its name string and the part group id it belongs to, taken in that
 * argument order.
 */
package fg.mdp.cpf.digitalfeed.model;

public class listSelect {
    public int partDetailId;
    public String partDerailNameTh;
    public int partGroupId;

    public listSelect(int id, String str_part,int groupID) {
        this.partDetailId = id;
        this.partDerailNameTh = str_part;
        this.partGroupId = groupID;

    }
}
