/*
 * Entry that pairs a part group and a part detail with a header label. Each instance starts with
 * its own empty list, which can hold child entries of the same type.
 */
package fg.mdp.cpf.digitalfeed.model;

import java.util.ArrayList;

public class  ListShowHeaderAndDetail {

    public int part_group_id;
    public String part_detail_name_th;
    public String header;
    public int part_detail_id;
    public ArrayList<ListShowHeaderAndDetail> listShowHeaderAndDetailsList = new ArrayList<>();

    public ListShowHeaderAndDetail(int _part_group_id , String _part_detail_name_th, String _header , int _part_detail_id ) {
               this.part_group_id = _part_group_id;
               this.part_detail_name_th = _part_detail_name_th;
               this.header = _header;
               this.part_detail_id = _part_detail_id;
    }

}
