/*
 * Supplies a two-page fragment pager whose first page is a KhuyenMaiFragment and whose second is
 * an InviteFriendsFragments, both built from the user JSON string given to the constructor;
 * getPageTitle returns the matching tab title for each position.
 */
package com.adapter.files;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalnevan.InviteFriendsFragments;
import com.zalnevan.KhuyenMaiFragment;

public class PagerAdapter  extends FragmentStatePagerAdapter {
    String userJson;
    /**
     * Must match the number of cases in getItem and getPageTitle.
     */
    private static final int NUMBER_PAGE = 2;
    /**
     * With this constructor userJson stays null and is passed to both fragment factories as null.
     */
    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public PagerAdapter(FragmentManager fm, String userjsonData) {
        super(fm);
        this.userJson=userjsonData;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        switch (position){
            case 0 :
               fragment= KhuyenMaiFragment.newInstance(userJson, "");
                break;
            case 1:
               fragment= InviteFriendsFragments.newInstance(userJson);
                break;
        }
         return fragment;
    }


    @Override
    public int getCount() {
        return NUMBER_PAGE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String name = "";
        switch (position){


            case 0 :
                name="Điểm tích lũy";
                break;
            case 1:
                name="Mời bạn bè";
                break;
        }
        return name;
    }


}
