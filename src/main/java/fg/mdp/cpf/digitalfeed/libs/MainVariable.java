/*
 * Holds one screen identifier in a static field, shared by the whole process through a getter and
 * a setter.
 */
package fg.mdp.cpf.digitalfeed.libs;

public class MainVariable {
    private static String thisScreen;

    public static String getThisScreen() {
        return thisScreen;
    }

    public static void setThisScreen(String thisScreen) {
        MainVariable.thisScreen = thisScreen;
    }
}
