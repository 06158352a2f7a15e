/*
 * Plain holder for a place's name, id, vicinity and coordinates; lat and lng have setters only,
 * with no getters here.
 */
package fg.mdp.cpf.digitalfeed.model;

/**
 * A place found by the nearby search; coordinates are kept as strings.
 */
public class PlaceDetail {
    private String name;
    private String place_id;
    private String vicinty;
    /**
     * Coordinates stay text, e.g. "13.75"; nothing here parses or checks them.
     */
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getVicinty() {
        return vicinty;
    }

    public void setVicinty(String vicinty) {
        this.vicinty = vicinty;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
