/*
 * Lets the user choose a source and a destination, either from up to five saved addresses in the
 * stored profile, from Places autocomplete suggestions typed into either field, or by handing off
 * to a map pin picker. The focused field decides which end is being chosen. Focus listeners swap
 * the prompt and pin icon, and the click handlers read focus to decide whether to update the
 * source or return a destination. Typing is debounced through a shared Timer, and the web response
 * fills two parallel lists that the adapter shows. Results go back to the caller through
 * setResult, either as RESULT_OK with an intent of addresses and coordinates or as a bare
 * pin-picker code. The searchPlace flag lets text set by code pass through the watchers without
 * starting a search.
 */
package com.alnoria.grapgo;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.files.PlaceAutocompleteAdapter;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.utils.CommonUtilities;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements PlaceAutocompleteAdapter.PlaceAutoCompleteInterface,
        OnClickListener {

    /**
     * Sent as the bare result code, with no data, when the map pin option is used while the source
     * field has focus. The caller tells source from destination by this code versus the one below.
     */
    public static final int CHOOSEBYPINFROM = 1010;
    public static final int CHOOSEBYPINTO = 1011;
    private static final String TAG = "SearchActivity";
    private static final LatLngBounds BOUNDS_INDIA = new LatLngBounds(new LatLng(0, 0), new LatLng(0, 0));
    /**
     * Raw profile JSON, read once in onCreate. Every saved-address lookup parses this string, so
     * profile changes stored later are not seen while the screen is open.
     */
    public String userProfileJson = "";
    LinearLayoutManager llm;
    PlaceAutocompleteAdapter mAdapter;
    Context mContext;
    /**
     * listAddress and listAddressDetail are parallel lists: index i holds a suggestion's short
     * main text and its full description. Both are handed to the adapter, so they are cleared and
     * refilled in place rather than replaced.
     */
    ArrayList<String> listAddress = new ArrayList<>();
    ArrayList<String> listAddressDetail = new ArrayList<>();
    LinearLayout mParent;
    String txtFrom;
    ImageView imgBack, imgChoose, choosePinImg;
    EditText edtSource;
    LinearLayout chooseByPin, oldAddress;
    ImageView clearFrom, clearTo;
    RelativeLayout addressArea1, addressArea2, addressArea3, addressArea4, addressArea5;
    TextView mainAddress1, mainAddress2, mainAddress3, mainAddress4, mainAddress5;
    TextView address1, address2, address3, address4, address5;
    Double la, lo;
    /**
     * Becomes true once the source is replaced from a saved address or a suggestion. It is
     * returned to the caller as changePickUp.
     */
    Boolean changeFrom = false;
    String desLa, desLo, desAddress;
    /**
     * Set to false just before text is set by code, so the next afterTextChanged skips searching
     * and resets it to true. One flag serves both fields.
     */
    Boolean searchPlace = true;
    String sourceAddress;
    String sourceLa;
    String sourceLo;
    int check;
    TextView tvChoose;
    String stateName = "";
    String countryName = "";
    /**
     * The autocomplete request currently in flight, kept so that a newer query can cancel it.
     */
    ExecuteWebServerUrl currentWebTask;
    private RecyclerView mRecyclerView;
    /**
     * One pending debounce timer shared by both fields, so typing in either field cancels a query
     * the other one scheduled.
     */
    private Timer timer;
    EditText mSearchEdittext;
    GeneralFunctions generalFunc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mContext = this;

        // Chooses which field gets focus first. A value of 0, which is also the default when the
        // extra is absent, focuses the source; any other value focuses the destination.
        check = getIntent().getIntExtra("check", 0);
        generalFunc = new GeneralFunctions(this);
        userProfileJson = generalFunc.retrieveValue("User_Profile");

        Bundle extras = getIntent().getExtras();
        this.txtFrom = extras.getString("source", "Vị trí ghim");
        // getDouble returns 0.0 when the key is missing, so la and lo are always set. They also
        // center every autocomplete query.
        this.la = extras.getDouble("la");
        this.lo = extras.getDouble("lo");

        initViews();
        // The source starts as the passed-in text and coordinates, so a destination can be
        // returned without first changing the source. For example, an la of 10.77 becomes "10.77".
        sourceAddress = txtFrom;
        sourceLa = la.toString();
        sourceLo = lo.toString();
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.list_search);
        mRecyclerView.setHasFixedSize(true);

        llm = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(llm);
        mSearchEdittext = (EditText) findViewById(R.id.search_et);
        oldAddress = (LinearLayout) findViewById(R.id.oldAddress);
        clearFrom = (ImageView) findViewById(R.id.clear_from);
        clearTo = (ImageView) findViewById(R.id.clear_to);
        addressArea1 = (RelativeLayout) findViewById(R.id.addressArea1);
        addressArea2 = (RelativeLayout) findViewById(R.id.addressArea2);
        addressArea3 = (RelativeLayout) findViewById(R.id.addressArea3);
        addressArea4 = (RelativeLayout) findViewById(R.id.addressArea4);
        addressArea5 = (RelativeLayout) findViewById(R.id.addressArea5);

        mainAddress1 = (TextView) findViewById(R.id.mainAddress1);
        mainAddress2 = (TextView) findViewById(R.id.mainAddress2);
        mainAddress3 = (TextView) findViewById(R.id.mainAddress3);
        mainAddress4 = (TextView) findViewById(R.id.mainAddress4);
        mainAddress5 = (TextView) findViewById(R.id.mainAddress5);

        address1 = (TextView) findViewById(R.id.address1);
        address2 = (TextView) findViewById(R.id.address2);
        address3 = (TextView) findViewById(R.id.address3);
        address4 = (TextView) findViewById(R.id.address4);
        address5 = (TextView) findViewById(R.id.address5);
        imgBack = (ImageView) findViewById(R.id.backImgView);
        imgBack.setOnClickListener(this);
        imgChoose = (ImageView) findViewById(R.id.location);
        imgChoose.setVisibility(View.VISIBLE);
        imgChoose.setOnClickListener(this);
        tvChoose = (TextView) findViewById(R.id.tv_choose);
        choosePinImg = (ImageView) findViewById(R.id.choosePinImg);
        edtSource = (EditText) findViewById(R.id.edt_from);
        // This text is set before the text watchers are added below, so the initial value does not
        // start a place query.
        edtSource.setText(txtFrom);
        edtSource.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                oldAddress.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                listAddress.clear();
                listAddressDetail.clear();
                tvChoose.setText("Chọn điểm đón trên bản đồ");
                choosePinImg.setImageResource(R.drawable.pin_source);
                if (!edtSource.getText().toString().equals("")) {
                    clearFrom.setVisibility(View.VISIBLE);

                }
                clearTo.setVisibility(View.GONE);
            }
        });

        mSearchEdittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                oldAddress.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                listAddress.clear();
                listAddressDetail.clear();
                tvChoose.setText("Chọn điểm đến trên bản đồ");
                choosePinImg.setImageResource(R.drawable.pin_dest_1);
                if (!mSearchEdittext.getText().toString().equals("")) {
                    clearTo.setVisibility(View.VISIBLE);

                }
                clearFrom.setVisibility(View.GONE);
            }

        });
        // Focus is requested after both focus listeners are attached, so the matching prompt and
        // icon are applied right away.
        if (check == 0) {
            edtSource.requestFocus();
        } else {
            mSearchEdittext.requestFocus();
        }
        TextView titleTxt = (TextView) findViewById(R.id.titleTxt);
        titleTxt.setText("Chọn vị trí");
        chooseByPin = (LinearLayout) findViewById(R.id.chooseByPin);
        chooseByPin.setOnClickListener(this);
        clearFrom.setOnClickListener(this);
        clearTo.setOnClickListener(this);
        addressArea1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addressClick(1);
            }
        });
        addressArea2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addressClick(2);
            }
        });
        addressArea3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addressClick(3);
            }
        });
        addressArea4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addressClick(4);
            }
        });
        addressArea5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addressClick(5);
            }
        });

        // Each of the five slots is shown only when the profile has a non-empty value for it. The
        // bold line is the text before the first comma: "12 Le Loi, District 1" shows "12 Le Loi",
        // and text without a comma is shown whole.
        String address1Str = generalFunc.getJsonValue("address1", userProfileJson);

        if (address1Str.equals("")) {
            addressArea1.setVisibility(View.GONE);
        } else {
            String temp[] = address1Str.split(",");
            mainAddress1.setText(temp[0]);
            address1.setText(address1Str);
        }

        String address2Str = generalFunc.getJsonValue("address2", userProfileJson);

        if (address2Str.equals("")) {
            addressArea2.setVisibility(View.GONE);
        } else {
            String temp[] = address2Str.split(",");
            mainAddress2.setText(temp[0]);
            address2.setText(address2Str);
        }

        String address3Str = generalFunc.getJsonValue("address3", userProfileJson);

        if (address3Str.equals("")) {
            addressArea3.setVisibility(View.GONE);
        } else {
            String temp[] = address3Str.split(",");
            mainAddress3.setText(temp[0]);
            address3.setText(address3Str);
        }

        String address4Str = generalFunc.getJsonValue("address4", userProfileJson);

        if (address4Str.equals("")) {
            addressArea4.setVisibility(View.GONE);
        } else {
            String temp[] = address4Str.split(",");
            mainAddress4.setText(temp[0]);
            address4.setText(address4Str);
        }

        String address5Str = generalFunc.getJsonValue("address5", userProfileJson);

        if (address5Str.equals("")) {
            addressArea5.setVisibility(View.GONE);
        } else {
            String temp[] = address5Str.split(",");
            mainAddress5.setText(temp[0]);
            address5.setText(address5Str);
        }

        // Suggestions are limited to Vietnam here, and again by the components parameter in the
        // request URL.
        AutocompleteFilter filter = new AutocompleteFilter.Builder().setCountry("VN").build();
        mAdapter = new PlaceAutocompleteAdapter(this, R.layout.view_placesearch,
                BOUNDS_INDIA, filter, listAddress, listAddressDetail);
        mRecyclerView.setAdapter(mAdapter);

        edtSource.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Together with afterTextChanged this forms a debounce: each keystroke cancels the
                // pending timer and a new query is scheduled 600 ms later. Typing "Ben" at 0, 200
                // and 400 ms therefore sends one query, for "Ben", at about 1000 ms.
                if (timer != null) {
                    timer.cancel();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // When false, the change came from code setting the text. The flag is reset, and
                // neither a search nor any visibility change happens.
                if (searchPlace) {
                    if (!edtSource.getText().toString().equals("")) {
                        clearFrom.setVisibility(View.VISIBLE);
                        oldAddress.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        if (mAdapter != null) {
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        // Query places only after typing has paused
                        timer = new Timer();
                        timer.schedule(
                                new TimerTask() {

                                    @Override
                                    public void run() {
                                        // s is the live Editable, so this reads the text as it
                                        // stands when the timer fires, not as it was when the task
                                        // was scheduled.
                                        if (!s.toString().equals("")) {
                                            getListPlaceApi(s.toString());
                                        }
                                    }
                                }, 600);
                    } else {
                        // Empty text swaps the suggestion list back for the saved addresses. The
                        // clear button also leads here.
                        clearFrom.setVisibility(View.GONE);
                        oldAddress.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    searchPlace = true;
                }
            }
        });

        // Same debounce and flag handling as the source field, but this watcher toggles clearTo.
        mSearchEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (timer != null) {
                    timer.cancel();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (searchPlace) {
                    if (!mSearchEdittext.getText().toString().equals("")) {
                        clearTo.setVisibility(View.VISIBLE);
                        oldAddress.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        if (mAdapter != null) {
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        timer = new Timer();
                        timer.schedule(
                                new TimerTask() {

                                    @Override
                                    public void run() {
                                        if (!s.toString().equals("")) {
                                            getListPlaceApi(s.toString());
                                        }
                                    }
                                }, 600);
                    } else {
                        clearTo.setVisibility(View.GONE);
                        oldAddress.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);

                    }
                } else {
                    searchPlace = true;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Map pin choice: only a result code is returned, picked by which field has focus. If
        // neither field is focused, nothing happens.
        if (v.getId() == R.id.chooseByPin || v.getId() == R.id.location) {
            Log.i(TAG, "onClick: 1");
            if (edtSource.hasFocus()) {
                Log.i(TAG, "onClick: 2");
                setResult(CHOOSEBYPINFROM);
                finish();
            } else if (mSearchEdittext.hasFocus()) {
                Log.i(TAG, "onClick: 3");
                setResult(CHOOSEBYPINTO);
                finish();
            }

        } else if (v.getId() == R.id.backImgView) {

            onBackPressed();

        } else if (v.getId() == R.id.clear_from) {
            // Setting empty text runs the watcher's empty branch, which hides the clear icon and
            // shows the saved addresses again.
            edtSource.setText("");
        } else if (v.getId() == R.id.clear_to) {
            mSearchEdittext.setText("");
        }
    }

    @Override
    public void onPlaceClick(ArrayList<String> mResultList, int position) {
        if (mResultList != null) {
            try {
                String itemAddress = mResultList.get(position);
                Log.i(TAG, "CheckTimeRequest onPlaceClick: " + Calendar.getInstance().getTime());
                getLocationbyAddress(itemAddress);

            } catch (Exception e) {
                Log.i(TAG, "onPlaceClick: " + e.toString());
            }
        }

    }

    public void addressClick(int addressNum) {
        // These locals shadow the fields of the same names. Only the source branch copies them
        // onto the fields.
        String address = "", latAddress = "", longAddress = "", stateName = "", countryName = "";
        // A number outside 1 to 5 leaves every value empty.
        switch (addressNum) {
            case 1:
                address = generalFunc.getJsonValue("address1", userProfileJson);
                latAddress = generalFunc.getJsonValue("latAddress1", userProfileJson);
                longAddress = generalFunc.getJsonValue("longAddress1", userProfileJson);
                stateName = generalFunc.getJsonValue("stateName1", userProfileJson);
                countryName = generalFunc.getJsonValue("countryName1", userProfileJson);
                break;

            case 2:
                address = generalFunc.getJsonValue("address2", userProfileJson);
                latAddress = generalFunc.getJsonValue("latAddress2", userProfileJson);
                longAddress = generalFunc.getJsonValue("longAddress2", userProfileJson);
                stateName = generalFunc.getJsonValue("stateName2", userProfileJson);
                countryName = generalFunc.getJsonValue("countryName2", userProfileJson);
                break;

            case 3:
                address = generalFunc.getJsonValue("address3", userProfileJson);
                latAddress = generalFunc.getJsonValue("latAddress3", userProfileJson);
                longAddress = generalFunc.getJsonValue("longAddress3", userProfileJson);
                stateName = generalFunc.getJsonValue("stateName3", userProfileJson);
                countryName = generalFunc.getJsonValue("countryName3", userProfileJson);
                break;

            case 4:
                address = generalFunc.getJsonValue("address4", userProfileJson);
                latAddress = generalFunc.getJsonValue("latAddress4", userProfileJson);
                longAddress = generalFunc.getJsonValue("longAddress4", userProfileJson);
                stateName = generalFunc.getJsonValue("stateName4", userProfileJson);
                countryName = generalFunc.getJsonValue("countryName4", userProfileJson);
                break;

            case 5:
                address = generalFunc.getJsonValue("address5", userProfileJson);
                latAddress = generalFunc.getJsonValue("latAddress5", userProfileJson);
                longAddress = generalFunc.getJsonValue("longAddress5", userProfileJson);
                stateName = generalFunc.getJsonValue("stateName5", userProfileJson);
                countryName = generalFunc.getJsonValue("countryName5", userProfileJson);
                break;
        }

        // With the source focused, the saved slot becomes the new source. The screen closes only
        // if a destination is already filled in; otherwise the user stays to pick one.
        if (edtSource.hasFocus()) {

            Geocoder geocoder = new Geocoder(this);
            Log.i(TAG, "getLocationbyAddress: 1");
            sourceAddress = address;
            // Must be cleared before setText, or the watcher would start a search for the address
            // just placed.
            searchPlace = false;

            edtSource.setText(address);
            sourceLa = latAddress;
            sourceLo = longAddress;
            this.stateName = stateName;
            this.countryName = countryName;
            changeFrom = true;
            if (!mSearchEdittext.getText().toString().equals("") && desLo != null && desLa != null) {
                Intent intent = new Intent();
                intent.putExtra("deslat", desLa);
                intent.putExtra("deslng", desLo);
                intent.putExtra("desaddress", desAddress);
                intent.putExtra("sourcelat", sourceLa);
                intent.putExtra("sourcelng", sourceLo);
                // Every key, including this spelling, must match what the caller reads.
                intent.putExtra("souceaddress", sourceAddress);
                intent.putExtra("stateName", this.stateName);
                intent.putExtra("countryName", this.countryName);
                intent.putExtra("changePickUp", changeFrom);
                setResult(RESULT_OK, intent);
                finish();
            }

        } else if (mSearchEdittext.isFocusable()) {
            if (!edtSource.getText().toString().equals("") && sourceLo != null && sourceLa != null) {
                Intent intent = new Intent();
                intent.putExtra("deslat", latAddress);
                intent.putExtra("deslng", longAddress);
                intent.putExtra("desaddress", address);
                intent.putExtra("sourcelat", sourceLa);
                intent.putExtra("sourcelng", sourceLo);
                intent.putExtra("souceaddress", sourceAddress);
                intent.putExtra("stateName", this.stateName);
                intent.putExtra("countryName", this.countryName);
                intent.putExtra("changePickUp", changeFrom);
                Log.i(TAG, "CheckTimeRequest getLocationbyAddress: " + Calendar.getInstance().getTime());
                setResult(RESULT_OK, intent);

                Log.i(TAG, "requestCode:1 " + getTimeNow());
                finish();
            }
        }
    }

    /**
     * Returns the clock time only, on a 24-hour clock such as "14:05:09", for use in log lines.
     */
    public String getTimeNow() {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        String dateToStr = sdf.format(currentTime);

        return dateToStr;
    }

    void getListPlaceApi(String address) {
        // Cancels the previous request so its late response cannot refill the lists after a newer
        // query.
        if (currentWebTask != null) {
            currentWebTask.cancel(true);
            currentWebTask = null;
        }
        String url = mContext.getResources().getString(R.string.google_api_get_address_from_location_serverApi);
        String key = generalFunc.retrieveLangLBl(url, "LBL_GOOGLE_ANDROID_SERVER_KEY_HIE_USER");
        // Results are restricted to Vietnam and biased toward la,lo (the coordinates passed in at
        // start) within a 100 metre radius. The language comes from the stored map language value.
        String noun = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + Uri.encode(address)
                + "&components=country:vn&location=" + la + "," + lo + "&radius=100&key="
                + key + "&language=" + generalFunc.retrieveValue(CommonUtilities.GOOGLE_MAP_LANGUAGE_CODE_KEY);
        // The input is percent-encoded, so "Ben Thanh" becomes "input=Ben%20Thanh" and "&", "#"
        // or "%" stay part of it.
        noun = noun.replace(" ", "%20");
        currentWebTask = new ExecuteWebServerUrl(mContext, noun, true);
        currentWebTask.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                String statusStr = generalFunc.getJsonValue("status", responseString);
                // Any status other than OK, or zero predictions, leaves the previous suggestions
                // on screen.
                if (statusStr.equals("OK")) {

                    JSONArray predictions = generalFunc.getJsonArray("predictions",
                            responseString);
                    if (predictions.length() > 0) {
                        // The lists are cleared only once results arrive, so they do not go blank
                        // while the request is waiting.
                        listAddressDetail.clear();
                        listAddress.clear();
                        for (int i = 0; i < predictions.length(); i++) {
                            JSONObject jsonObject = generalFunc.getJsonObject(predictions, i);
                            try {
                                // description goes to the detail list and
                                // structured_formatting.main_text to the short list at the same
                                // index. A prediction missing description is skipped entirely.
                                listAddressDetail.add(jsonObject.getString("description"));
                                JSONObject struc = jsonObject.getJSONObject("structured_formatting");
                                listAddress.add(struc.getString("main_text"));
                                mAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        currentWebTask.execute();
    }

    /**
     * These locals hold the geocoded region and country; only the source branch fills them.
     */
    void getLocationbyAddress(String address) {
        String stateName = "";
        String countryName = "";

        if (edtSource.hasFocus()) {

            Geocoder geocoder = new Geocoder(this);
            List<Address> addresses;
            try {
                Log.i(TAG, "getLocationbyAddress: 1");
                // Asks for at most one match and takes it. An empty result list throws from
                // get(0), which is not an IOException, so it reaches the catch in onPlaceClick.
                addresses = geocoder.getFromLocationName(address, 1);
                Address address1 = addresses.get(0);
                sourceAddress = address;
                // The text watcher skips this programmatic change, as in addressClick.
                searchPlace = false;
                edtSource.setText(address);
                // Coordinates are stored as strings, so 10.7721 becomes "10.7721", matching the
                // form sourceLa is sent to the caller in.
                sourceLa = String.valueOf(address1.getLatitude());
                sourceLo = String.valueOf(address1.getLongitude());
                stateName = address1.getAdminArea();
                countryName = address1.getCountryName();
                changeFrom = true;
            } catch (IOException e) {
                // A failed lookup keeps the screen open, so the old pickup is not returned.
                Log.i(TAG, "getLocationbyAddress: " + e.toString());
                return;
            }
            // As in addressClick, the screen closes only once both ends are set. Here the region
            // and country come from the geocoder match rather than the fields.
            if (!mSearchEdittext.getText().toString().equals("") && desLo != null && desLa != null) {
                Intent intent = new Intent();
                intent.putExtra("deslat", desLa);
                intent.putExtra("deslng", desLo);
                intent.putExtra("desaddress", desAddress);
                intent.putExtra("sourcelat", sourceLa);
                intent.putExtra("sourcelng", sourceLo);
                intent.putExtra("souceaddress", sourceAddress);
                intent.putExtra("stateName", stateName);
                intent.putExtra("countryName", countryName);
                intent.putExtra("changePickUp", changeFrom);
                setResult(RESULT_OK, intent);

                finish();
            }


        } else if (mSearchEdittext.isFocusable()) {

            // Destination choice: the selected suggestion text is returned as desaddress together
            // with the current source, provided the source field has text.
            if (!edtSource.getText().toString().equals("") && sourceLo != null && sourceLa != null) {

                Intent intent = new Intent();
                intent.putExtra("desaddress", address);
                intent.putExtra("sourcelat", sourceLa);
                intent.putExtra("sourcelng", sourceLo);
                intent.putExtra("souceaddress", sourceAddress);
                intent.putExtra("changePickUp", changeFrom);
                Log.i(TAG, "CheckTimeRequest getLocationbyAddress: " + Calendar.getInstance().getTime());
                setResult(RESULT_OK, intent);

                setResult(RESULT_OK, intent);
                finish();

            }
        }
    }
}
