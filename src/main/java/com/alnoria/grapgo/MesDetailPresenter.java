/*
 * Runs the two chat requests, getChatMessages and sendChatMessage, through ExecuteWebServerUrl.
 * Both are keyed by the member id, view.getIdB() and the trip id. Each request shows the wait view
 * before it executes and hides it first thing in the response. It then either reports a localized
 * failure and leaves list untouched, or updates list and calls onSuccess followed by
 * scrollToBottom. Loading replaces the whole list, while sending appends a locally built entry
 * without reloading.
 */
package com.alnoria.grapgo;

import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.model.MesDetailModel;
import com.utils.CommonUtilities;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the conversation with view.getIdB() on one trip from the server into list and sends new
 * text, driving the screen only through MesDetailView.
 */
public class MesDetailPresenter {

    MesDetailView view;
    String tripId;
    GeneralFunctions generalFunc;
    /**
     * The activity's adapter is built on this same object, so it must be changed in place and
     * never reassigned.
     */
    public ArrayList<MesDetailModel> list = new ArrayList<>();

    public MesDetailPresenter(MesDetailView view, String tripId) {
        this.view = view;
        this.tripId = tripId;
        // The view must return a usable context already at construction time.
        this.generalFunc = new GeneralFunctions(view.getContext());
    }

    public void loadMessages() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getChatMessages");
        parameters.put("iUserId", generalFunc.getMemberId());
        parameters.put("idb", view.getIdB());
        parameters.put("tripId", tripId);

        view.addWait();
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(view.getContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                view.removeWait();
                // A null response, or one whose action flag fails checkDataAvail, counts as
                // failure. The list is kept as it was.
                if (responseString == null || !GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    view.onFailure(generalFunc.retrieveLangLBl("", "LBL_REQUEST_FAILED_PROCESS"));
                    return;
                }
                // clear() is used instead of a new list so the adapter's reference stays valid.
                list.clear();
                JSONArray arr = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);
                for (int i = 0; i < arr.length(); i++) {
                    String item = generalFunc.getJsonObject(arr, i).toString();
                    // Each array element is turned into a string, and type, content and fromID are
                    // read from it, in that constructor order.
                    list.add(new MesDetailModel(GeneralFunctions.getJsonValue("type", item),
                            GeneralFunctions.getJsonValue("content", item), GeneralFunctions.getJsonValue("fromID", item)));
                }
                // An empty message tells the activity this was a load, so it does not clear the
                // input field.
                view.onSuccess("");
                view.scrollToBottom();
            }
        });
        exeWebServer.execute();
    }

    /**
     * text is final so the response callback can use it.
     */
    public void sendMessage(final String text) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "sendChatMessage");
        parameters.put("iUserId", generalFunc.getMemberId());
        parameters.put("idb", view.getIdB());
        parameters.put("tripId", tripId);
        parameters.put("content", text);

        view.addWait();
        ExecuteWebServerUrl exeWebServer = new ExecuteWebServerUrl(view.getContext(), parameters);
        exeWebServer.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {
                view.removeWait();
                if (responseString == null || !GeneralFunctions.checkDataAvail(CommonUtilities.action_str, responseString)) {
                    view.onFailure(generalFunc.retrieveLangLBl("", "LBL_REQUEST_FAILED_PROCESS"));
                    return;
                }
                // The sent message is appended locally instead of reloading. Its sender is
                // "passenger_" plus the member id, so member "42" gives "passenger_42".
                list.add(new MesDetailModel("text", text, "passenger_" + generalFunc.getMemberId()));
                view.onSuccess(text);
                view.scrollToBottom();
            }
        });
        exeWebServer.execute();
    }
}
