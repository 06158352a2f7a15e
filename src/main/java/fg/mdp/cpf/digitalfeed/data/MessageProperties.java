/*
 * Two shared constants: an integer request code and a matching string key.
 */
package fg.mdp.cpf.digitalfeed.data;

public class MessageProperties {

    public static final int  PIN_RECIVE_CODE = 1111;
    public static final String PIN_RECIVE_MASSAGE = "PIN_RECIVE_MASSAGE";

}
