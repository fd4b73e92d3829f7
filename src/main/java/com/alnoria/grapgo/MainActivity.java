/*
 * Runs the booking map. onCreate reads the stored profile and the device's last known position,
 * but the map arrives later in onMapReady, which is when the header fragment is attached; methods
 * that touch mainHeaderFrag expect that to have happened. The pickup and destination live in
 * public fields of this activity, updated by onPickUpLocChanged, setDestinationPoint and
 * onActivityResult. Search results either switch a pin mode or apply a new pickup and destination
 * and then show the bottom panel. Back removes a shown panel and resets the header, and every
 * lifecycle callback is forwarded to the MapView.
 */
package com.alnoria.grapgo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.general.files.GeneralFunctions;
import com.general.files.LoadAvailableCab;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.utils.PrefUtil;
import com.view.SelectableRoundedImageView;
import com.zalnevan.CabSelectionFragment;
import com.zalnevan.MainHeaderFragment;
import com.zalnevan.ThuexeFragment;

import java.util.List;

/**
 * The map screen: MainHeaderFragment over the map, a bottom panel (CabSelectionFragment for rides,
 * ThuexeFragment for car rent) and the drawer. Started with "cartype", or "triptype" "CarRent".
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, DismissInterface {
    public GeneralFunctions generalFunc;
    /**
     * The stored profile, read once in onCreate; later changes to the stored value are not picked
     * up while this screen lives.
     */
    public String userProfileJson = "";
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public int paddingTopGmap, paddingMainHeaderBottom;
    public GoogleMap gMap;
    public ImageView imgSource, imgDest, userLocBtnImgView;
    /**
     * userLocation is the last known device position from onCreate, or null without permission or
     * a known position. pickUpLocation starts as a copy of it and is replaced by
     * onPickUpLocChanged.
     */
    public Location userLocation, pickUpLocation, pickUpLocation1;
    /**
     * Zoom used by the my-location button.
     */
    public float currentZoom = 14f;
    public String TripType = "";
    /**
     * Created lazily by initializeLoadCab on the first pickup change or camera move. Before that,
     * updateCabs1 does nothing.
     */
    public LoadAvailableCab loadAvailCabs;
    public String stateName = "", countryName = "";
    public String pickUpLocationAddress = "";
    public String tempDestGeoCode = "", tempPickupGeoCode = "", currentGeoCodeObject = "";
    /**
     * Non-null only while the ride panel is shown. Car-rent mode and back clear it, which makes
     * findRoute and setTripType calls through it skip.
     */
    public CabSelectionFragment cabSelectionFrag;
    /**
     * Holds the destination pin from showMarkerDest. It is removed before a new pin is added and
     * on back.
     */
    public Marker markerSource;
    public String stateAllow = "1";
    /**
     * Empty strings mean no destination; getDestinationStatus tests the latitude only.
     */
    public String destLocLatitude = "", destLocLongitude = "", destAddress = "";
    /**
     * Ride by default, or CarRent when the activity is started with that triptype. It decides
     * which bottom panel addcabselectionfragment shows.
     */
    public String currentCabGeneralType = "Ride";
    private MapView mapView;
    private MainHeaderFragment mainHeaderFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        generalFunc = new GeneralFunctions(getActContext());
        userProfileJson = generalFunc.retrieveValue("User_Profile");
        if ("CarRent".equals(getIntent().getStringExtra("triptype"))) {
            currentCabGeneralType = "CarRent";
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        imgSource = (ImageView) findViewById(R.id.imgSource);
        imgDest = (ImageView) findViewById(R.id.imgDest);
        userLocBtnImgView = (ImageView) findViewById(R.id.userLocBtnImgView);
        // The drawer header shows the profile's first and last name joined by a space, and the
        // profile image.
        View navHeader = navigationView.getHeaderView(0);
        ((TextView) navHeader.findViewById(R.id.navUserNameTxt)).setText(GeneralFunctions.getJsonValue("vName", userProfileJson)
                + " " + GeneralFunctions.getJsonValue("vLastName", userProfileJson));
        generalFunc.checkProfileImage((SelectableRoundedImageView) navHeader.findViewById(R.id.navUserImgView), userProfileJson, "vImgName");
        userLocBtnImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no known position, the button does nothing.
                if (userLocation != null) {
                    animateToLocation(userLocation.getLatitude(), userLocation.getLongitude(), currentZoom);
                }
            }
        });

        // Without permission, the request is made with code 2 and userLocation stays null until
        // onRequestPermissionsResult recreates the screen.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        } else {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // The GPS position is preferred; the network one is used only when GPS has none, and
            // both may be null.
            userLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (userLocation == null) {
                userLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        // A copy: the header moves the pickup in place, the user's position stays.
        pickUpLocation = userLocation == null ? null : new Location(userLocation);

        mapView = (MapView) findViewById(R.id.mapView);
        // MapView needs its creation call with the saved state before use. onMapReady follows
        // asynchronously.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any grant recreates the screen, whatever the request code, so onCreate runs again and
        // reads the location.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Started again, the screen reads the location now allowed.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        // The header is made only once the map exists, because it is given the map before being
        // attached.
        mainHeaderFrag = new MainHeaderFragment();
        Bundle bn = new Bundle();
        bn.putBoolean("isUfx", false);
        mainHeaderFrag.setArguments(bn);
        mainHeaderFrag.setGoogleMapInstance(gMap);
        // commitNow attaches the header synchronously, so its views exist before the car-rent
        // panel below or later callbacks touch them.
        getSupportFragmentManager().beginTransaction().replace(R.id.headerContainer, mainHeaderFrag).commitNow();
        // Car rent shows its panel at once; the ride panel waits for a destination from search.
        if (currentCabGeneralType.equals("CarRent")) {
            addcabselectionfragment(0);
        }
    }

    public MainHeaderFragment getMainHeaderFrag() {
        return mainHeaderFrag;
    }

    public Context getActContext() {
        return MainActivity.this;
    }

    public GoogleMap getMap() {
        return gMap;
    }

    public Location getPickUpLocation() {
        return pickUpLocation;
    }

    /**
     * Zoom is fixed at 14, independent of currentZoom; the result is null when there is no known
     * position.
     */
    public CameraPosition cameraForUserPosition() {
        if (userLocation == null) {
            return null;
        }
        return new CameraPosition.Builder().target(new LatLng(userLocation.getLatitude(), userLocation.getLongitude())).zoom(14f).build();
    }

    /**
     * Keeps the current zoom; the three-argument form sets one. Both do nothing before the map is
     * ready.
     */
    public void animateToLocation(double latitude, double longitude) {
        if (gMap != null) {
            gMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        }
    }

    public void animateToLocation(double latitude, double longitude, float zoom) {
        if (gMap != null) {
            gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        }
    }

    /** A new pickup: drivers around it, and the route when a destination is set. */
    public void onPickUpLocChanged(Location location) {
        // The given Location object is kept itself, not copied.
        pickUpLocation = location;
        if (loadAvailCabs == null) {
            initializeLoadCab();
        }
        // The current address is handed to the loader before each check, so callers set
        // pickUpLocationAddress first.
        loadAvailCabs.pickUpAddress = pickUpLocationAddress;
        loadAvailCabs.checkAvailableCabs();
        if (cabSelectionFrag != null) {
            cabSelectionFrag.findRoute();
        }
    }

    /** ("", "", "", false) clears the destination. */
    public void setDestinationPoint(String latitude, String longitude, String address, boolean isDestinationSet) {
        // With isDestinationSet false, all three fields are cleared whatever the other arguments
        // hold.
        destLocLatitude = isDestinationSet ? latitude : "";
        destLocLongitude = isDestinationSet ? longitude : "";
        destAddress = isDestinationSet ? address : "";
    }

    public boolean getDestinationStatus() {
        return !destLocLatitude.equals("");
    }

    public void configDestinationMode(boolean isDestinationMode) {
        if (mainHeaderFrag != null) {
            mainHeaderFrag.configDestinationMode(isDestinationMode);
        }
    }

    /** The header has its first address: its loaders go. */
    public void onAddressFound(String address) {
        // Needs the header attached in onMapReady; called earlier, it throws NullPointerException.
        if (mainHeaderFrag.myPDialog != null) {
            mainHeaderFrag.myPDialog.close();
        }
        mainHeaderFrag.hideLoading();
    }

    public void onMapCameraChanged() {
        if (loadAvailCabs == null) {
            initializeLoadCab();
        }
        loadAvailCabs.checkAvailableCabs();
    }

    public void initializeLoadCab() {
        loadAvailCabs = new LoadAvailableCab(this, generalFunc);
        loadAvailCabs.pickUpAddress = pickUpLocationAddress;
    }

    /** Drivers around the geocoded pickup (with a panel shown, the header reloads them itself). */
    public void updateCabs1() {
        if (loadAvailCabs != null && cabSelectionFrag == null) {
            loadAvailCabs.pickUpAddress = pickUpLocationAddress;
            loadAvailCabs.checkAvailableCabs();
        }
    }

    public void showMarkerDest() {
        // Without the map or a destination, no pin is drawn.
        if (gMap == null || destLocLatitude.equals("")) {
            return;
        }
        if (markerSource != null) {
            markerSource.remove();
        }
        LatLng dest = new LatLng(generalFunc.parseDoubleValue(0.0, destLocLatitude), generalFunc.parseDoubleValue(0.0, destLocLongitude));
        markerSource = gMap.addMarker(new MarkerOptions().position(dest).title(destAddress)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_dest_1)));
    }

    public void setSearchView(Bundle bn) {
        // Request code 1 is the car-rent panel's search; this one is 2.
        startActivityForResult(new Intent(this, SearchActivity.class).putExtras(bn), 2);
    }

    /** The bottom panel: ThuexeFragment for car rent, else CabSelectionFragment with its route. */
    public void addcabselectionfragment(int idType) {
        if (currentCabGeneralType.equals("CarRent")) {
            // Without a pickup, because no position was known, no car-rent panel is shown.
            if (pickUpLocation == null) {
                return;
            }
            ThuexeFragment thuexeFragment = ThuexeFragment.newInstance(userProfileJson);
            // The panel gets its own copy, so later pickup changes here do not move it.
            thuexeFragment.pickUpLocation = new Location(pickUpLocation);
            getSupportFragmentManager().beginTransaction().replace(R.id.bottomContainer, thuexeFragment).commitNow();
            // Cleared so that ride-only calls skip while the car-rent panel is shown.
            cabSelectionFrag = null;
            return;
        }
        // The ride panel is created once and kept; each later call only recomputes its route.
        if (cabSelectionFrag == null) {
            cabSelectionFrag = new CabSelectionFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.bottomContainer, cabSelectionFrag).commitNow();
        }
        cabSelectionFrag.findRoute();
    }

    /** Stops the car-rent panel's request senders. */
    public void releaseScheduleNotificationTask() {
        // Asks the container for whichever panel is attached, so nothing happens when none is
        // shown or it is the ride panel.
        Fragment panel = getSupportFragmentManager().findFragmentById(R.id.bottomContainer);
        if (panel instanceof ThuexeFragment) {
            ((ThuexeFragment) panel).releaseScheduleNotificationTask();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // The car-rent panel's search is started from this activity.
            Fragment panel = getSupportFragmentManager().findFragmentById(R.id.bottomContainer);
            // If the panel was replaced meanwhile, the car-rent search result is dropped.
            if (panel instanceof ThuexeFragment) {
                panel.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        // Pin modes come as custom result codes, checked before RESULT_OK, and need no data. Only
        // the pin for the chosen end is shown, the header's confirm button appears and rlBottom is
        // hidden.
        if (resultCode == SearchActivity.CHOOSEBYPINFROM || resultCode == SearchActivity.CHOOSEBYPINTO) {
            // The point is set by moving the map under the pin, then the header's confirm button.
            imgSource.setVisibility(resultCode == SearchActivity.CHOOSEBYPINFROM ? View.VISIBLE : View.GONE);
            imgDest.setVisibility(resultCode == SearchActivity.CHOOSEBYPINTO ? View.VISIBLE : View.GONE);
            mainHeaderFrag.btnXacNhan.setVisibility(View.VISIBLE);
            mainHeaderFrag.rlBottom.setVisibility(View.GONE);
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A changed pickup updates the header text and the camera first. pickUpLocationAddress is
        // set before onPickUpLocChanged because that call hands it to the driver loader.
        if (data.getBooleanExtra("changePickUp", false)) {
            Location location = new Location("");
            location.setLatitude(generalFunc.parseDoubleValue(0.0, data.getStringExtra("sourcelat")));
            location.setLongitude(generalFunc.parseDoubleValue(0.0, data.getStringExtra("sourcelng")));
            pickUpLocationAddress = data.getStringExtra("souceaddress");
            // State and country change only when the result carries them; otherwise the previous
            // values stay.
            if (data.hasExtra("stateName")) {
                stateName = data.getStringExtra("stateName");
                countryName = data.getStringExtra("countryName");
            }
            mainHeaderFrag.txtFrom.setText(pickUpLocationAddress);
            animateToLocation(location.getLatitude(), location.getLongitude());
            onPickUpLocChanged(location);
        }
        String desLat = data.getStringExtra("deslat"), desLng = data.getStringExtra("deslng");
        String desAddress = data.getStringExtra("desaddress");
        // If there is only an address, the first geocoder match gives the coordinates. No match
        // makes get(0) throw, and that or an I/O failure is caught and leaves the destination
        // unchanged.
        if (desLat == null && desAddress != null) {
            try {
                List<Address> addresses = new Geocoder(this).getFromLocationName(desAddress, 1);
                desLat = "" + addresses.get(0).getLatitude();
                desLng = "" + addresses.get(0).getLongitude();
            } catch (Exception e) {
                return;
            }
        }
        // With neither coordinates nor an address, only the pickup change, if any, is applied.
        if (desLat == null) {
            return;
        }
        // The destination is set before the panel is added, so its findRoute sees it; the pin is
        // drawn after.
        setDestinationPoint(desLat, desLng, desAddress, true);
        mainHeaderFrag.txtTo.setText(desAddress);
        addcabselectionfragment(mainHeaderFrag.idType);
        showMarkerDest();
    }

    /** Closes a shown bottom panel (and the drawer) first; else leaves. */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
            return;
        }
        Fragment panel = getSupportFragmentManager().findFragmentById(R.id.bottomContainer);
        if (panel == null) {
            // With no panel and the drawer closed, back leaves the screen as usual.
            super.onBackPressed();
            return;
        }
        // The car-rent panel's senders are stopped before it is removed.
        releaseScheduleNotificationTask();
        getSupportFragmentManager().beginTransaction().remove(panel).commitNow();
        // Cleared so the next destination builds a fresh ride panel.
        cabSelectionFrag = null;
        if (markerSource != null) {
            markerSource.remove();
            markerSource = null;
        }
        // The pickup pin is shown again in case a pin mode hid it.
        imgSource.setVisibility(View.VISIBLE);
        mainHeaderFrag.setDefaultView();
        // The header's address and scroll items are made clickable again after setDefaultView.
        for (View view : new View[]{mainHeaderFrag.txtFrom, mainHeaderFrag.txtTo, mainHeaderFrag.tvScrollItem1, mainHeaderFrag.tvScrollItem2,
                mainHeaderFrag.tvScrollItem3, mainHeaderFrag.tvScrollItem4, mainHeaderFrag.tvScrollItem5}) {
            view.setClickable(true);
        }
    }

    /** TripTypeFragment's choice: stored for the booking screens and shown on the panel. */
    @Override
    public void ChooseWay(String way, int col) {
        // col 6 is the area around the options: nothing was chosen.
        if (col == 6) {
            return;
        }
        // The way is saved under key_trip_type and col as a string under key_trip_type_second,
        // e.g. col 2 is stored as "2".
        PrefUtil.saveString(getActContext(), "key_trip_type", way);
        PrefUtil.saveString(getActContext(), "key_trip_type_second", "" + col);
        // Only a shown ride panel is updated; the car-rent panel gets the choice through the saved
        // values.
        if (cabSelectionFrag != null) {
            cabSelectionFrag.setTripType(way, col);
        }
    }

    @Override
    public void Dimiss(boolean isDismiss) {
        // Nothing sends it.
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The MapView does not follow the activity lifecycle by itself, so each callback is
        // forwarded to it; the stopping ones call it before super.
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
