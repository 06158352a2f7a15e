/*
 * Holds one picture's reference id, market and shop ids, a url, a boolean flag and a local path,
 * all set by the single constructor and read through getters.
 */
package fg.mdp.cpf.digitalfeed.model;

public class PictureModel
{
    private int ref_id = -1;
    private int market_id = -1;
    private int shop_id = -1;
    private String url = "";
    /**
     * Boxed Boolean, but the constructor takes a primitive boolean, so getIsUrl never returns
     * null.
     */
    private Boolean isUrl = false;
    private String path = "";

    public PictureModel(int _ref_id,int _market_id,int _shop_id,String _url,boolean _isUrl,String _path){
        this.ref_id = _ref_id;
        this.market_id = _market_id;
        this.shop_id = _shop_id;
        this.url = _url;
        this.isUrl = _isUrl;
        this.path = _path;
    }

    public String getUrl()
    {
        return url;
    }

    public int getRef_id()
    {
        return ref_id;
    }

    public String getPath()
    {
        return path;
    }

    public Boolean getIsUrl()
    {
        return isUrl;
    }
}
