/*
 * Builds a wallet screen with a title, a back button and two tabs in a ViewPager: a
 * MyWalletFragment page and a WalletFragment page whose list type is "All". Both pages are created
 * fresh in onCreateView and live in this fragment's child fragment manager. The back button hands
 * control to the hosting ContentActivity.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adapter.files.ViewPagerAdapter;
import com.general.files.GeneralFunctions;
import com.alnoria.grapgo.ContentActivity;
import com.alnoria.grapgo.R;
import com.utils.Utils;
import com.view.MTextView;
import com.view.MaterialTabs;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

public class WalletContentFragment extends SupportFragment {

  ImageView backImgView;
  public GeneralFunctions generalFunc;
  public MyWalletFragment myWalletFragment;
  public String userProfileJson = "", amount = "10000";
  MTextView titleTxt;
  CharSequence titles[];
  ContentActivity contentActivity;

  /**
   * Create a new instance holding the user profile JSON and the hosting activity.
   */
  public static WalletContentFragment newInstance(String json, ContentActivity contentActivity) {
      // The values are kept only in fields, not in an arguments Bundle. An instance that the
      // system recreates starts with the field defaults; onCreateView takes the host then.
      WalletContentFragment f = new WalletContentFragment();

      f.userProfileJson = json;
      f.contentActivity = contentActivity;
      return f;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.activity_mywallet, container, false);

    generalFunc = new GeneralFunctions(getContext());
    // A page the system restores has no contentActivity from newInstance, so the host is used.
    contentActivity = (ContentActivity) getActivity();
    // Must run before the page list is filled, since fragmentList takes myWalletFragment as it
    // stands and would otherwise receive null.
    generateMyWalletFrag();

    ViewPager viewPager = (ViewPager) v.findViewById(R.id.appLogin_view_pager);
    MaterialTabs materialTabs = (MaterialTabs) v.findViewById(R.id.material_tabs);
    ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

    titleTxt = (MTextView) v.findViewById(R.id.titleTxt);
    backImgView = (ImageView) v.findViewById(R.id.backImgView);

    backImgView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Uses the host taken in onCreateView, so this also works for a page the system restored.
        contentActivity.backToHomeClick();
      }
    });

    titleTxt.setText("Số dư");
    // Tab titles pair with fragmentList by position: the first title labels myWalletFragment and
    // the second the WalletFragment page.
    titles = new CharSequence[]{"Nạp tiền", "Xem giao dịch"};

    materialTabs.setVisibility(View.VISIBLE);
    fragmentList.add(myWalletFragment);
    fragmentList.add(generateWalletFrag("All"));

    // The child fragment manager keeps the two pages nested in this fragment, so they follow its
    // lifecycle rather than the activity's.
    viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), titles, fragmentList));
    materialTabs.setViewPager(viewPager);

    // The listener only logs positions and scroll states; page changes alter no state here.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Utils.printLog("onPageScrolled Pos", "" + position);
      }

      @Override
      public void onPageSelected(int position) {
        Utils.printLog("onPageSelected Pos", "" + position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        Utils.printLog("onPageScrollStateChanged state", "" + state);
      }
    });

    return v;
  }

  /**
   * Each call makes a new WalletFragment; its empty "activity" value matches the one that
   * generateMyWalletFrag gives its page.
   */
  public  WalletFragment generateWalletFrag(String listType) {
    WalletFragment walletFragment = new WalletFragment();
    Bundle bn = new Bundle();
    bn.putString("ListType", listType);
    bn.putString("activity", "");
    walletFragment.setArguments(bn);

    return walletFragment;
  }

  public void generateMyWalletFrag() {
    // Replaces any earlier page, so each view creation gets a fresh MyWalletFragment.
    myWalletFragment = new MyWalletFragment();
    Bundle bn = new Bundle();
    bn.putString("activity", "");
    myWalletFragment.setArguments(bn);
  }
}
