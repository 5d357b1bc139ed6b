/*
 * Exposes methods that page JavaScript in a WebView can call to open native screens. Each
 * annotated method posts a Runnable to a Handler created during the call, and the Runnable builds
 * an Intent and starts it from the kept Context. getInstance keeps one shared instance and
 * replaces it whenever a different Context asks. isSameSite decides whether a link belongs to the
 * same scheme, host and port as the page.
 */
package com.wellebex.ticket.javascript;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.wellebex.ticket.activity.HomeActivity;
import com.wellebex.ticket.activity.search.BusTicketListActivity;
import com.wellebex.ticket.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.constant.ResponseConstant;
import com.wellebex.ticket.utils.CalendarUtils;
import com.wellebex.ticket.utils.ResponseUtils;

/**
 * 定义一个与JavaScript对应映射的交互接口类，用来与html/JS交互
 */
public class WebViewJavaScriptInterface {

    /**
     * This shared instance keeps a reference to the last Context passed to getInstance.
     */
    private static WebViewJavaScriptInterface instance;

    /**
     * One instance per page: a new Context (another web page) replaces the kept one, so a
     * closed page is not used to start screens.
     */
    public static WebViewJavaScriptInterface getInstance(Context con) {
        // Contexts are compared by identity, so any other Context object, even an equal one,
        // replaces the instance.
        if (instance == null || instance.mContext != con) {
            instance = new WebViewJavaScriptInterface(con);
        }
        return instance;
    }

    /**
     * Whether link is of page's own site (scheme, host, port): only such links load where this
     * bridge is bound.
     */
    public static boolean isSameSite(String link, String page) {
        Uri target = Uri.parse(link), own = Uri.parse(page);
        return target.getHost() != null && target.getHost().equalsIgnoreCase(own.getHost())
                && target.getScheme().equalsIgnoreCase(own.getScheme()) && target.getPort() == own.getPort();
    }

    private Context mContext;
    public WebViewJavaScriptInterface(Context con) {
        this.mContext = con;
    }

    @JavascriptInterface
    public void gotoHomeTicket(){
        // Only public methods marked @JavascriptInterface can be called from page script.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Sends the located city as a go-to-buy-ticket response before going back home.
                ResponseUtils.sendResponeData(mContext, ResponseConstant.RESPONSE_GOTO_BUY_TICKET,
                        MainApplication.getInstance().getLocationCity());
                
                Intent intent = new Intent(mContext, HomeActivity.class);
                // CLEAR_TOP finishes any activities above an existing HomeActivity in the task, so
                // the user returns to that instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });
    }
    
    @JavascriptInterface
    public void gotoBusList(final String startCityName, final String endCityName, final String leaveDate) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, BusTicketListActivity.class);
                intent.putExtra("beginCityName", startCityName);
                intent.putExtra("endCityName", endCityName);
                // The page supplies only city names, so both ids are sent as "0".
                intent.putExtra("beginCityId", "0");
                intent.putExtra("endCityId", "0");
                // The date string is turned into a date value by CalendarUtils.strToDate before it
                // goes into the Intent, so it must be in the format that method parses.
                intent.putExtra("leaveDate", CalendarUtils.strToDate(leaveDate));
                mContext.startActivity(intent);
            }
        });
    }
    
    @JavascriptInterface
    public void gotoTravelDetail(final String scenicId){
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, TouristSpotDetailActivity.class);
                intent.putExtra("scenicId", scenicId);
                mContext.startActivity(intent);
            }
        });
    }
}
