/*
 * Reverse-geocodes one point. setLocation stores the coordinates, and execute builds a geocoding
 * URL with a key taken from string resources and sends it through ExecuteWebServerUrl. The
 * response callback takes the first result and walks its address components to find the
 * state-level name and the country name. It then passes the formatted address, the requested
 * coordinates, the raw result JSON and the two names to the AddressFound listener. The listener
 * must be set before the response arrives.
 */
package com.general.files;

import android.content.Context;

import com.alnoria.grapgo.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reverse-geocodes one point through Google's geocoding web API. execute() may be called again
 * after setLocation; each call sends a new request. The listener is called on the UI thread.
 */
public class GetAddressFromLocation {
    Context mContext;
    GeneralFunctions generalFunc;
    AddressFound addressFound;
    double latitude, longitude;

    public GetAddressFromLocation(Context mContext, GeneralFunctions generalFunc) {
        this.mContext = mContext;
        this.generalFunc = generalFunc;
    }

    public void setAddressList(AddressFound addressFound) {
        this.addressFound = addressFound;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void execute() {
        // Copies the coordinates so that the callback reports the point that was requested, even
        // if setLocation changes them before the response comes back.
        final double lat = latitude, lng = longitude;
        String url = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + lat + "," + lng
                + "&key=" + mContext.getString(R.string.google_api_get_address_from_location_serverApi);
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(mContext, url, true);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                JSONArray results = generalFunc.getJsonArray("results", responseString);
                // A missing listener or an empty or failed response ends here silently, and the
                // caller hears nothing.
                if (addressFound == null || results == null || results.length() == 0) {
                    return;
                }
                JSONObject result = results.optJSONObject(0);
                String stateName = "", countryName = "";
                JSONArray components = result.optJSONArray("address_components");
                for (int i = 0; components != null && i < components.length(); i++) {
                    JSONObject component = components.optJSONObject(i);
                    // The types array is matched as JSON text with the quotes included, so that
                    // only a whole entry matches. For example, ["country","political"] sets
                    // countryName.
                    String types = String.valueOf(component.optJSONArray("types"));
                    if (types.contains("\"administrative_area_level_1\"")) {
                        stateName = component.optString("long_name");
                    } else if (types.contains("\"country\"")) {
                        countryName = component.optString("long_name");
                    }
                }
                addressFound.onAddressFound(result.optString("formatted_address"), lat, lng, result.toString(), stateName, countryName);
            }
        });
        exeWebServer.execute();
    }

    public interface AddressFound {
        void onAddressFound(String address, double latitude, double longitude, String geoCodeaddress, String stateName, String countryName);
    }
}
