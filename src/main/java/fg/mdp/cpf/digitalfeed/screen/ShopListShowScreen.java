/*
 * Shows one shop's details. onCreateScreen inflates the layout and reads the shop name from the
 * fragment arguments. setLayout then binds the views and loads the shop record, and setText copies
 * the record's fields into those views. The record is fetched by the shop id that
 * ListProductinShopScreen exposes statically, not from the arguments, so that id must be set
 * before this screen opens. The call icon opens the phone dialer with the shop's number, and the
 * close icon returns to the previous screen.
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
import fg.mdp.cpf.digitalfeed.model.ShopDetailModel;

public class ShopListShowScreen extends ScreenFragment implements View.OnClickListener {


    public ShopListShowScreen()
    {

    }


    View rootview;
    FrameLayout framlayout;
    public static final String TAG = ShopListShowScreen.class.getSimpleName();

    ImageView imgPork,imgCall;
    TextView edtNameCaretaker;
    TextView edtNamePersonel;
    TextView edtPost;
    TextView edtPhone;
    TextView edtOpen;
    TextView edtClose;
    TextView edtNote;
    ImageView exit_showshop;
    ShopDetailModel shopdata;
    TextView txtHeader;
    private String shopName;

    @Override
    public View onCreateScreen(Bundle savedInstanceState) {


        rootview = InflateView(R.layout.screen_show_shop_list);
        Bundle bundle = getArguments();
        if(bundle != null) {
            MainVariable.setThisScreen(TAG);
            // A bundle without "shopname" makes the header show the literal text "null"; with no
            // bundle at all, shopName stays null and the screen is not registered with
            // MainVariable.
            shopName = bundle.getString("shopname","null");
        }

        if(rootview != null) {
            // setLayout must run before setText, because setText reads the views and the shopdata
            // record that setLayout assigns.
            setLayout();

            setText();


        }
        return rootview;
    }

    private void setText() {
        txtHeader.setText(shopName);
        edtNameCaretaker.setText(shopdata.getResponsible_personShop());
        edtNamePersonel.setText(shopdata.getEmployee_name());
        edtPost.setText(shopdata.getAddressShop());
        edtPhone.setText(shopdata.getPhonenumber());
        edtOpen.setText(shopdata.getOpentime());
        edtClose.setText(shopdata.getClosetime());
        edtNote.setText(shopdata.getRemarkShop());

    }

    private void setLayout() {
        txtHeader = (TextView) rootview.findViewById(R.id.txt_header);
        exit_showshop = (ImageView) rootview.findViewById(R.id.exit_showshop);
        framlayout = (FrameLayout) rootview.findViewById(R.id.framlayout);
        edtNameCaretaker = (TextView) rootview.findViewById(R.id.edt_name_caretaker);
        edtNamePersonel = (TextView) rootview.findViewById(R.id.edt_name_personel);
        imgPork = (ImageView) rootview.findViewById(R.id.img_pork);
        edtPost = (TextView) rootview.findViewById(R.id.edt_post);
        edtPhone = (TextView) rootview.findViewById(R.id.edt_phone);
        edtOpen = (TextView) rootview.findViewById(R.id.edt_open);
        edtClose = (TextView) rootview.findViewById(R.id.edt_close);
        edtNote = (TextView) rootview.findViewById(R.id.edt_note);
        shopdata = ShopDetailModel.setShopListMarketInfo(ListProductinShopScreen.getShopID());
        imgCall = (ImageView) rootview.findViewById(R.id.img_call);
        imgCall.setOnClickListener(this);

        exit_showshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_call:
                String phone = shopdata.getPhonenumber();
                // ACTION_DIAL only fills the number into the dialer and the user still places the
                // call, so no call permission is needed here; fromParts builds a tel: URI with the
                // number as its scheme-specific part.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                startActivity(intent);
                break;
        }
    }

}
