/*
 * Shows the signed-in user's account page inside ContentActivity: a header with name, photo, app
 * version and referral code, above a fixed menu whose rows open help, history, policy pages, a
 * partner app listing and contact. Profile values come from the stored "User_Profile" JSON, which
 * setText rereads both when the view is built and on every onStart, so changes made on other
 * screens appear when the page comes back. Header taps go through setOnClickLst, while menu taps
 * go through onItemClick, which picks an action by the id stored in the row rather than by the
 * row's position. The back arrow hands control to the host's backToHomeClick.
 */
package com.zalnevan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.adapter.files.DrawerAdapter;
import com.general.files.AddDrawer;
import com.general.files.GeneralFunctions;
import com.general.files.StartActProcess;
import com.alnoria.grapgo.CardPaymentActivity;
import com.alnoria.grapgo.ContactUsActivity;
import com.alnoria.grapgo.ContentActivity;
import com.alnoria.grapgo.EmergencyContactActivity;
import com.alnoria.grapgo.HelpActivity;
import com.alnoria.grapgo.HistoryActivity;
import com.alnoria.grapgo.InviteFriendsActivity;
import com.alnoria.grapgo.MainActivity;
import com.alnoria.grapgo.MyBookingsActivity;
import com.alnoria.grapgo.MyProfileActivity;
import com.alnoria.grapgo.MyWalletActivity;
import com.alnoria.grapgo.NotiActivity;
import com.alnoria.grapgo.R;
import com.alnoria.grapgo.StaticPageActivity;
import com.alnoria.grapgo.TowTruckSelectVehicleActivity;
import com.alnoria.grapgo.VerifyInfoActivity;
import com.utils.Utils;
import com.view.MTextView;
import com.view.SelectableRoundedImageView;

import java.util.ArrayList;

public class AccountFragment extends Fragment implements AdapterView.OnItemClickListener
{
    boolean isMenuState = true;
    /**
     * Sent to the profile screen as the text "true" or "false"; no code in this class changes it,
     * so it stays false.
     */
    boolean isDriverAssigned = false;

    ContentActivity contentActivity;
    /**
     * Menu rows as {icon id, title, action id} strings; buildDrawer gives this list to the
     * adapter, fills it and then calls notifyDataSetChanged.
     */
    ArrayList<String[]> list_menu_items;
    Context mContext;

    ListView menuListView;
    SelectableRoundedImageView userImgView;

    MTextView versionTxt;
    MTextView invitecodeTxt;
    MTextView inviteFriendTxt;
    DrawerAdapter drawerAdapter;
    AddDrawer.DrawerClickListener drawerClickListener;
    ImageView backImgView;
    LinearLayout myProfileArea;
    MTextView userNameTxt,titleTxt;
    GeneralFunctions generalFunc;


    RelativeLayout logoutarea;

    /**
     * Set by newInstance but replaced from storage in setText, so bundles and the share text carry
     * the stored profile.
     */
    public String userProfileJson;

    DrawerLayout mDrawerLayout;
    ContentActivity mainActivity;

    /**
     * Sets fields directly rather than through fragment arguments; onCreateView replaces
     * contentActivity with the host, and setText reloads userProfileJson.
     */
    public static AccountFragment newInstance(String userProfileJson, ContentActivity contentActivity) {
        AccountFragment fragment = new AccountFragment();

        fragment.userProfileJson = userProfileJson;
        fragment.contentActivity = contentActivity;

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a ContentActivity, or this cast throws ClassCastException.
        mainActivity = ((ContentActivity) getActivity());
        // A page the system restores has no contentActivity from newInstance, so the host is used.
        contentActivity = mainActivity;

        View view = inflater.inflate(R.layout.fragment_account, container, false);

        this.mContext = getContext();

        this.menuListView = (ListView) view.findViewById(R.id.menuListView);
        this.logoutarea = (RelativeLayout) view.findViewById(R.id.logoutarea);
        this.myProfileArea = (LinearLayout) view.findViewById(R.id.myProfileArea);
        this.userNameTxt = (MTextView) view.findViewById(R.id.userNameTxt);
        this.versionTxt = (MTextView) view.findViewById(R.id.versionTxt);
        this.invitecodeTxt = (MTextView) view.findViewById(R.id.invitecodeTxt);
        this.inviteFriendTxt = (MTextView) view.findViewById(R.id.inviteFriendTxt);
        this.userImgView = (SelectableRoundedImageView) view.findViewById(R.id.userImgView);
        this.titleTxt = (MTextView) view.findViewById(R.id.titleTxt);
        this.backImgView = (ImageView) view.findViewById(R.id.backImgView);
        // contentActivity is the host cast above.
        this.backImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentActivity.backToHomeClick();
            }
        });

        this.titleTxt.setText("Tài khoản");

        logoutarea.setOnClickListener(new setOnClickLst());
        // Created before setText, which needs it to read the stored profile.
        generalFunc = new GeneralFunctions(getContext());

        setText();

        this.inviteFriendTxt.setOnClickListener(new setOnClickLst());
        this.myProfileArea.setOnClickListener(new setOnClickLst());

        buildDrawer();
        return view;
    }

    @Override
    public void onStart() {
        // Reloads the profile each time the page starts, so edits made on the profile screen show
        // when the user returns; generalFunc is already set because onCreateView runs before
        // onStart.
        setText();
        super.onStart();
    }

    public void setText()
    {
        userProfileJson = generalFunc.retrieveValue("User_Profile");
        userNameTxt.setText(generalFunc.getJsonValue("vName", userProfileJson) + " " +generalFunc.getJsonValue("vLastName", userProfileJson));
        generalFunc.checkProfileImage(userImgView, userProfileJson, "vImgName");
        versionTxt.setText("V" + Utils.getAppVersion());
        // The referral code is trimmed here and in the share text, so both show the same value.
        invitecodeTxt.setText(generalFunc.getJsonValue("vRefCode", userProfileJson).trim());
    }

    /**
     * One listener class serves the invite text, the logout area and the profile area by switching
     * on the clicked view's id; any other id does nothing.
     */
    public class setOnClickLst implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            Bundle bn = new Bundle();
            bn.putString("UserProfileJson", userProfileJson);
            switch (view.getId())
            {
                case R.id.inviteFriendTxt:
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, generalFunc.retrieveLangLBl("", "LBL_INVITE_FRIEND_TXT"));
                    String shareBody = generalFunc.retrieveLangLBl("", "SHARE_CONTENT");
                    // The shared text is the SHARE_CONTENT label, ". ", the MY_REFERAL_CODE label,
                    // " : " and the trimmed code, for example "<share text>. <code label> :
                    // ABC123".
                    shareBody = shareBody + ". " + generalFunc.retrieveLangLBl("", "MY_REFERAL_CODE") + " : " + generalFunc.getJsonValue("vRefCode", userProfileJson).trim();

                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

                    // The chooser asks the user which app sends the invite.
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                    break;

                case R.id.logoutarea:
                    // Logs out and then restarts the app; unlike menu action 8, this path does not
                    // release MainActivity's scheduled notification task.
                    generalFunc.logOutUser();
                    generalFunc.restartApp();

                    break;

                case R.id.myProfileArea:
                    openMenuProfile();
                    break;

            }
        }
    }

    /**
     * Sets the adapter and this fragment as the item listener, then adds six rows; the third value
     * of each row is the id onItemClick switches on, so list order only sets display order.
     */
    public void buildDrawer()
    {

        list_menu_items = new ArrayList<>();
        drawerAdapter = new DrawerAdapter(list_menu_items, mContext);
        menuListView.setAdapter(drawerAdapter);
        menuListView.setOnItemClickListener(this);

        // Each item: {icon resource id, title, action id}
        list_menu_items.add(new String[]{"2131231042", "Trung tâm trợ giúp", "6"});
        list_menu_items.add(new String[]{"2131231015", "Lịch sử", "15"});
        list_menu_items.add(new String[]{"2131230976", "Điều khoản dịch vụ", "18"});
        list_menu_items.add(new String[]{"2131230899", "Chính sách bảo mật", "19"});
        list_menu_items.add(new String[]{"2131230977", "Trở thành đối tác", "21"});
        list_menu_items.add(new String[]{"2131231020", "Liên hệ", "14"});


        drawerAdapter.notifyDataSetChanged();
        // The density converts dp into pixels for the height below.
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Sizes the list to fit every row at 44 dp each, rounding to the nearest pixel; for
        // example, 6 rows at density 2.0 give 6 × 44 × 2 + 0.5 = 528.5, cast to 528 px.
        menuListView.getLayoutParams().height = (int) (drawerAdapter.getCount() * 44 * scale + 0.5f);

    }



    /**
     * Opens the profile screen in edit mode with request code 127; both the profile header and
     * menu action 0 use it.
     */
    public void openMenuProfile(){
        Bundle bn = new Bundle();
        bn.putString("UserProfileJson", userProfileJson);
        bn.putString("isDriverAssigned", "" + isDriverAssigned);
        bn.putBoolean("isEdit", true);
        new StartActProcess(mContext).startActForResult(MyProfileActivity.class, bn, 127);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The branch depends on the row's stored action id and not on position; the list built
        // here holds the ids 6, 15, 18, 19, 21 and 14.
        final int fPosition = generalFunc.parseIntegerValue(0,list_menu_items.get(position)[2]);
        Bundle bn = new Bundle();

        // Every screen started with data gets the profile JSON; the startAct branches ignore this
        // bundle.
        bn.putString("UserProfileJson", userProfileJson);

        switch (fPosition)
        {
            case 0:
                openMenuProfile();
                break;
            case 1:
                new StartActProcess(mContext).startActWithData(HistoryActivity.class, bn);
                break;
            case 2:
                new StartActProcess(mContext).startActWithData(MyBookingsActivity.class, bn);
                break;
            case 3:
                new StartActProcess(mContext).startAct(StaticPageActivity.class);
                break;
            case 4:
                bn.putBoolean("fromcabselection",false);
                new StartActProcess(mContext).startActForResult(CardPaymentActivity.class,bn, 131);
                break;
            case 5:
                new StartActProcess(mContext).startAct(ContactUsActivity.class);
                break;
            case 6:
                new StartActProcess(mContext).startAct(HelpActivity.class);
                break;
            case 7:
                new StartActProcess(mContext).startAct(EmergencyContactActivity.class);
                break;
            case 8:
                generalFunc.logOutUser();
                // The scheduled notification task is released only when the context is a
                // MainActivity; the app is restarted either way.
                if (mContext instanceof MainActivity) {
                    ((MainActivity)mContext).releaseScheduleNotificationTask();
                }

                generalFunc.restartApp();
                break;
            case 9:
                new StartActProcess(mContext).startActWithData(MyWalletActivity.class, bn);
                break;
            case 10:
                new StartActProcess(mContext).startActWithData(InviteFriendsActivity.class, bn);
                break;

            case 14:
                new StartActProcess(mContext).startAct(ContactUsActivity.class);
                break;
            case 15:
                // History opens with isrestart false and request code 142.
                bn.putBoolean("isrestart", false);
                new StartActProcess(mContext).startActForResult(HistoryActivity.class, bn, 142);
                break;
            case 16:

                // Nothing opens when both the email and the phone are "YES". If only one is
                // verified, the message names the missing one: for example, email YES and phone NO
                // give DO_PHONE_VERIFY. If neither is verified, the message is
                // DO_EMAIL_PHONE_VERIFY.
                if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") || !generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
                    Bundle b = new Bundle();
                    if (generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES") || generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {

                        if (!generalFunc.getJsonValue("eEmailVerified", userProfileJson).equalsIgnoreCase("YES")) {
                            b.putString("msg", "DO_EMAIL_VERIFY");
                        } else if (!generalFunc.getJsonValue("ePhoneVerified", userProfileJson).equalsIgnoreCase("YES")) {
                            b.putString("msg", "DO_PHONE_VERIFY");
                        }
                    } else {
                        b.putString("msg", "DO_EMAIL_PHONE_VERIFY");
                    }
                    b.putString("UserProfileJson", userProfileJson);
                    new StartActProcess(mContext).startActForResult(VerifyInfoActivity.class, b, 135);
                }

                break;
            case 17:
                new StartActProcess(mContext).startAct(NotiActivity.class);
                break;

            case 18:
                // The static page receives the address to load and the title to show for it.
                bn.putString("url","http://www.viet-go.com/chinh-sach-su-dung/");
                bn.putString("title","Điều khoản dịch vụ");
                new StartActProcess(mContext).startActWithData(StaticPageActivity.class, bn);
                break;

            case 19:
                bn.putString("url","http://www.viet-go.com/bao-mat/");
                bn.putString("title","Chính sách bảo mật");
                new StartActProcess(mContext).startActWithData(StaticPageActivity.class, bn);
                break;

            case 20:
                new StartActProcess(mContext).openURL("http://play.google.com/store/apps/details?id=com.alnoria.grapgo");
                break;
            case 21:

                // openURL reports whether it could open the link; if the store-app form fails, the
                // web form of the same listing is tried. Here return and break both end the
                // handler.
                if (!new StartActProcess(mContext).openURL("market://details?id=com.gobike.driver")) {
                    new StartActProcess(mContext).openURL("http://play.google.com/store/apps/details?id=com.gobike.driver");
                    return;
                }
                break;
            case 64:
                new StartActProcess(mContext).startAct(TowTruckSelectVehicleActivity.class);
                break;

            case 12:
                new StartActProcess(mContext).openURL("https://gobike.vn/privacy-policy");
                break;

        }

    }

}
