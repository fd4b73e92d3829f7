/*
 * Builds the home page shown inside ContentActivity. It greets the user and shows the wallet
 * amount from the profile JSON, loads two banner images and an image slider, and fills a promotion
 * list and a news list from two web server calls. onCreateView binds the views and points their
 * clicks at onClick, which opens other screens, many of them carrying the profile JSON or a
 * "cartype" or "triptype" extra. The two lists are shared between the fetch callbacks, which
 * replace their contents, and the item-click callbacks, which read them by position.
 */
package com.zalnevan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adapter.files.KhuyenMaiAdapter;
import com.adapter.files.NewsAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.general.files.ExecuteWebServerUrl;
import com.general.files.GeneralFunctions;
import com.general.files.StartActProcess;
import com.glide.slider.library.Animations.DescriptionAnimation;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.TextSliderView;
import com.alnoria.grapgo.ContentActivity;
import com.alnoria.grapgo.HistoryActivity;
import com.alnoria.grapgo.KhuyenMaiActivity;
import com.alnoria.grapgo.MainActivity;
import com.alnoria.grapgo.MyWalletActivity;
import com.alnoria.grapgo.NewsActivity;
import com.alnoria.grapgo.NotiDetailActivity;
import com.alnoria.grapgo.PromotionActivity;
import com.alnoria.grapgo.R;
import com.alnoria.grapgo.RuaXeActivity;
import com.alnoria.grapgo.VexeActivity;
import com.alnoria.grapgo.WebViewActivity;
import com.squareup.picasso.Picasso;
import com.utils.CommonUtilities;
import com.view.MTextView;

import java.util.ArrayList;
import java.util.HashMap;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and for both list adapters. onClicked reads the
 * promotion list and onClickedNews reads the news list, and each adapter is built with this
 * fragment as its listener.
 */
public class ContentFragment extends SupportFragment implements View.OnClickListener, KhuyenMaiAdapter.OnItemClickListener, NewsAdapter.OnItemClickListener

{
    private static final String TAG = "ContentFragment";
    /**
     * Starts as "" so onCreateView can tell whether newInstance supplied a profile. newInstance
     * must not pass null, because onCreateView calls equals on this value.
     */
    String userProfileJson = "";
    /**
     * Built in onCreateView from the host activity. The fetch methods use it for the member id,
     * the JSON parsing and the data-available check.
     */
    public GeneralFunctions generalFunc;
    /**
     * The host screen. The "more" and add-money clicks call into it, and it is the context for the
     * NotiDetailActivity intents.
     */
    ContentActivity contentActivity;

    LinearLayout llGocar, llThuexe, llVexe, ll7Cho, llMore;
    LinearLayout ll_taikhoan, ll_uudai, ll_viettelpay, ll_momo;
    RelativeLayout rlGocar,rlGocar2;

    LinearLayout historyArea,addMoneyArea;
    ImageView gocarImageView,taxiImageView,bikeImageView,thuexeImageView,washImageView;
    TextView helloVTxt,allUudaiTxt,allNewsTxt;
    RecyclerView uudaiRecyclerView,newsRecyclerView;
    LinearLayout uuDaiArea;

    private KhuyenMaiAdapter khuyenMaiAdapter;
    /**
     * Each map holds string values under the keys set in getUudai. The adapter keeps this same
     * list object, so the callback clears and refills it in place and then notifies the adapter
     * rather than building a new list.
     */
    ArrayList<HashMap<String, String>> listUudai = new ArrayList<>();

    /**
     * Shared with the news adapter in the same way. Entries use the keys set in getNews.
     */
    ArrayList<HashMap<String, String>> listNews = new ArrayList<>();
    private NewsAdapter newsAdapter;

    /**
     * The image slider; onCreateView adds one slide per banner URL.
     */
    private SliderLayout mDemoSlider1;

    ImageView imgBanner1, imgBanner2;
    Button btnDatchuyen1, btnDatchuyen2,btnDatchuyen3;

    /**
     * Use this factory to create the fragment. Both values live only in plain fields; a page the
     * system restores takes them from its host and the stored profile in onCreateView.
     */
    public static ContentFragment newInstance(String userProfileJson, ContentActivity contentActivity) {
        ContentFragment contentFragment = new ContentFragment();
        contentFragment.userProfileJson = userProfileJson;
        contentFragment.contentActivity = contentActivity;
        return contentFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_content, container, false);

        llGocar = (LinearLayout) view.findViewById(R.id.ll_gocar);
        llThuexe = (LinearLayout) view.findViewById(R.id.ll_thuexe);
        llVexe = (LinearLayout) view.findViewById(R.id.ll_limousine);
        ll7Cho = (LinearLayout) view.findViewById(R.id.ll_7cho);
        llMore = (LinearLayout) view.findViewById(R.id.ll_more);
        ll_taikhoan = (LinearLayout) view.findViewById(R.id.ll_taikhoan);
        ll_uudai = (LinearLayout) view.findViewById(R.id.ll_uudai);
        ll_viettelpay = (LinearLayout) view.findViewById(R.id.ll_khuyenmai);
        ll_momo = (LinearLayout) view.findViewById(R.id.ll_momo);
        rlGocar = (RelativeLayout) view.findViewById(R.id.rl_gocar);
        rlGocar2 = (RelativeLayout) view.findViewById(R.id.rl_gocar2);

        historyArea = (LinearLayout) view.findViewById(R.id.historyArea);
        addMoneyArea = (LinearLayout) view.findViewById(R.id.addMoneyArea);
        uuDaiArea = (LinearLayout) view.findViewById(R.id.uuDaiArea);

        gocarImageView = (ImageView) view.findViewById(R.id.gocarImageView);
        taxiImageView = (ImageView) view.findViewById(R.id.taxiImageView);
        bikeImageView = (ImageView) view.findViewById(R.id.bikeImageView);
        thuexeImageView = (ImageView) view.findViewById(R.id.thuexeImageView);
        washImageView = (ImageView) view.findViewById(R.id.washImageView);

        helloVTxt = (TextView) view.findViewById(R.id.helloVTxt);

        uudaiRecyclerView = (RecyclerView) view.findViewById(R.id.uudaiRecyclerView);
        newsRecyclerView = (RecyclerView) view.findViewById(R.id.newsRecyclerView);

        allUudaiTxt = (TextView) view.findViewById(R.id.allUudaiTxt);
        allNewsTxt = (TextView) view.findViewById(R.id.allNewsTxt);

        mDemoSlider1 = (SliderLayout) view.findViewById(R.id.slider1);
        imgBanner1 = (ImageView) view.findViewById(R.id.img_banner1);
        imgBanner2 = (ImageView) view.findViewById(R.id.img_banner2);

        btnDatchuyen1 = (Button) view.findViewById(R.id.btn_datchuyen1);
        btnDatchuyen2 = (Button) view.findViewById(R.id.btn_datchuyen2);
        btnDatchuyen3 = (Button) view.findViewById(R.id.btn_datchuyen3);

        // Every view registered below sends its clicks to onClick, which tells them apart by view
        // id.
        btnDatchuyen1.setOnClickListener(this);
        btnDatchuyen2.setOnClickListener(this);
        btnDatchuyen3.setOnClickListener(this);

        llGocar.setOnClickListener(this);

        llThuexe.setOnClickListener(this);
        llVexe.setOnClickListener(this);
        ll7Cho.setOnClickListener(this);
        llMore.setOnClickListener(this);

        ll_taikhoan.setOnClickListener(this);
        ll_uudai.setOnClickListener(this);
        ll_viettelpay.setOnClickListener(this);
        ll_momo.setOnClickListener(this);

        rlGocar.setOnClickListener(this);
        rlGocar2.setOnClickListener(this);

        historyArea.setOnClickListener(this);
        addMoneyArea.setOnClickListener(this);
        uuDaiArea.setOnClickListener(this);

        gocarImageView.setOnClickListener(this);
        taxiImageView.setOnClickListener(this);
        bikeImageView.setOnClickListener(this);
        thuexeImageView.setOnClickListener(this);
        washImageView.setOnClickListener(this);

        allNewsTxt.setOnClickListener(this);
        allUudaiTxt.setOnClickListener(this);

        // GeneralFunctions is built from the activity, so this cannot happen in newInstance, where
        // no activity is attached yet.
        generalFunc = new GeneralFunctions(getActivity());
        // A page the system restores has neither value from newInstance, so both come from the
        // host and the stored profile.
        contentActivity = (ContentActivity) getActivity();
        // When newInstance passed no profile, the one stored under "User_Profile" is used instead.
        if (userProfileJson.equals("")) {
            userProfileJson = generalFunc.retrieveValue("User_Profile");
        }
        // The greeting is vName and vLastName from the profile JSON, joined by one space.
        helloVTxt.setText(generalFunc.getJsonValue("vName", userProfileJson) + " " + generalFunc.getJsonValue("vLastName", userProfileJson));
        // The wallet figure is shown exactly as the profile JSON holds it, with no formatting.
        MTextView walletamountTxt=(MTextView)view.findViewById(R.id.walletamountTxt);
        walletamountTxt.setText(generalFunc.getJsonValue("user_available_main_wallet",userProfileJson));

        // slider
        SliderLayout.Transformer transformer = SliderLayout.Transformer.Accordion;
        ArrayList<String> list = new ArrayList<>();

        // Picasso shows the banner1 drawable while the image loads and keeps it if the load fails.
        // The second banner below does the same.
        Picasso.with(getContext()).load("https://app.example/webimages/upload/banner/banner2.png")
                .placeholder(R.drawable.banner1)
                .error(R.drawable.banner1)
                .into(imgBanner1);

        Picasso.with(getContext()).load("https://app.example/webimages/upload/banner/banner3.png")
                .placeholder(R.drawable.banner1)
                .error(R.drawable.banner1)
                .into(imgBanner2);

        // List order is slide order: the first URL added is the first slide shown.
        list.add("https://app.example/webimages/upload/banner/banner1.png");
        list.add("https://app.example/webimages/upload/banner/banner2.png");
        list.add("https://app.example/webimages/upload/banner/banner3.png");

        // Images are centre-cropped, and DiskCacheStrategy.NONE stops Glide from keeping them in
        // its disk cache.
        RequestOptions customRoundCenterCropOptions = new RequestOptions();
        customRoundCenterCropOptions.centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);

        // Each URL becomes one TextSliderView with a white background and a progress bar while it
        // loads. The transformer, indicator, animation and duration are set with the same values
        // on each pass, so three URLs end with the same settings as one.
        for (int i = 0; i < list.size(); i++) {
            TextSliderView textSliderView = new TextSliderView(getContext());
            textSliderView
                    .image(list.get(i))
                    .setRequestOption(customRoundCenterCropOptions)
                    .setBackgroundColor(Color.WHITE)
                    .setProgressBarVisible(true);
            mDemoSlider1.addSlider(textSliderView);
            mDemoSlider1.setPresetTransformer(transformer);
            mDemoSlider1.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider1.setCustomAnimation(new DescriptionAnimation());
            mDemoSlider1.setDuration(4000);
        }
        // Both lists start fetching as soon as the view exists. The adapters are attached first on
        // the empty lists, so the RecyclerViews have an adapter before any response arrives.
        setUudaiRecycleView();
        setNewsRecycleView();

        return view;
    }

    /**
     * Attaches the promotion adapter to the shared listUudai, then requests the data that fills
     * it.
     */
    public void setUudaiRecycleView() {
        khuyenMaiAdapter = new KhuyenMaiAdapter(getContext(), listUudai, generalFunc, false, false, this);
        uudaiRecyclerView.setAdapter(khuyenMaiAdapter);
        getUudai(false);
    }

    /**
     * Attaches the news adapter to the shared listNews, then requests its data.
     */
    public void setNewsRecycleView() {
        newsAdapter = new NewsAdapter(getContext(), listNews, generalFunc, false, false, this);
        newsRecyclerView.setAdapter(newsAdapter);
        getNews(false);
    }

    /**
     * Sends type "getUudai" with the member id and app type. The answer arrives later in the
     * listener, so this method returns before the list changes.
     */
    public void getUudai(final boolean isLoadMore) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getUudai");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        ExecuteWebServerUrl executeWebServerUrl = new ExecuteWebServerUrl(getContext(), parameters);
        executeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                // A null or empty response leaves the list and its adapter untouched.
                if (responseString != null && !responseString.equals("")) {
                    // The list is cleared only when checkDataAvail accepts the response. A
                    // response without data keeps the old items on screen.
                    boolean isDataAvail = generalFunc.checkDataAvail(CommonUtilities.action_str, responseString);
                    if (isDataAvail) {

                        // Clearing first makes each successful call replace the list instead of
                        // appending to it.
                        listUudai.clear();

                        String NextPage = generalFunc.getJsonValue("NextPage", responseString);

                        // A missing or empty message array leaves the list empty after the clear
                        // above.
                        JSONArray arr_rides = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        if (arr_rides != null && arr_rides.length() > 0) {
                            for (int i = 0; i < arr_rides.length(); i++) {
                                // Each element is turned back into a string and read field by
                                // field through getJsonValue.
                                JSONObject obj_temp = generalFunc.getJsonObject(arr_rides, i);

                                HashMap<String, String> map = new HashMap<String, String>();

                                // fFarePromo is stored as "fare", tContent as "content" and
                                // tUrlImage as "urlImage". The other fields keep their server
                                // names, which onClicked reads back.
                                map.put("fare", generalFunc.getJsonValue("fFarePromo", obj_temp.toString()));
                                map.put("iPromotionId", generalFunc.getJsonValue("iPromotionId", obj_temp.toString()));
                                map.put("eAction", generalFunc.getJsonValue("eAction", obj_temp.toString()));
                                map.put("content", generalFunc.getJsonValue("tContent", obj_temp.toString()));
                                map.put("urlImage", generalFunc.getJsonValue("tUrlImage", obj_temp.toString()));
                                map.put("tDepscription", generalFunc.getJsonValue("tDepscription", obj_temp.toString()));
                                map.put("tUrlLink", generalFunc.getJsonValue("tUrlLink", obj_temp.toString()));
                                map.put("vButtonText", generalFunc.getJsonValue("vButtonText", obj_temp.toString()));
                                map.put("eButtonAction", generalFunc.getJsonValue("eButtonAction", obj_temp.toString()));
                                map.put("vPhoneCall", generalFunc.getJsonValue("vPhoneCall", obj_temp.toString()));

                                // Entries are added in array order, so adapter position i matches
                                // array index i.
                                listUudai.add(map);
                            }
                        }

                        khuyenMaiAdapter.notifyDataSetChanged();
                    }
                    khuyenMaiAdapter.notifyDataSetChanged();
                }

            }
        });
        // Starts the request. setResponse runs only after the server answers.
        executeWebServerUrl.execute();

    }

    /**
     * Same request and parsing as getUudai, but with type "getNews" and the result going into
     * listNews.
     */
    public void getNews(final boolean isLoadMore) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "getNews");
        parameters.put("iMemberId", generalFunc.getMemberId());
        parameters.put("UserType", CommonUtilities.app_type);
        ExecuteWebServerUrl executeWebServerUrl = new ExecuteWebServerUrl(getContext(), parameters);
        executeWebServerUrl.setDataResponseListener(new ExecuteWebServerUrl.SetDataResponse() {
            @Override
            public void setResponse(String responseString) {

                if (responseString != null && !responseString.equals("")) {
                    boolean isDataAvail = generalFunc.checkDataAvail(CommonUtilities.action_str, responseString);
                    if (isDataAvail) {

                        // As with promotions, the list is replaced only on a response that passes
                        // checkDataAvail.
                        listNews.clear();

                        String NextPage = generalFunc.getJsonValue("NextPage", responseString);

                        JSONArray arr_news = generalFunc.getJsonArray(CommonUtilities.message_str, responseString);

                        if (arr_news != null && arr_news.length() > 0) {
                            for (int i = 0; i < arr_news.length(); i++) {
                                JSONObject obj_temp = generalFunc.getJsonObject(arr_news, i);

                                HashMap<String, String> map = new HashMap<String, String>();

                                // News entries carry iNewId where promotions carry iPromotionId,
                                // and they have no fare.
                                map.put("iNewId", generalFunc.getJsonValue("iNewId", obj_temp.toString()));
                                map.put("eAction", generalFunc.getJsonValue("eAction", obj_temp.toString()));
                                map.put("tUrlLink", generalFunc.getJsonValue("tUrlLink", obj_temp.toString()));
                                map.put("content", generalFunc.getJsonValue("tContent", obj_temp.toString()));
                                map.put("urlImage", generalFunc.getJsonValue("tUrlImage", obj_temp.toString()));
                                map.put("tDepscription", generalFunc.getJsonValue("tDepscription", obj_temp.toString()));
                                map.put("vButtonText", generalFunc.getJsonValue("vButtonText", obj_temp.toString()));
                                map.put("eButtonAction", generalFunc.getJsonValue("eButtonAction", obj_temp.toString()));
                                map.put("vPhoneCall", generalFunc.getJsonValue("vPhoneCall", obj_temp.toString()));

                                listNews.add(map);
                            }
                        }

                        // Tells the news adapter that listNews changed, so it redraws from the
                        // refilled list.
                        newsAdapter.notifyDataSetChanged();
                    }
                    newsAdapter.notifyDataSetChanged();
                }

            }
        });
        // Returns at once; the list changes later, in setResponse.
        executeWebServerUrl.execute();

    }

    @Override
    public void onClick(View view) {
        // Chooses the action from the clicked view's id; several ids share one branch.
        switch (view.getId()) {
            case R.id.ll_more:
                Log.i(TAG, "onClick: ");
                // Opening the extra options is left to the host activity.
                contentActivity.showBottomSheet2();
                break;
            case R.id.rl_gocar2:
            case R.id.rl_gocar:
            case R.id.ll_gocar:
            case R.id.btn_datchuyen1:
            case R.id.btn_datchuyen2:
            case R.id.btn_datchuyen3:
                // Six different views open the same MainActivity with cartype "sieure". The image
                // views further down pick other values, for example "gotaxi", "gobike" or an empty
                // string.
                Intent bMain = new Intent(getContext(), MainActivity.class);
                bMain.putExtra("cartype", "sieure");
                getContext().startActivity(bMain);
                break;
            // Opens MyWalletActivity with the current profile JSON. The ll_momo branch below opens
            // the same screen with the same data.
            case R.id.ll_taikhoan:
                Bundle bundle = new Bundle();
                bundle.putString("UserProfileJson", userProfileJson);
                new StartActProcess(getContext()).startActWithData(MyWalletActivity.class, bundle);
                break;
            case R.id.ll_uudai:
                Bundle bundleuudaiArea = new Bundle();
                bundleuudaiArea.putString("UserProfileJson", userProfileJson);
                new StartActProcess(getContext()).startActWithData(KhuyenMaiActivity.class, bundleuudaiArea);
                break;
            case R.id.ll_momo:
                Bundle bundlemomoArea = new Bundle();
                bundlemomoArea.putString("UserProfileJson", userProfileJson);
                new StartActProcess(getContext()).startActWithData(MyWalletActivity.class, bundlemomoArea);
                break;
            // This id belongs to the view stored in ll_viettelpay. It opens PromotionActivity with
            // no extras.
            case R.id.ll_khuyenmai:
                new StartActProcess(getContext()).startAct(PromotionActivity.class);
                break;
            // Opens VexeActivity with no extras, through the fragment's own startActivity.
            case R.id.ll_limousine:
                Intent vexe = new Intent(getContext(), VexeActivity.class);
                startActivity(vexe);
                break;
            // Passes the profile together with isrestart=false to HistoryActivity.
            case R.id.historyArea:
                Bundle bundleHistory = new Bundle();
                bundleHistory.putString("UserProfileJson", userProfileJson);
                bundleHistory.putBoolean("isrestart", false);
                new StartActProcess(getContext()).startActWithData(HistoryActivity.class, bundleHistory);
                break;
            // Opens MainActivity with cartype "baycho".
            case R.id.ll_7cho:
                Intent b7cho = new Intent(getContext(), MainActivity.class);
                b7cho.putExtra("cartype", "baycho");
                getContext().startActivity(b7cho);
                break;
            // Sends a "triptype" extra of "CarRent" instead of a cartype.
            case R.id.thuexeImageView:
                Intent dDetail4 = new Intent(getContext(), MainActivity.class);
                dDetail4.putExtra("triptype", "CarRent");
                getContext().startActivity(dDetail4);
                break;

            // The host activity handles adding money.
            case R.id.addMoneyArea:
                contentActivity.addMoneyAreaClick();
                break;
            // Opens KhuyenMaiActivity with the profile and isrestart=false, the same as
            // allUudaiTxt below.
            case R.id.uuDaiArea:
                Bundle bundlePromotion = new Bundle();
                bundlePromotion.putString("UserProfileJson", userProfileJson);
                bundlePromotion.putBoolean("isrestart", false);
                new StartActProcess(getContext()).startActWithData(KhuyenMaiActivity.class, bundlePromotion);
                break;
            // Opens MainActivity with cartype "gobike".
            case R.id.bikeImageView:
                Intent bMain2 = new Intent(getContext(), MainActivity.class);
                bMain2.putExtra("cartype", "gobike");
                getContext().startActivity(bMain2);
                break;

            // Opens MainActivity with cartype set to an empty string rather than left out.
            case R.id.gocarImageView:
                Intent bMain3 = new Intent(getContext(), MainActivity.class);
                bMain3.putExtra("cartype", "");
                getContext().startActivity(bMain3);
                break;
            // Opens MainActivity with cartype "gotaxi".
            case R.id.taxiImageView:
                Intent bMain4 = new Intent(getContext(), MainActivity.class);
                bMain4.putExtra("cartype", "gotaxi");
                getContext().startActivity(bMain4);
                break;

            // Opens RuaXeActivity with no extras.
            case R.id.washImageView:
                Intent rua = new Intent(getContext(), RuaXeActivity.class);
                getContext().startActivity(rua);
                break;
            // The "see all" text for promotions opens KhuyenMaiActivity with the profile and
            // isrestart=false.
            case R.id.allUudaiTxt:
                Bundle bundleUudai = new Bundle();
                bundleUudai.putString("UserProfileJson", userProfileJson);
                bundleUudai.putBoolean("isrestart", false);
                new StartActProcess(getContext()).startActWithData(KhuyenMaiActivity.class, bundleUudai);
                break;
            // The "see all" text for news opens NewsActivity with the same two extras.
            case R.id.allNewsTxt:
                Bundle bundleNews = new Bundle();
                bundleNews.putString("UserProfileJson", userProfileJson);
                bundleNews.putBoolean("isrestart", false);
                new StartActProcess(getContext()).startActWithData(NewsActivity.class, bundleNews);
                break;
        }
    }

    /**
     * pos must be a valid index into listUudai as it stands now, and the entry's eAction must not
     * be null, because equals is called on it. For example, eAction "link" with tUrlLink "u" opens
     * WebViewActivity with url "u" and TYPE "OTHER". Any other eAction value opens
     * NotiDetailActivity with the promotion id and button fields.
     */
    @Override
    public void onClicked(int pos) {
        if (listUudai.get(pos).get("eAction").equals("link")) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", listUudai.get(pos).get("tUrlLink"));
            intent.putExtra("TYPE", "OTHER");
            getContext().startActivity(intent);
        } else {
            // The intent is built on the host activity but started through the fragment's
            // startActivity.
            Intent intent = new Intent(contentActivity, NotiDetailActivity.class);

            intent.putExtra("iPromotionId", listUudai.get(pos).get("iPromotionId"));
            // type "promo" sets promotions apart from news, which use "news" with iNewId.
            intent.putExtra("type","promo");
            intent.putExtra("vButtonText", listUudai.get(pos).get("vButtonText"));
            intent.putExtra("eButtonAction", listUudai.get(pos).get("eButtonAction"));
            intent.putExtra("vPhoneCall", listUudai.get(pos).get("vPhoneCall"));
            startActivity(intent);
        }
    }

    /**
     * The news version of onClicked, with the same preconditions on pos and eAction. A "link"
     * entry opens its tUrlLink in WebViewActivity, and any other entry opens NotiDetailActivity
     * with iNewId and type "news".
     */
    @Override
    public void onClickedNews(int pos) {
        if (listNews.get(pos).get("eAction").equals("link")) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", listNews.get(pos).get("tUrlLink"));
            intent.putExtra("TYPE", "OTHER");
            getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(contentActivity, NotiDetailActivity.class);

            // Sends iNewId instead of iPromotionId. The button text, button action and phone
            // fields go along just as they do for promotions.
            intent.putExtra("iNewId", listNews.get(pos).get("iNewId"));
            intent.putExtra("type", "news");
            intent.putExtra("vButtonText", listNews.get(pos).get("vButtonText"));
            intent.putExtra("eButtonAction", listNews.get(pos).get("eButtonAction"));
            intent.putExtra("vPhoneCall", listNews.get(pos).get("vPhoneCall"));
            startActivity(intent);
        }
    }

}
