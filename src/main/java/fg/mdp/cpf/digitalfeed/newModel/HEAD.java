package fg.mdp.cpf.digitalfeed.newModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The HEAD of a back-end reply, with the whole reply and its BODY as text. Until a reply is
 * read, the error code is -1: a failed or unreadable call is not a success.
 */
public class HEAD {
    private String response = "";
    private String body = "";
    @SerializedName("error_code")
    @Expose
    private int errorCode = -1;
    @SerializedName("error_desc")
    @Expose
    private String errorDesc = "";
    @SerializedName("error_flag")
    @Expose
    private String errorFlag = "";
    @SerializedName("method")
    @Expose
    private String method = "";
    @SerializedName("model")
    @Expose
    private String model = "";

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setErrorFlag(String errorFlag) {
        this.errorFlag = errorFlag;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
