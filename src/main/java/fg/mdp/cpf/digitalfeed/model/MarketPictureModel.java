/*
 * Pairs a market id with a list of PictureModel entries. The list starts empty; the setter
 * replaces it with the caller's own list, which clearArrayListPictureModel then empties in place.
 */
package fg.mdp.cpf.digitalfeed.model;

import java.util.ArrayList;

public class MarketPictureModel {
    private ArrayList<PictureModel> arrayListPictureModel = new ArrayList<>();
    private int marketId;

    public int getMarketId() {
        return marketId;
    }

    public void setArrayListPictureModel(ArrayList<PictureModel> arrayListPictureModel) {
        this.arrayListPictureModel = arrayListPictureModel;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public ArrayList<PictureModel> getArrayListPictureModel() {
        return arrayListPictureModel;
    }

    public void clearArrayListPictureModel() {
        this.arrayListPictureModel.clear();
    }
}
