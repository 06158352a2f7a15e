/*
 * Shows the full details of the market whose id ListShopinMarketScreen holds: caretaker, region,
 * area, address, phone, fax, opening hours and remark, with a button to dial the phone number and
 * one to go back. onCreateScreen reads the market name from the arguments; setLayout then finds
 * the views and loads the market record, and setEvent fills the views from that record, so
 * setEvent depends on setLayout having run first.
 */
package fg.mdp.cpf.digitalfeed.screen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmerex.core.screen.ScreenFragment;

import fg.mdp.cpf.digitalfeed.R;
import fg.mdp.cpf.digitalfeed.libs.MainVariable;
import fg.mdp.cpf.digitalfeed.model.MarketListShopViewData;

public class MarketListShowScreen extends ScreenFragment {
    public static final String TAG = MarketListShowScreen.class.getSimpleName();
    MarketListShopViewData maketlist;
    FrameLayout frameLayout;
    View rootview;
    TextView txtHeader, txtCaretaker, txtRegion, txtRegionArea, txtArea, txtProvince, txtDistrict, txtParish, txtPost, txtPhone, txtFax,
            txtOpen, txtClose, txtNote;
    private ImageView btn_exitshop, imgCall;
    /**
     * Taken from the arguments and shown as the header instead of the name in the loaded record.
     */
    private String marketName;

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {
        rootview = InflateView(R.layout.screen_show_market_list);
        Bundle bundle = getArguments();
        // Without arguments, marketName stays null and the current-screen marker is not updated.
        if (bundle != null) {
            MainVariable.setThisScreen(TAG);
            // If the bundle lacks the key, the header shows the literal text "null".
            marketName = bundle.getString("marketName", "null");

        }
        // Both steps use views from rootview, so they are skipped together when inflation returns
        // null.
        if (rootview != null) {
            setLayout();
            setEvent();
        }
        return rootview;
    }


    private void setLayout() {
        frameLayout = (FrameLayout) rootview.findViewById(R.id.framlayout);
        btn_exitshop = (ImageView) rootview.findViewById(R.id.exit_showmarket);
        btn_exitshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });

        txtHeader = (TextView) rootview.findViewById(R.id.txt_header);
        txtCaretaker = (TextView) rootview.findViewById(R.id.txt_caretaker);
        txtRegion = (TextView) rootview.findViewById(R.id.txt_region);
        txtRegionArea = (TextView) rootview.findViewById(R.id.txt_regionArea);
        txtArea = (TextView) rootview.findViewById(R.id.txt_area);
        txtProvince = (TextView) rootview.findViewById(R.id.txt_province);
        txtDistrict = (TextView) rootview.findViewById(R.id.txt_district);
        txtParish = (TextView) rootview.findViewById(R.id.txt_parish);
        txtPost = (TextView) rootview.findViewById(R.id.txt_post);
        txtPhone = (TextView) rootview.findViewById(R.id.txt_phone);
        txtFax = (TextView) rootview.findViewById(R.id.txt_fax);
        txtOpen = (TextView) rootview.findViewById(R.id.txt_open);
        txtClose = (TextView) rootview.findViewById(R.id.txt_close);
        txtNote = (TextView) rootview.findViewById(R.id.txt_note);
        imgCall = (ImageView) rootview.findViewById(R.id.img_call);

        maketlist = new MarketListShopViewData();
        // Loads the record synchronously for the static id shared with ListShopinMarketScreen, so
        // it shows whichever market that screen last received.
        maketlist = MarketListShopViewData.setMarketListShopInfo(ListShopinMarketScreen.getMarketId());
    }

    private void setEvent() {
        txtHeader.setText(marketName);
        txtCaretaker.setText(maketlist.getResponsible_person());
        txtRegion.setText(maketlist.getGeo_name());
        // Concatenating with an empty string turns the value into a String, so the view shows it
        // as text.
        txtRegionArea.setText("" + maketlist.getGeo_id_section());
        txtArea.setText("" + maketlist.getSection());
        txtProvince.setText(maketlist.getProvince_name_th());
        txtDistrict.setText(maketlist.getCity_name_th());
        txtParish.setText(maketlist.getDistrict_name_th());
        txtPost.setText(maketlist.getAddress());
        txtPhone.setText(maketlist.getPhone_number());
        txtFax.setText(maketlist.getFax_no());
        txtOpen.setText(maketlist.getOpen_time());
        txtClose.setText(maketlist.getClose_time());
        txtNote.setText(maketlist.getRemark());
        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = maketlist.getPhone_number();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; the number is read again at tap time from the loaded record.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                startActivity(intent);
            }
        });
    }

}
