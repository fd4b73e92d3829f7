package com.zalnevan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.general.files.GeneralFunctions;
import com.general.files.GetAddressFromLocation;
import com.alnoria.grapgo.MainActivity;
import com.alnoria.grapgo.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.utils.Utils;
import com.view.MTextView;
import com.view.MaterialTabs;
import com.view.MyProgressDialog;
import com.view.SelectableRoundedImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements AddressFound so results of the GetAddressFromLocation lookup started here land in
 * onAddressFound. The class-level onClick serves the back image, the confirm button and the
 * saved-address slots, while the nested setOnClickList handles the pickup, destination, rental,
 * ride and chat views.
 */
public class MainHeaderFragment extends Fragment implements GetAddressFromLocation.AddressFound, View.OnClickListener {
    public static final String TAG = "MAINHEAR";
    View view;
    public LinearLayout lyPickup, llLineTemp;
    public RelativeLayout rlBottom;
    public RelativeLayout rl_header;
    public MTextView txtFrom;
    public Button btnXacNhan;
    public MTextView txtTo;
    public MTextView tvScrollItem1, tvScrollItem2, tvScrollItem3, tvScrollItem4, tvScrollItem5,tvDiem;
    public CardView cvArea;
    CardView cvScrollItem1, cvScrollItem2, cvScrollItem3, cvScrollItem4, cvScrollItem5;
    public SelectableRoundedImageView userImgView;
    public int seletec = 0;
    /**
     * Cleared by the first onCameraChange, so only that first change starts a
     * GetAddressFromLocation lookup; this class never sets it back to true.
     */
    public boolean isFirstMove = true;
    public GetAddressFromLocation getAddressFromLocation;
    String mTripType = "Km";
    String pickUpAddress = "";
    String destAddress = "";
    GeneralFunctions generalFunc;
    public ImageView imgBack;
    ImageView imgDiem,imgChat;
    public MyProgressDialog myPDialog;
    MainActivity mainAct;
    public final static String HN_NB = "HN-NB";
    public final static String NB_HN = "NB-HN";
    public final static String DI_TINH = "Km";
    GoogleMap gMap;
    MainHeaderFragment mainHeaderFrag;
    String userProfileJson = "";
    /**
     * False means geocode results in onAddressFound update the pickup; true means they are only
     * stored as MainActivity.tempPickupGeoCode. disableDestMode and the destination field's click
     * also copy the value into MainActivity.configDestinationMode.
     */
    boolean isDestinationMode = false;
    /**
     * Guards the one-time block in onAddressFound that sets the pickup from the first result and
     * then switches to destination mode.
     */
    boolean isfirst = false;
    String app_type="";
    public ProgressBar PbLoading;
    public MTextView carRentTv, requestCarTv;
    public LinearLayout llLine, llChoose;
    TabLayout tabLayout,tlDiChuyen;
    boolean isUfx=false;

    /**
     * Passed unchanged to every mainAct.addcabselectionfragment call in this class.
     */
    public int idType=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view already built, so re-attaching the fragment skips all setup below: no
        // second geocode, no second progress dialog and no duplicated tabs.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.fragment_main_header, container, false);
        lyPickup = (LinearLayout) view.findViewById(R.id.ly_pickup);
        rlBottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        rl_header = (RelativeLayout) view.findViewById(R.id.rl_header);
        MaterialTabs materialTabs= (MaterialTabs) view.findViewById(R.id.material_tabs);
        txtFrom = (MTextView) view.findViewById(R.id.txt_from);
        txtTo = (MTextView) view.findViewById(R.id.txt_to);

        btnXacNhan= (Button) view.findViewById(R.id.btn_xacnhan);
        btnXacNhan.setOnClickListener(this);
        tvDiem= (MTextView) view.findViewById(R.id.tv_diem);
        imgDiem= (ImageView) view.findViewById(R.id.img_diem);
        imgChat= (ImageView) view.findViewById(R.id.img_chat);

        PbLoading = (ProgressBar) view.findViewById(R.id.loading);
        // CarRent
        carRentTv = (MTextView) view.findViewById(R.id.carRentTv);
        requestCarTv = (MTextView) view.findViewById(R.id.requestCarTv);
        llLineTemp = (LinearLayout) view.findViewById(R.id.ll_line_temp);
        llLine = (LinearLayout) view.findViewById(R.id.ll_line);
        llChoose = (LinearLayout) view.findViewById(R.id.ll_choose);
        // ScrollView
        tvScrollItem1 = (MTextView) view.findViewById(R.id.tv_scroll_item1);
        tvScrollItem2 = (MTextView) view.findViewById(R.id.tv_scroll_item2);
        tvScrollItem3 = (MTextView) view.findViewById(R.id.tv_scroll_item3);
        tvScrollItem4 = (MTextView) view.findViewById(R.id.tv_scroll_item4);
        tvScrollItem5 = (MTextView) view.findViewById(R.id.tv_scroll_item5);
        cvScrollItem1 = (CardView) view.findViewById(R.id.cv_scroll_item1);
        cvScrollItem2 = (CardView) view.findViewById(R.id.cv_scroll_item2);
        cvScrollItem3 = (CardView) view.findViewById(R.id.cv_scroll_item3);
        cvScrollItem4 = (CardView) view.findViewById(R.id.cv_scroll_item4);
        cvScrollItem5 = (CardView) view.findViewById(R.id.cv_scroll_item5);

        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        tabLayout= (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Di chuyển"));
        tabLayout.addTab(tabLayout.newTab().setText("Giao thức ăn"));
        tabLayout.addTab(tabLayout.newTab().setText("Giao hàng"));
        // Only the first top-level tab (position 0) shows the tlDiChuyen sub-tabs; the other two
        // hide them. tlDiChuyen is looked up further down, which works because adding this
        // listener does not fire it for the tab already selected.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab.getPosition() == 0){
                    tlDiChuyen.setVisibility(View.VISIBLE);

                }else {
                    tlDiChuyen.setVisibility(View.GONE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        tlDiChuyen = (TabLayout)view.findViewById(R.id.tl_dichuyen);
        tlDiChuyen.addTab(tlDiChuyen.newTab().setText("Gọi xe"));
        tlDiChuyen.addTab(tlDiChuyen.newTab().setText("Thuê xe"));
        tlDiChuyen.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mainAct = (MainActivity) getActivity();
        generalFunc = mainAct.generalFunc;
        // getArguments() is dereferenced without a check, so the fragment must be created with an
        // arguments Bundle; a missing "isUfx" key gives false.
        isUfx=getArguments().getBoolean("isUfx",false);

        mainHeaderFrag = mainAct.getMainHeaderFrag();
        userProfileJson = mainAct.userProfileJson;
        userImgView = (SelectableRoundedImageView) view.findViewById(R.id.userImgView);
        userImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mainAct.drawerLayout.isDrawerOpen(mainAct.navigationView)) {
                    mainAct.drawerLayout.closeDrawer(mainAct.navigationView);
                } else {
                    mainAct.drawerLayout.openDrawer(mainAct.navigationView);
                }
            }
        });

        // One lookup helper per built view, with this fragment as its callback; releaseResources
        // later clears both the callback and the field.
        getAddressFromLocation = new GetAddressFromLocation(mainAct.getActContext(), generalFunc);
        getAddressFromLocation.setAddressList(this);

        // The accumulated value from the profile JSON goes through convertNumberWithRTL and is
        // padded with spaces on both sides for display.
        tvDiem.setText("  "+generalFunc.convertNumberWithRTL(GeneralFunctions.getJsonValue("user_accumlate",userProfileJson))+"       ");

        // truyền dữ liệu vào scrillView
        new CountDownTimer(1000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Each slot N follows the same rule: a non-empty "addressN" shows the text and
                // wires both the text and its card to this fragment's onClick; an empty value
                // hides the card and attaches no listener. For example, with address3 empty, card
                // 3 is GONE and its click case can never run.
                if (!GeneralFunctions.getJsonValue("address1", userProfileJson).equals("")) {
                    tvScrollItem1.setText(GeneralFunctions.getJsonValue("address1", userProfileJson));
                    tvScrollItem1.setOnClickListener(MainHeaderFragment.this);
                    cvScrollItem1.setOnClickListener(MainHeaderFragment.this);
                } else cvScrollItem1.setVisibility(View.GONE);
                if (!GeneralFunctions.getJsonValue("address2", userProfileJson).equals("")) {
                    tvScrollItem2.setText(GeneralFunctions.getJsonValue("address2", userProfileJson));
                    tvScrollItem2.setOnClickListener(MainHeaderFragment.this);
                    cvScrollItem2.setOnClickListener(MainHeaderFragment.this);
                } else cvScrollItem2.setVisibility(View.GONE);
                if (!GeneralFunctions.getJsonValue("address3", userProfileJson).equals("")) {
                    tvScrollItem3.setText(GeneralFunctions.getJsonValue("address3", userProfileJson));
                    tvScrollItem3.setOnClickListener(MainHeaderFragment.this);
                    cvScrollItem3.setOnClickListener(MainHeaderFragment.this);
                } else cvScrollItem3.setVisibility(View.GONE);
                if (!GeneralFunctions.getJsonValue("address4", userProfileJson).equals("")) {
                    tvScrollItem4.setText(GeneralFunctions.getJsonValue("address4", userProfileJson));
                    tvScrollItem4.setOnClickListener(MainHeaderFragment.this);
                    cvScrollItem4.setOnClickListener(MainHeaderFragment.this);
                } else cvScrollItem4.setVisibility(View.GONE);
                if (!GeneralFunctions.getJsonValue("address5", userProfileJson).equals("")) {
                    tvScrollItem5.setText(GeneralFunctions.getJsonValue("address5", userProfileJson));
                    tvScrollItem5.setOnClickListener(MainHeaderFragment.this);
                    cvScrollItem5.setOnClickListener(MainHeaderFragment.this);
                } else cvScrollItem5.setVisibility(View.GONE);
            }
        }.start();


        // All five views share setOnClickList, which tells them apart by view id; a new instance
        // per view holds no state, so they behave the same.
        txtFrom.setOnClickListener(new setOnClickList());
        imgChat.setOnClickListener(new setOnClickList());
        carRentTv.setOnClickListener(new setOnClickList());
        requestCarTv.setOnClickListener(new setOnClickList());
        txtTo.setOnClickListener(new setOnClickList());

        txtTo.setText(generalFunc.retrieveLangLBl("", "LBL_ADD_DESTINATION_BTN_TXT"));

        // The overlays are measured with the screen size so their heights can be known before
        // layout; those heights become the map's top and bottom padding, which moves the camera
        // target to the middle of the uncovered strip.
        DisplayMetrics dm = new DisplayMetrics();
        mainAct.getWindowManager().getDefaultDisplay().getMetrics(dm);
        rlBottom.measure(dm.widthPixels, dm.heightPixels);
        rl_header.measure(dm.widthPixels, dm.heightPixels);
        mainAct.paddingTopGmap=rl_header.getMeasuredHeight();
        mainAct.paddingMainHeaderBottom=rlBottom.getMeasuredHeight();
        mainAct.gMap.setPadding(0, rl_header.getMeasuredHeight(),  0, rlBottom.getMeasuredHeight());
        // Half the difference between header and bottom heights is the offset the padding gives
        // the map center; for example, a 300 px header and a 500 px bottom give (300 − 500) / 2 =
        // −100, and both pin images are placed at that y.
        int y=(rl_header.getMeasuredHeight()-rlBottom.getMeasuredHeight())/2;
        mainAct.imgSource.setY(y);
        mainAct.imgDest.setY(y);

        CameraPosition camPos = mainAct.cameraForUserPosition();
        // Coordinates passed in the launching Intent win when both are present and neither is the
        // literal "0.0"; otherwise a cached camera position, if any, is applied and the camera
        // then animates to the user's location at zoom 14. With neither, the camera is left where
        // it is.
        if (mainAct.getMap() != null && mainAct.getIntent().getStringExtra("latitude") != null && mainAct.getIntent().getStringExtra("longitude") != null && !mainAct.getIntent().getStringExtra("latitude").equals("0.0") && !mainAct.getIntent().getStringExtra("longitude").equals("0.0")) {
            mainAct.animateToLocation(generalFunc.parseDoubleValue(0.0, mainAct.getIntent().getStringExtra("latitude")), generalFunc.parseDoubleValue(0.0, mainAct.getIntent().getStringExtra("longitude")));
        } else if (camPos != null) {
            mainAct.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(camPos));
            mainAct.animateToLocation(mainAct.userLocation.getLatitude(), mainAct.userLocation.getLongitude(), 14f);
            mainAct.currentZoom=14f;
        }

        txtTo.setText("");
        mainAct.TripType = "km";

        // gMap must already be set through setGoogleMapInstance, or this line throws and the view
        // is never returned.
        LatLng target = gMap.getCameraPosition().target;
        mainHeaderFrag.getAddressFromLocation.setLocation(target.latitude, target.longitude);
        // The lookup result for the current map center comes back later in onAddressFound, which
        // fills the pickup field.
        mainHeaderFrag.getAddressFromLocation.execute();
        // The dialog is shown here but this class never dismisses it; closing it is left to
        // whatever code holds myPDialog.
        myPDialog = new MyProgressDialog(mainAct.getActContext(), true, generalFunc.retrieveLangLBl("Loading", "LBL_LOADING_TXT"));
        myPDialog.show();
        mainAct.imgSource.setVisibility(View.VISIBLE);
        return view;

    }




    public void hideLoading() {
        PbLoading.setVisibility(View.GONE);
    }
    /**
     * Stores the map and installs three camera listeners. Call this before onCreateView, and again
     * after releaseResources, since every gMap access in this class assumes it is set.
     */
    public void setGoogleMapInstance(GoogleMap googleMapInstance) {
        gMap = googleMapInstance;

        gMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {

            @Override
            public void onCameraMoveStarted(int reason) {
                // While the camera moves the source pin shows its moving image; the idle listener
                // puts the normal image back.
                mainAct.imgSource.setImageResource(R.drawable.pin_source_moving);
            }
        });


        gMap.setOnCameraChangeListener(new onGoogleMapCameraChangeList());
        gMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                try {
                    // The pickup only follows the camera while the source pin is shown and the
                    // confirm button is hidden; while btnXacNhan is visible, the confirm click
                    // handles the pickup instead.
                    if (mainAct.imgSource.getVisibility() == View.VISIBLE && btnXacNhan.getVisibility() != View.VISIBLE) {
                        mainAct.imgSource.setImageResource(R.drawable.pin_source);
                        disableDestMode();

                        LatLng target = gMap.getCameraPosition().target;

                        double selectedlatitude = target.latitude;
                        double selectedlongitude = target.longitude;
                        // Exact double comparison: the lookup and pickup update run only when the
                        // center differs from the stored pickup. After the update below the two
                        // match, so a second idle event at the same spot does nothing.
                        if (mainAct.pickUpLocation.getLatitude() != selectedlatitude || mainAct.pickUpLocation.getLongitude() != selectedlongitude) {
                            if (mainAct.imgSource.getVisibility() == View.VISIBLE && mainAct.loadAvailCabs!=null)
                                mainAct.loadAvailCabs.removeDriversFromMap(true);

                            Geocoder geocoder;
                            List<Address> addresses = null;
                            geocoder = new Geocoder(getContext());

                            try {
                                addresses = geocoder.getFromLocation(
                                        target.latitude,
                                        target.longitude,
                                        1); // Here 1 represent max location result to returned, by documents it recommended 1 to 5
                                // If the geocoder returns an empty list, get(0) throws and only
                                // the address stays as it was; the pickup location still moves.
                                mainAct.stateName = addresses.get(0).getAdminArea();
                                mainAct.countryName = addresses.get(0).getCountryName();
                                txtFrom.setText(addresses.get(0).getAddressLine(0));
                                mainAct.pickUpLocationAddress = addresses.get(0).getAddressLine(0);

                            } catch (IOException | IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }


                            if (mainAct.loadAvailCabs != null) {
                                mainAct.loadAvailCabs.pickUpAddress = mainAct.pickUpLocationAddress;
                            }

                            // Mutates the existing MainActivity pickup Location in place, unlike
                            // setPickUpAddress, which replaces it. If pickUpLocation is null, the
                            // NullPointerException is swallowed by the outer catch and nothing
                            // else in the handler runs.
                            mainAct.pickUpLocation.setLatitude(selectedlatitude);
                            mainAct.pickUpLocation.setLongitude(selectedlongitude);
                            mainAct.onPickUpLocChanged(mainAct.pickUpLocation);

                        }
                    }


                } catch (Exception e) {

                }
            }
        });

    }
    /**
     * Restores the destination label, clears the destination in MainActivity (empty coordinates,
     * flag false), and recenters the map on the pickup at the current zoom; any failure while
     * moving the camera is only logged.
     */
    public void setDefaultView() {
        txtTo.setText(generalFunc.retrieveLangLBl("", "LBL_ADD_DESTINATION_BTN_TXT"));
        mainAct.setDestinationPoint("", "", "", false);
        try {

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(mainAct.pickUpLocation.getLatitude(), mainAct.pickUpLocation.getLongitude()))
                    .zoom(gMap.getCameraPosition().zoom).build();
            gMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }catch (Exception e){
            Log.d(TAG, "setDefaultView: ");
        }

    }

    /**
     * Before the view exists txtTo is null, so the text is kept in the destAddress field instead.
     * The destination coordinates always come from the current camera center, not from the caller.
     */
    public void setDestinationAddress(String destAddress) {
        if (txtTo != null) {
            txtTo.setText(destAddress);
        } else {
            this.destAddress = destAddress;
        }

        LatLng target = gMap.getCameraPosition().target;
        mainAct.setDestinationPoint("" + target.latitude, "" + target.longitude, destAddress, true);

    }

    /**
     * Returns whatever the pickup field currently displays, so txtFrom must already be inflated.
     */
    public String getPickUpAddress() {
        return txtFrom.getText().toString();
    }

    /**
     * Unlike setDestinationAddress, the field is written only if inflated, but the address is
     * always stored. MainActivity's pickup is replaced by a new Location at the camera center with
     * an empty provider name.
     */
    public void setPickUpAddress(String pickUpAddress) {
        if (txtFrom != null) {
            txtFrom.setText(pickUpAddress);
        }
        this.pickUpAddress = pickUpAddress;
        LatLng target = gMap.getCameraPosition().target;
        mainAct.pickUpLocationAddress = this.pickUpAddress;
        Location location = new Location("");
        location.setLongitude(target.longitude);
        location.setLatitude(target.latitude);
        mainAct.pickUpLocation = location;
    }

    /**
     * Sets only the local flag; unlike disableDestMode it does not forward the value to
     * MainActivity.
     */
    public void configDestinationMode(boolean isDestinationMode) {
        this.isDestinationMode = isDestinationMode;
    }

    /**
     * Runs when a GetAddressFromLocation lookup finishes. In pickup mode it updates the pickup
     * text, address and pickUpLocation1 and refreshes cabs; in destination mode it only stores the
     * cleaned geocode string. Trace: the first result arrives with isDestinationMode false, so the
     * pickup is set, isfirst becomes true and the mode flips to destination; a later result then
     * takes the tempPickupGeoCode branch until disableDestMode runs.
     */
    @Override
    public void onAddressFound(String address, double latitude, double longitude, String geoCodeaddress, String stateName, String countryName) {

        Utils.printLog("address aaaa",":"+address);

        // The geocode string with spaces removed is the value stored into the several geocode
        // fields of MainActivity below.
        String pub = Utils.removeWithSpace(geoCodeaddress);

        if (isDestinationMode == false) {
            mainAct.tempDestGeoCode = pub;
            txtFrom.setText(address);
            mainAct.pickUpLocationAddress = address;
            Location location = new Location("");
            location.setLatitude(latitude);

            location.setLongitude(longitude);
            mainAct.pickUpLocation1 = location;
            mainAct.updateCabs1();
        } else {
            mainAct.tempPickupGeoCode = pub;

        }
        // State and country are overwritten in both modes.
        mainAct.countryName = countryName;
        mainAct.stateName = stateName;

        if (isDestinationMode == false) {
            mainAct.pickUpLocationAddress = address;
            mainAct.currentGeoCodeObject = pub;
            if (mainAct.loadAvailCabs != null) {
                mainAct.loadAvailCabs.pickUpAddress = mainAct.pickUpLocationAddress;
            }
        }

        // Creates the cab loader lazily on the first result, so the availability check below can
        // run on it.
        if (mainAct.loadAvailCabs == null) {
            mainAct.initializeLoadCab();
        }
        if (!(mainAct.cabSelectionFrag == null) && isDestinationMode == false) {

            mainAct.loadAvailCabs.checkAvailableCabs();
        }
        // The first result also replaces MainActivity.pickUpLocation with a new Location, on top
        // of pickUpLocation1 set above, and then moves both this fragment and MainActivity into
        // destination mode.
        if (!isfirst) {
            isfirst = true;
            if (isDestinationMode == false) {
                txtFrom.setText(address);
                Location location = new Location("");
                location.setLatitude(latitude);

                location.setLongitude(longitude);
                mainAct.pickUpLocation = location;
            }

            isDestinationMode = true;
            mainAct.configDestinationMode(isDestinationMode);
        }
        mainAct.onAddressFound(address);
        // Assigned in both modes, so in destination mode it holds the destination's geocode string
        // after this call.
        mainAct.currentGeoCodeObject = pub;
    }

    /**
     * Returns geocode handling to pickup mode both here and in MainActivity; called before each
     * pickup update from the camera or the confirm button.
     */
    public void disableDestMode() {

        isDestinationMode = false;

        mainAct.configDestinationMode(isDestinationMode);


    }

    /**
     * Afterwards gMap and getAddressFromLocation are null, and the camera listeners are removed
     * from the map.
     */
    public void releaseResources() {
        // gMap is dereferenced without a check, so calling this twice, or before
        // setGoogleMapInstance, throws; methods below that read gMap also fail until the map is
        // set again.
        gMap.setOnCameraChangeListener(null);
        gMap.setOnCameraMoveStartedListener(null);
        gMap.setOnCameraIdleListener(null);
        gMap = null;
        getAddressFromLocation.setAddressList(null);
        getAddressFromLocation = null;
    }


    /**
     * Shows the bottom panel again and resets MainActivity.TripType to lowercase "km".
     */
    public void hideAdressForm() {
        rlBottom.setVisibility(View.VISIBLE);
        mainAct.TripType = "km";
    }
    /**
     * Formats the current local time as 24-hour HH:mm:ss (for example 14:05:09); a new formatter
     * is built on each call, and its only callers here are the log lines for saved-address taps.
     */
    public String getTimeNow() {
        Date dateNow = Calendar.getInstance().getTime();
        SimpleDateFormat timeNowFormat = new SimpleDateFormat("HH:mm:ss");
        return timeNowFormat.format(dateNow);
    }

    /**
     * Dispatches by view id. The confirm button has two paths chosen by which pin image is
     * visible: source pin means confirm pickup, destination pin means confirm destination; with
     * neither visible the tap does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                mainAct.onBackPressed();
                break;
            case R.id.btn_xacnhan:
                if (mainAct.imgSource.getVisibility() == View.VISIBLE) {
                    // Switches out of destination mode first, so the camera moves and geocode
                    // results that follow update the pickup.
                    disableDestMode();
                    LatLng target = gMap.getCameraPosition().target;
                    Geocoder geocoder;
                    List<Address> addresses = null;
                    geocoder = new Geocoder(getContext());

                    // Blocking reverse geocode of the camera center; on an I/O error or an empty
                    // result the previous pickup text and address remain and the flow continues
                    // with the new coordinates.
                    try {
                        addresses = geocoder.getFromLocation(
                                target.latitude,
                                target.longitude,
                                1); // Here 1 represent max location result to returned, by documents it recommended 1 to 5
                        mainAct.stateName = addresses.get(0).getAdminArea();
                        mainAct.countryName = addresses.get(0).getCountryName();
                        txtFrom.setText(addresses.get(0).getAddressLine(0));
                        mainAct.pickUpLocationAddress = addresses.get(0).getAddressLine(0);

                    } catch (IOException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(target.latitude, target.longitude)) // Sets the center of the map to location user
                            .zoom(gMap.getCameraPosition().zoom)                   // Sets the zoom
                            .build();                   // Creates a CameraPosition from the builder
                    // Keeps the current zoom for now; the move further down sets zoom 14, which is
                    // what the user ends up seeing.
                    gMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    if (mainAct.loadAvailCabs != null) {
                        mainAct.loadAvailCabs.pickUpAddress = mainAct.pickUpLocationAddress;
                    }


                    // Mutates MainActivity's pickup Location in place and notifies it; a null
                    // pickUpLocation is only logged and the rest of the confirm flow still runs.
                    try {
                        double selectedlatitude = target.latitude;
                        double selectedlongitude = target.longitude;
                        mainAct.pickUpLocation.setLatitude(selectedlatitude);
                        mainAct.pickUpLocation.setLongitude(selectedlongitude);
                        mainAct.onPickUpLocChanged(mainAct.pickUpLocation);
                    }catch (Exception e){
                        Log.d(TAG, "onActivityResult: "+e);
                    }
                    if(mTripType.equals(HN_NB)){
                        mainAct.addcabselectionfragment(idType);
                    }
                    // Recomputes the route only when a cab selection fragment already exists.
                    if (mainAct.cabSelectionFrag != null) {
                        mainAct.cabSelectionFrag.findRoute();
                    }


                    CameraUpdate center =
                            CameraUpdateFactory.newLatLngZoom(target, 14f);
                    if (gMap!=null){
                        gMap.moveCamera(center);
                    }
                    // Hiding the confirm button lets the camera idle listener resume updating the
                    // pickup on later camera moves.
                    btnXacNhan.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.VISIBLE);
                } else if (mainAct.imgDest.getVisibility() == View.VISIBLE) {
                    LatLng target = gMap.getCameraPosition().target;

                    try {
                        // Marks the chosen point with a bitmap marker stored as
                        // mainAct.markerSource; a failure, for example a drawable that is not a
                        // BitmapDrawable, is only logged and the destination is still set.
                        BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.mipmap.ic_source_marker);
                        Bitmap b = bitmapdraw.getBitmap();
                        mainAct.markerSource = gMap.addMarker(new MarkerOptions()
                                .position(new LatLng(target.latitude, target.longitude)).zIndex(1.0f)
                                .icon(BitmapDescriptorFactory.fromBitmap(b))
                        );
                    }catch (Exception e){
                Log.d(TAG, "configDestinationMode: ");
            }
                    Geocoder geocoder;
                    List<Address> addresses;
                    geocoder = new Geocoder(getContext());
                    try {
                        addresses = geocoder.getFromLocation(
                                target.latitude,
                                target.longitude,
                                1); // Here 1 represent max location result to returned, by documents it recommended 1 to 5

                        txtTo.setText(addresses.get(0).getAddressLine(0));
                    } catch (IOException | IndexOutOfBoundsException e) {
                       Log.i(TAG, "onClick dest: "+e.toString());
                    }
                    // If the lookup above failed, the destination label is whatever txtTo already
                    // showed, while the coordinates are still the camera center.
                    mainAct.setDestinationPoint("" + target.latitude, "" + target.longitude, txtTo.getText().toString(), true);
                    mainAct.addcabselectionfragment(idType);
                    // Locks the pickup, destination and all five saved-address texts so no new
                    // search can start once the destination is chosen.
                    mainHeaderFrag.txtTo.setClickable(false);
                    mainHeaderFrag.txtFrom.setClickable(false);
                    mainHeaderFrag.tvScrollItem1.setClickable(false);
                    mainHeaderFrag.tvScrollItem2.setClickable(false);
                    mainHeaderFrag.tvScrollItem3.setClickable(false);
                    mainHeaderFrag.tvScrollItem4.setClickable(false);
                    mainHeaderFrag.tvScrollItem5.setClickable(false);
                    mainAct.imgDest.setVisibility(View.GONE);
                    btnXacNhan.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.VISIBLE);
                    mainAct.showMarkerDest();
                    }
                break;
            // The text and its card route to the same case. Slot N reads the keys addressN,
            // latAddressN, longAddressN, stateNameN and countryNameN from the profile JSON; slots
            // with an empty address were hidden and never wired, so they cannot reach here.
            case R.id.tv_scroll_item1:
            case R.id.cv_scroll_item1:
                Log.i(TAG, "clickScroll:1 "+getTimeNow());
                 setDiemden(GeneralFunctions.getJsonValue("address1", userProfileJson),
                        GeneralFunctions.getJsonValue("latAddress1", userProfileJson),
                        GeneralFunctions.getJsonValue("longAddress1", userProfileJson),
                        GeneralFunctions.getJsonValue("stateName1", userProfileJson),
                        GeneralFunctions.getJsonValue("countryName1", userProfileJson));
               break;
            case R.id.tv_scroll_item2:
            case R.id.cv_scroll_item2:
                setDiemden(GeneralFunctions.getJsonValue("address2", userProfileJson),
                        GeneralFunctions.getJsonValue("latAddress2", userProfileJson),
                        GeneralFunctions.getJsonValue("longAddress2", userProfileJson),
                        GeneralFunctions.getJsonValue("stateName2", userProfileJson),
                        GeneralFunctions.getJsonValue("countryName2", userProfileJson));
                break;
            case R.id.tv_scroll_item3:
            case R.id.cv_scroll_item3:
                setDiemden(GeneralFunctions.getJsonValue("address3", userProfileJson),
                        GeneralFunctions.getJsonValue("latAddress3", userProfileJson),
                        GeneralFunctions.getJsonValue("longAddress3", userProfileJson),
                        GeneralFunctions.getJsonValue("stateName3", userProfileJson),
                        GeneralFunctions.getJsonValue("countryName3", userProfileJson));

                break;
            case R.id.tv_scroll_item4:
            case R.id.cv_scroll_item4:
                setDiemden(GeneralFunctions.getJsonValue("address4", userProfileJson),
                        GeneralFunctions.getJsonValue("latAddress4", userProfileJson),
                        GeneralFunctions.getJsonValue("longAddress4", userProfileJson),
                        GeneralFunctions.getJsonValue("stateName4", userProfileJson),
                        GeneralFunctions.getJsonValue("countryName4", userProfileJson));
                break;
            case R.id.tv_scroll_item5:
            case R.id.cv_scroll_item5:
                setDiemden(GeneralFunctions.getJsonValue("address5", userProfileJson),
                        GeneralFunctions.getJsonValue("latAddress5", userProfileJson),
                        GeneralFunctions.getJsonValue("longAddress5", userProfileJson),
                        GeneralFunctions.getJsonValue("stateName5", userProfileJson),
                        GeneralFunctions.getJsonValue("countryName5", userProfileJson));
                break;
        }
    }

    /**
     * Sets the destination from saved strings, passing latitude and longitude to MainActivity
     * unparsed, opens cab selection and locks the same fields as the destination confirm path.
     * Unlike that path, it leaves imgDest and btnXacNhan as they are.
     */
    public void setDiemden(String address, String lat, String lon, String stateName, String countryName) {
                Log.i(TAG, "clickScroll:2 "+ getTimeNow());
            mainAct.setDestinationPoint(lat, lon, address, true);
            txtTo.setText(address);
            mainAct.addcabselectionfragment(idType);
            txtTo.setClickable(false);
            txtFrom.setClickable(false);
            tvScrollItem1.setClickable(false);
            tvScrollItem2.setClickable(false);
            tvScrollItem3.setClickable(false);
            tvScrollItem4.setClickable(false);
            tvScrollItem5.setClickable(false);
            mainAct.showMarkerDest();

    }

    /**
     * Keeps the pickup centered while zooming, then runs a one-time first-change step. Example:
     * currentZoom 14 and a pinch to 15 stores 15 and animates back to the pickup at 15; the next
     * change at 15 matches, so no further animation is started.
     */
    public class onGoogleMapCameraChangeList implements GoogleMap.OnCameraChangeListener {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

            final LatLng target = gMap.getCameraPosition().target;


            try {
                // Any exception here, such as a null pickup location, is swallowed and the
                // first-move step below still runs.
                if (mainAct.imgSource.getVisibility() == View.VISIBLE && cameraPosition.zoom != mainAct.currentZoom) {
                    mainAct.currentZoom=cameraPosition.zoom;
                    mainAct.animateToLocation(mainAct.getPickUpLocation().getLatitude(), mainAct.getPickUpLocation().getLongitude(),mainAct.currentZoom);
                }
            } catch (Exception e) {

            }
            if (isFirstMove) {
                isFirstMove = false;
                Utils.printLog("onCamerachnagecalled", "maiheaderfragment");
                // After releaseResources the helper is null, so a late camera event stops here
                // without a lookup or a MainActivity notification.
                if (getAddressFromLocation == null) {
                    return;
                }

                Utils.printLog("Camera", "changed");
                // Geocodes the center only while no cab selection fragment exists; MainActivity is
                // told about the camera change either way.
                if(mainAct.cabSelectionFrag == null) {
                    getAddressFromLocation.setLocation(target.latitude, target.longitude);
                    getAddressFromLocation.execute();
                }
                mainAct.onMapCameraChanged();
            }
        }
    }

    /**
     * Serves the five views wired in onCreateView, matching each by view id; an id that matches
     * none does nothing.
     */
    public class setOnClickList implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (v.getId() == txtFrom.getId()) {
                Log.i(TAG, "onClick: stateAllow "+mainAct.stateAllow);
                // A stateAllow value of "0" blocks opening the search and shows a message; the
                // same check guards the destination field.
                if(mainAct.stateAllow.equals("0")){
                    generalFunc.showMessage(v, generalFunc.retrieveLangLBl("", "LBL_STATE_NOT_ALLOW"));
                    return;
                }
                // Removes any existing source marker before opening the search for a new pickup.
                if (mainAct.markerSource != null)
                    mainAct.markerSource.remove();

                // The search receives the current pickup text and coordinates; "check" is 0 when
                // opened from the pickup field and 1 from the destination field.
                Bundle bn = new Bundle();
                bn.putString("source", txtFrom.getText().toString());
                bn.putDouble("la", mainAct.getPickUpLocation().getLatitude());
                bn.putDouble("lo", mainAct.getPickUpLocation().getLongitude());
                bn.putInt("check", 0);
                mainAct.setSearchView(bn);

            }
            else if (v.getId() == txtTo.getId()) {
                Log.i(TAG, "onClick: stateAllow "+mainAct.stateAllow);
                if(mainAct.stateAllow.equals("0")){
                    generalFunc.showMessage(v, generalFunc.retrieveLangLBl("", "LBL_STATE_NOT_ALLOW"));
                    return;
                }
                Log.d("MAINHEADER", "onClick: 4 ");
                // Destination mode is set before the search opens, so geocode results that arrive
                // meanwhile do not overwrite the pickup.
                isDestinationMode = true;
                mainAct.configDestinationMode(isDestinationMode);
                Log.d(TAG, "onClick: " + mainAct.getDestinationStatus());
                try {
                    Log.i(TAG, "onClick: 1");
                    if (mainAct.pickUpLocation != null) {
                        LatLng pickUp = new LatLng(mainAct.pickUpLocation.getLatitude(), mainAct.pickUpLocation.getLongitude());
                        LatLngBounds latlngBounds = new LatLngBounds(pickUp, pickUp);
                    }

                    if (!mainAct.destLocLatitude.equals("")) {
                        LatLng dest = new LatLng(generalFunc.parseDoubleValue(0.0, mainAct.destLocLatitude), generalFunc.parseDoubleValue(0.0, mainAct.destLocLongitude));
                        LatLngBounds latlngBounds = new LatLngBounds(dest, dest);
                    }
                    // Any exception building this Bundle, for example from a null pickup location,
                    // is logged and the search is not opened.
                    Bundle bn = new Bundle();
                    bn.putString("source", txtFrom.getText().toString());
                    bn.putDouble("la", mainAct.getPickUpLocation().getLatitude());
                    bn.putDouble("lo", mainAct.getPickUpLocation().getLongitude());
                    bn.putInt("check", 1);
                    mainAct.setSearchView(bn);
                }catch (Exception e){
                    Log.i(TAG, "onClick: EXXXX  "+e.toString());
                }
            }else if(v.getId() == carRentTv.getId()){
                Animation pushInAnimation = AnimationUtils.loadAnimation(mainAct.getActContext(),R.anim.enter_from_left);
                // Rental mode: the type becomes "CarRent", the two labels swap colors, cab
                // selection opens, and the destination is set to the pickup coordinates with a
                // fixed label before llLine slides in.
                mainAct.currentCabGeneralType="CarRent";
                carRentTv.setTextColor(getResources().getColor(R.color.appThemeColor_1));
                requestCarTv.setTextColor(getResources().getColor(R.color.black));

                mainAct.addcabselectionfragment(idType);
                llLineTemp.setVisibility(View.VISIBLE);
                // set destination cho thuê xe giống điểm lấy hàng

                mainAct.destLocLatitude = String.valueOf(mainAct.getPickUpLocation().getLatitude());
                mainAct.destLocLongitude = String.valueOf(mainAct.getPickUpLocation().getLongitude());
                mainAct.destAddress ="Thuê xe";
                llLine.startAnimation(pushInAnimation);
            }
            else if(v.getId() == requestCarTv.getId()){
                // The type is checked before it is overwritten, so leaving rental mode first goes
                // back via onBackPressed and then switches to "Ride".
                if(mainAct.currentCabGeneralType.equals("CarRent")){
                    mainAct.onBackPressed();
                }
                mainAct.currentCabGeneralType="Ride";
            }else if(v.getId() == imgChat.getId()) {
                // The chat image only forwards a click to MainActivity's user-location button.
                mainAct.userLocBtnImgView.performClick();
            }

        }
    }
    /**
     * Opens the dialer prefilled with "tel:" plus the number, without placing the call, so no call
     * permission is needed; any failure, such as no app handling the Intent, is swallowed
     * silently.
     */
    public void call(String phone){
        try{
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }catch (Exception e){

        }
    }
}
