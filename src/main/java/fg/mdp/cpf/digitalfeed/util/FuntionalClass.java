/*
 * Gathers static helpers for display and lookup: joining reason codes into one text, finding or
 * downloading brand images from the brand list, formatting a time as HH:MM, and mapping a unit
 * name to its unit id. Both brand methods fill the brand list by calling loadBrandInfo on a new
 * BrandData and then read the static list. Both also open network connections, so on Android they
 * must run off the main thread.
 */
package fg.mdp.cpf.digitalfeed.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import fg.mdp.cpf.digitalfeed.model.BrandData;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FuntionalClass {

    /**
     * Maps each code "1" to "7" to reasonDesc at index code minus one and joins the results with
     * ", ", e.g. codes {"3","1"} with descriptions A to G give "C, A". A code outside that range
     * leaves its slot null, which the concatenation renders as "null", and reasonDesc must be long
     * enough for the highest code used.
     */
    public static String splitReason(String[] reason, String[] reasonDesc) {
        String reasonNameShow = "";
        String[] arrReason = new String[reason.length];
        for (int i = 0; i < reason.length; i++) {
            switch (reason[i]) {
                case "1":
                    arrReason[i] = reasonDesc[0];
                    break;
                case "2":
                    arrReason[i] = reasonDesc[1];
                    break;
                case "3":
                    arrReason[i] = reasonDesc[2];
                    break;
                case "4":
                    arrReason[i] = reasonDesc[3];
                    break;
                case "5":
                    arrReason[i] = reasonDesc[4];
                    break;
                case "6":
                    arrReason[i] = reasonDesc[5];
                    break;
                case "7":
                    arrReason[i] = reasonDesc[6];
                    break;
            }
            //append string
            if (i < arrReason.length - 1) {
                reasonNameShow += arrReason[i] + ", ";
            } else {
                reasonNameShow += arrReason[i];
            }
        }
        return reasonNameShow;
    }

    /**
     * Returns the URL of the last brand whose brand_id matches, or null when none matches. The URL
     * is assigned before its connection is opened, so a matching brand whose image fails to load
     * still yields its URL, while a malformed URL leaves the result as it was.
     */
    public static URL checkBeandid(int _brandID) {
        URL url = null;
        ArrayList<Integer> brandID = new ArrayList<>();
        BrandData brandData = new BrandData();
        brandData.loadBrandInfo();
        ArrayList<BrandData> brandDatas = BrandData.getArrBrandData();
        for (int i = 0; i < brandDatas.size(); i++) {
            try {
                if (brandDatas.get(i).brand_id == _brandID) {
                    url = new URL(brandDatas.get(i).url);
                    Bitmap bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public static ArrayList<Bitmap> loadBrandData() {
        ArrayList<Integer> brandID = new ArrayList<>();
        BrandData brandData = new BrandData();
        brandData.loadBrandInfo();
        ArrayList<BrandData> brandDatas = BrandData.getArrBrandData();
        ArrayList<Bitmap> bmp = new ArrayList<>();
        // A brand whose URL fails to open or does not decode adds null, so bitmap positions stay
        // in line with the brand list.
        for (int i = 0; i < brandDatas.size(); i++) {
            Bitmap bitmap = null;
            try {
                URL url = new URL(brandDatas.get(i).url);
                bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bmp.add(bitmap);
        }
        return bmp;
    }

    /**
     * Pads hour and minute to two digits when below 10, e.g. (9, 5) gives "09:05" and (14, 30)
     * gives "14:30".
     */
    public static String formatTime(int hourOfDay, int minute) {
        String hr = "";
        String min = "";

        if (hourOfDay < 10) {
            hr = "0" + hourOfDay + "";
        } else {
            hr = hourOfDay + "";
        }
        if (minute < 10) {
            min = "0" + minute + "";
        } else {
            min = minute + "";
        }

        hr += ":" + min;

        return hr;
    }

    /**
     * Finds the unit name's position in unitThai and returns the id at the same position in
     * unitID, so the fourth name gives "1". A name not in the list returns an empty string, and a
     * null unit throws at equals.
     */
    public static String getUnitID(String unit) {
        String[] unitID = {"2", "3", "4", "1", "5"};
        String[] unitThai = {"ตัว", "ซีก", "ชิ้น", "กิโลกรัม", "แพ็ค"};
        int unitPosition = -1;
        for (int i = 0; i < unitThai.length; i++) {
            if (unit.equals(unitThai[i])) {
                unitPosition = i;
                break;
            }
        }
        String unitReturn = "";
        switch (unitPosition) {
            case 0:
                unitReturn = unitID[0];
                break;
            case 1:
                unitReturn = unitID[1];
                break;
            case 2:
                unitReturn = unitID[2];
                break;
            case 3:
                unitReturn = unitID[3];
                break;
            case 4:
                unitReturn = unitID[4];
                break;
        }
        return unitReturn;
    }

}
