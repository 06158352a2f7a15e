/*
 * Static fields hold one email, team id and temporary string shared by all callers, without
 * synchronization.
 */
package fg.mdp.cpf.digitalfeed.model;

public class UserData {
    public static String email;
    public static int team_id;
    public static String temporary_data;
}
