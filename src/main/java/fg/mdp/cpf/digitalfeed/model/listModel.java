/*
 * Simple pair of an int id and a name, filled by the constructor into public fields.
 */
package fg.mdp.cpf.digitalfeed.model;

public class listModel {
    public int id;
    public String name;

    public listModel(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
