/*
 * Callback contract for a request: onResponse receives the parsed HEAD, and onFailure receives the
 * URL and the I/O error.
 */
package fg.mdp.cpf.digitalfeed.listener;

import fg.mdp.cpf.digitalfeed.newModel.HEAD;

import java.io.IOException;

public interface CallBackString {
    public void onResponse(HEAD response) throws IOException;
    public void onFailure(String url, IOException e);
}
