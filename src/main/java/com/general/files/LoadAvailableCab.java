/*
 * Asks the server for cabs near MainActivity's pickup location and redraws the driver markers from
 * the answer. checkAvailableCabs builds a loadAvailableCab request from the pickup, the intent's
 * cartype extra, the member id and pickUpAddress, which the caller sets beforehand. The response
 * callback stores stateAllow on the activity and vehicleTypes here. It then replaces the markers
 * held in driverMarkers and asks the cab selection fragment to redraw. A SESSION_OUT message
 * instead triggers the session timeout, and nothing else changes.
 */
package com.general.files;

import android.location.Location;

import com.alnoria.grapgo.MainActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.utils.CommonUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the drivers near MainActivity's pickup and the vehicle types from the server, and shows
 * one marker per driver on the map.
 */
public class LoadAvailableCab {
    public String pickUpAddress = "";
    /** Vehicle types of the last answer ({iVehicleTypeId, vVehicleType, ...}). */
    public JSONArray vehicleTypes = new JSONArray();
    MainActivity mainAct;
    GeneralFunctions generalFunc;
    /**
     * Holds the markers added by the last response, so that the next response or
     * removeDriversFromMap can take them off the map.
     */
    ArrayList<Marker> driverMarkers = new ArrayList<>();

    public LoadAvailableCab(MainActivity mainAct, GeneralFunctions generalFunc) {
        this.mainAct = mainAct;
        this.generalFunc = generalFunc;
    }

    public void checkAvailableCabs() {
        Location pickUp = mainAct.getPickUpLocation();
        // Without a pickup location no request is sent, and the current markers stay on the map.
        if (pickUp == null) {
            return;
        }
        String cartype = mainAct.getIntent().getStringExtra("cartype");
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "loadAvailableCab");
        parameters.put("PassengerLat", "" + pickUp.getLatitude());
        parameters.put("PassengerLon", "" + pickUp.getLongitude());
        parameters.put("iUserId", generalFunc.getMemberId());
        parameters.put("PickUpAddress", pickUpAddress);
        // A missing cartype extra is sent as an empty string, not left out.
        parameters.put("cartype", cartype == null ? "" : cartype);
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mainAct, parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                if (responseString == null || responseString.equals("")) {
                    return;
                }
                if (generalFunc.getJsonValue(CommonUtilities.message_str, responseString).contains("SESSION_OUT")) {
                    generalFunc.notifySessionTimeOut();
                    return;
                }
                String stateAllow = generalFunc.getJsonValue("stateAllow", responseString);
                // An empty stateAllow is stored as "1"; any other value is stored as it was sent.
                mainAct.stateAllow = stateAllow.equals("") ? "1" : stateAllow;
                vehicleTypes = generalFunc.getJsonArray("VehicleTypes", responseString);
                // Old markers are removed before the new ones are added, so each response replaces
                // the drivers shown rather than adding to them.
                removeDriversFromMap(true);
                JSONArray drivers = generalFunc.getJsonArray("AvailableCabList", responseString);
                // While the map is null, no markers are added, but the old ones have already been
                // removed.
                for (int i = 0; mainAct.gMap != null && i < drivers.length(); i++) {
                    JSONObject driver = drivers.optJSONObject(i);
                    LatLng position = new LatLng(generalFunc.parseDoubleValue(0.0, driver.optString("vLatitude")),
                            generalFunc.parseDoubleValue(0.0, driver.optString("vLongitude")));
                    driverMarkers.add(mainAct.gMap.addMarker(new MarkerOptions().position(position)
                            .title(driver.optString("vName") + " " + driver.optString("vLastName"))));
                }
                // Runs only after vehicleTypes and the markers have been updated from this
                // response.
                if (mainAct.cabSelectionFrag != null) {
                    mainAct.cabSelectionFrag.showCabType();
                }
            }
        });
        exeWebServer.execute();
    }

    /** Removes the driver markers (all of them, whatever the flag). */
    public void removeDriversFromMap(boolean isRemoveAll) {
        for (Marker marker : driverMarkers) {
            marker.remove();
        }
        driverMarkers.clear();
    }
}
