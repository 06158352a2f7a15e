/*
 * Holds app-wide constants: the application id, screen names as strings, and four request codes
 * for taking or picking pictures.
 */
package fg.mdp.cpf.digitalfeed.util;

public class config {
    public final static String APPLICATION_ID = "fg.mdp.cpf.digitalfeed";
    public static final String SummaryScreen = "SummaryScreen";
    public static final String LoginScreen = "LoginScreen";
    public static final String PINScreen = "PINScreen";

    public static final String MarketListShowScreen = "MarketListShowScreen";
    public static final String ShopListShowScreen = "ShopListShowScreen";
    public static final String TaskScreen = "TaskScreen";
    public static final String ProductAllScreen = "ProductAllScreen";
    public static final String ProductScreen = "ProductScreen";
    /**
     * The name and value differ here and for AddMarketListShopScreen, so code that matches screens
     * by value must use the string, not the constant's name.
     */
    public static final String MarketScreenListShopView = "ListShopinMarketScreen";
    public static final String ShopScreenListProductView = "ListProductinShopScreen";
    public static final String AddMarketGoogleMapScreen = "AddMarketGoogleMapScreen";
    public static final String AddMarketScreen = "AddMarketScreen";
    public static final String AddSummaryScreen = "AddSummaryScreen";
    public static final String AddMarketListShopScreen = "AddShopScreen";
    public static final String AddMarketCurrenLocationScreen = "AddMarketCurrenLocationScreen";
    public static final String EditMarketScreen = "EditMarketScreen";
    public static final String EditSummaryScreen = "EditSummaryScreen";
    public static final String EditShopScreen = "EditShopScreen";

    /**
     * The four request codes are all distinct, so a returned result can be matched to the camera
     * or library request, normal or profile, that started it.
     */
    public static final int requestCodeTakePicture = 1888;
    public static final int requestCodeTakePictureProfile = 4311;

    public static final int requestPhotoLibraryCode = 1999;
    public static final int requestPhotoLibrarProfile = 4666;

    /**
     * Has the same value as EditMarketScreen, so the two cannot be told apart by value.
     */
    public static final String EditMarketScreen2 = "EditMarketScreen";

}
