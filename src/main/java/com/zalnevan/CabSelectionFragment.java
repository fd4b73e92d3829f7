/*
 * Runs the ride panel shown inside MainActivity, reading pickup, destination, loaded vehicle types
 * and the map from that activity instead of keeping copies. onCreateView wires the trip type,
 * promo and book areas and shows the first vehicle type. findRoute asks the directions web API for
 * a route, turns its overview polyline into points with decodePolyline and draws them on the
 * activity's map. setTripType shows the chosen trip type and, for column 4, loads today's
 * departure slots into a TimeLimoFragment. book packs the activity's locations, the chosen vehicle
 * type and the profile into a Bundle for SelectedDayLimoActivity.
 */
package com.zalnevan;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adapter.files.TimeLimo;
import com.adapter.files.TimeLimoAdapter;
import com.alnoria.grapgo.MainActivity;
import com.alnoria.grapgo.R;
import com.alnoria.grapgo.SelectedDayLimoActivity;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.general.files.StartActProcess;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * Bottom panel of MainActivity for rides: the route from pickup to destination, the vehicle type,
 * the trip type, a promo code and the book button.
 */
public class CabSelectionFragment extends Fragment implements AddPromocodeDialogFragment.AddPromocodeDialogListener {
    /**
     * Cast in onCreateView; every other method reads state from it, so none of them works before
     * the view is created.
     */
    MainActivity mainAct;
    GeneralFunctions generalFunc;
    TextView cabTypeTxt, distanceTxt, durationTxt, pickUpTxt, destTxt, tripTypeTxt, promoTxt;
    /**
     * The one route line this fragment owns on the activity's map; each new route replaces it and
     * onDestroyView removes it.
     */
    Polyline routeLine;
    /**
     * Stays empty until showCabType finds at least one vehicle type, and book sends it as is.
     */
    String selectedCabTypeId = "";
    /**
     * Empty means no code; it is handed to the promo dialog as the text it opens with.
     */
    String appliedPromoCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cab_selection, container, false);
        mainAct = (MainActivity) getActivity();
        generalFunc = mainAct.generalFunc;
        cabTypeTxt = (TextView) view.findViewById(R.id.cabTypeTxt);
        distanceTxt = (TextView) view.findViewById(R.id.distanceTxt);
        durationTxt = (TextView) view.findViewById(R.id.durationTxt);
        pickUpTxt = (TextView) view.findViewById(R.id.cabPickUpTxt);
        destTxt = (TextView) view.findViewById(R.id.cabDestTxt);
        tripTypeTxt = (TextView) view.findViewById(R.id.tripTypeTxt);
        promoTxt = (TextView) view.findViewById(R.id.promoTxt);
        view.findViewById(R.id.tripTypeArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown through the activity's framework fragment manager, while the promo dialog
                // below uses this fragment's support manager.
                new TripTypeFragment().show(getActivity().getFragmentManager(), "TripType");
            }
        });
        view.findViewById(R.id.promoArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPromocodeDialogFragment promo = AddPromocodeDialogFragment.newInstance("promo", "Mã khuyến mãi",
                        appliedPromoCode, "Nhập mã khuyến mãi", "Áp dụng", "Hủy", true);
                // This fragment implements AddPromocodeDialogListener and becomes the dialog's
                // target, so the result comes back to onFinishAddPromocodeDialog.
                promo.setTargetFragment(CabSelectionFragment.this, 0);
                promo.show(getFragmentManager(), AddPromocodeDialogFragment.TAG);
            }
        });
        view.findViewById(R.id.bookBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book();
            }
        });
        showCabType();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map belongs to the activity and outlives this view, so the line is taken off here
        // and the field cleared for a later route.
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
    }

    /** Shows the first vehicle type of the last driver load. */
    public void showCabType() {
        // Returns without change when the view is not built, no driver load has run or it found no
        // types; testing cabTypeTxt first also makes calls before onCreateView harmless.
        if (cabTypeTxt == null || mainAct.loadAvailCabs == null || mainAct.loadAvailCabs.vehicleTypes.length() == 0) {
            return;
        }
        JSONObject cabType = mainAct.loadAvailCabs.vehicleTypes.optJSONObject(0);
        selectedCabTypeId = cabType.optString("iVehicleTypeId");
        cabTypeTxt.setText(cabType.optString("vVehicleType"));
    }

    /** Gets the route from Google's directions web API, draws it and shows distance and duration. */
    public void findRoute() {
        Location pickUp = mainAct.getPickUpLocation();
        // An empty destination latitude means no destination is chosen yet; a missing view means
        // the texts below are gone.
        if (pickUp == null || mainAct.destLocLatitude.equals("") || getView() == null) {
            return;
        }
        pickUpTxt.setText(mainAct.pickUpLocationAddress);
        destTxt.setText(mainAct.destAddress);
        String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + pickUp.getLatitude() + "," + pickUp.getLongitude()
                + "&destination=" + mainAct.destLocLatitude + "," + mainAct.destLocLongitude + "&key="
                + getString(R.string.google_api_get_address_from_location_serverApi);
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mainAct, url, true);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // Only the first route and its first leg are used; a reply without routes, or one
                // arriving after the view is gone, stops here.
                JSONObject route = generalFunc.getJsonArray("routes", responseString).optJSONObject(0);
                if (route == null || getView() == null) {
                    return;
                }
                JSONObject leg = route.optJSONArray("legs").optJSONObject(0);
                distanceTxt.setText(leg.optJSONObject("distance").optString("text"));
                durationTxt.setText(leg.optJSONObject("duration").optString("text"));
                // Removing the old line first keeps a single route on the map when findRoute runs
                // again.
                if (routeLine != null) {
                    routeLine.remove();
                }
                routeLine = mainAct.gMap.addPolyline(new PolylineOptions().width(8).color(Color.BLUE)
                        .addAll(decodePolyline(route.optJSONObject("overview_polyline").optString("points"))));
            }
        });
        exeWebServer.execute();
    }

    /** Google's encoded polyline format to points. */
    static ArrayList<LatLng> decodePolyline(String encoded) {
        ArrayList<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // The running sums turn the deltas into absolute positions before scaling.
            lat += delta[0];
            lng += delta[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }

    /** Shows the chosen trip type; the limousine ticket (col 4) also shows today's departures. */
    public void setTripType(String way, int col) {
        tripTypeTxt.setText(way);
        // Every trip type updates the text; only column 4 goes on to request departure slots.
        if (col != 4) {
            return;
        }
        Calendar c = Calendar.getInstance();
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "loadTimeLimo");
        // Calendar.MONTH counts from zero, hence the +1; month and day are not zero padded, so
        // month index 2 and day 5 give year-3-5.
        parameters.put("date", c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mainAct, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                // Stops if the fragment has left its activity or Action does not pass
                // checkDataAvail, so nothing is shown on failure.
                if (getActivity() == null || !GeneralFunctions.checkDataAvail("Action", responseString)) {
                    return;
                }
                JSONArray slots = generalFunc.getJsonArray("timeLimoArrList", responseString);
                ArrayList<TimeLimo> listTimeLimo = new ArrayList<>();
                for (int i = 0; i < slots.length(); i++) {
                    JSONObject slot = slots.optJSONObject(i);
                    listTimeLimo.add(new TimeLimo(slot.optString("vTitle"), slot.optInt("iRemainAmount"),
                            slot.optInt("idTime"), new ArrayList<Integer>()));
                }
                TimeLimoFragment timeLimoFragment = new TimeLimoFragment();
                timeLimoFragment.setData(new TimeLimoAdapter(getActivity(), listTimeLimo));
                timeLimoFragment.show(getActivity().getFragmentManager(), "TimeLimo");
            }
        });
        exeWebServer.execute();
    }

    @Override
    public void onFinishAddPromocodeDialog(String inputText, String type, Boolean isSubmit) {
        // Cancelling changes nothing; submitting an empty code clears the applied one and restores
        // the placeholder label.
        if (isSubmit) {
            appliedPromoCode = inputText;
            promoTxt.setText(inputText.equals("") ? "Mã khuyến mãi" : inputText);
        }
    }

    /**
     * Reads the activity's pickup location twice, so a pickup must be set before booking. The
     * destination travels as the strings the activity holds, the time zone is the device's default
     * id, and nullreqPickUpFrag is always true here.
     */
    void book() {
        Bundle bn = new Bundle();
        bn.putString("getPickUpAddress", mainAct.pickUpLocationAddress);
        bn.putDouble("getPickUpLocationLAT", mainAct.getPickUpLocation().getLatitude());
        bn.putDouble("getPickUpLocationLONG", mainAct.getPickUpLocation().getLongitude());
        bn.putString("getDestAddress", mainAct.destAddress);
        bn.putString("getDestLocLatitude", mainAct.destLocLatitude);
        bn.putString("getDestLocLongitude", mainAct.destLocLongitude);
        bn.putString("getSelectedCabTypeId", selectedCabTypeId);
        bn.putString("selectedDateTimeZone", TimeZone.getDefault().getID());
        bn.putBoolean("nullreqPickUpFrag", true);
        bn.putString("getCurrentCabGeneralType", mainAct.currentCabGeneralType);
        bn.putString("userProfileJson", mainAct.userProfileJson);
        new StartActProcess(getActivity()).startActWithData(SelectedDayLimoActivity.class, bn);
    }
}
