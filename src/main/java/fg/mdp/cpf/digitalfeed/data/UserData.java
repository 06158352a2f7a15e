/*
 * Shared, lazily created holder for an email, a team id and a temporary string; after
 * ReleaseInstance, Instance returns a fresh empty one.
 */
package fg.mdp.cpf.digitalfeed.data;

public class UserData {
    private static UserData instance;

    public String email;
    public int team_id;
    public String temporary_data;
    public static UserData Instance()
    {
        if(instance ==null)
        {
            instance = new UserData();
        }
        return instance;
    }
    public static void ReleaseInstance()
    {
        instance = null;
    }
}
