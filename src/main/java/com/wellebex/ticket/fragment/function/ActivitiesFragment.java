/*
 * Shows the activities notice list through PageListViewModel, with a frame-animation loading image
 * and three tappable panels for no data, no network and request failure. initActiveList is the
 * public entry point and requests only while no rows are held. requestActiveList starts the
 * animation and builds a new view model with a fresh list and a listener. The listener callbacks
 * stop the animation, and a failure with an empty list shows the failed panel, which, like the
 * other panels, retries through click. isLoading keeps repeated start or stop calls from running
 * twice.
 */
package com.wellebex.ticket.fragment.function;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.util.Handler_Network;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.webview.WebViewDetailActivity;
import com.wellebex.ticket.base.TicketBaseSupportFragment;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.model.PageListViewModel;
import com.wellebex.ticket.object.ActivitiesData;
import com.wellebex.ticket.object.RescData;
import com.wellebex.ticket.view.holder.ActivitiesListViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多-活动
 */

@InjectLayer(R.layout.fragment_newui_activities)
public class ActivitiesFragment extends TicketBaseSupportFragment {

    /**
     * Item taps go to itemClick.
     */
    @InjectView(binders = @InjectBinder(listeners = OnItemClick.class,method ="itemClick"),down = true,pull = false)
    ListView activities_listview;

    @InjectView
    RelativeLayout activities_content_layout;

    /**
     * Replaced by a new empty list on each requestActiveList call and handed to the view model.
     */
    private List<ActivitiesData> activitiesList;
    private PageListViewModel<ActivitiesData> pageListViewModel;

    @InjectView(binders = @InjectBinder(listeners = OnClick.class,method ="click"))
    LinearLayout activities_list_no_data;
    @InjectView
    ImageView activities_list_loading;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class,method ="click"))
    LinearLayout activities_list_net_error;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class,method ="click"))
    LinearLayout activities_list_net_failed;

    /**
     * Taken from the loading image's background in init; requestLoading starts and stops it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Changes only when the animation actually starts or stops, so repeated calls with the same
     * flag do nothing.
     */
    private boolean isLoading = false;



    @InjectBefore
    public void initBefore() {
        PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
    }

    @InjectInit
    public void init(){
        // The loading image's background must be an AnimationDrawable, or this cast fails.
        animationDrawable = (AnimationDrawable)activities_list_loading.getBackground();
    }

    public void initActiveList(){
        // Requests only when no model exists or it holds no rows, so calling this again after a
        // load does nothing.
        if (pageListViewModel == null ||
                pageListViewModel.getDataList() == null || pageListViewModel.getDataList().size() <= 0) {
            if (Handler_Network.isNetworkAvailable(mParent)) {
                requestActiveList();
            } else {
                // These views may not be injected yet, so the offline panel is switched only when
                // both exist.
                if (activities_list_net_failed != null && activities_list_net_error != null) {
                    activities_list_net_failed.setVisibility(View.GONE);
                    activities_list_net_error.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * 请求活动列表
     */
    private void requestActiveList() {
        // Starts the animation before the model is created; the listener's callbacks stop it.
        requestLoading(true);
        activitiesList = new ArrayList<ActivitiesData>();
        JSONObject content = getRequestContent();
        // The request content holds only the activeList key, and the content layout is passed to
        // the config as its view.
        RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/sys/noticeList.htm", content);
        config.setBeanClass(ActivitiesData.class);
        config.setView(activities_content_layout);
        pageListViewModel = new PageListViewModel<ActivitiesData>(mParent,
                activities_listview, activities_list_no_data, ActivitiesListViewHolder.class, config, activitiesList, listener);
    }

    public void itemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Only items whose isDetail is "1" open a detail page, which is built from the item's own
        // JSON.
        ActivitiesData data = (ActivitiesData) parent.getItemAtPosition(pos);
        if (data.getIsDetail().equals("1")) {
            RescData resc = new RescData(data.toJson());
            openActivity(WebViewDetailActivity.class,resc );
        }
    }

    public void click (View view) {
        // Any of the three panels retries: the first time through a full request, and later
        // through the model's refresh with the animation restarted.
        if (view == activities_list_no_data || view == activities_list_net_error || view == activities_list_net_failed) {
            if (pageListViewModel == null) {
                requestActiveList();
            } else {
                pageListViewModel.refresh(true);
                requestLoading(true);
            }
        }
    }

    private JSONObject getRequestContent() {
        JSONObject content = new JSONObject();
        try {
            content.put("key", "activeList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    private PageListViewModel.ViewModelListener listener = new PageListViewModel.ViewModelListener() {
        @Override
        public void request(boolean first) {

        }

        @Override
        public void noentity(Context context) {
            requestLoading(false);
        }

        @Override
        public void success(ResponseEntity entity) {
            requestLoading(false);
        }

        @Override
        public void failed(ResponseEntity entity) {
            requestLoading(false);
            // The failure panel appears only when nothing is listed, so rows that are already
            // loaded stay on screen without it.
            List<ActivitiesData> list = pageListViewModel.getDataList();
            if(list == null || list.size() <= 0) {
                activities_list_net_failed.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void error(ResponseEntity entity) {
            requestLoading(false);
        }
    };

    /**
     *
     * 启动停止 帧动画
     * @param loading true 启动, false 停止
     */
    private void requestLoading(boolean loading) {
        // Starting hides the three status panels and shows the loading image; stopping hides the
        // image but leaves the panels as they are.
        if (loading) {
            if (!isLoading) {
                if (activities_list_loading != null)
                    activities_list_loading.setVisibility(View.VISIBLE);
                if (activities_list_no_data != null)
                    activities_list_no_data.setVisibility(View.INVISIBLE);
                if (activities_list_net_error != null)
                    activities_list_net_error.setVisibility(View.GONE);
                if (activities_list_net_failed != null)
                    activities_list_net_failed.setVisibility(View.GONE);
                if (animationDrawable != null) {
                    animationDrawable.start();
                    isLoading = true;
                }
            }
        } else {
            if (isLoading) {
                if (activities_list_loading != null)
                    activities_list_loading.setVisibility(View.INVISIBLE);
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    isLoading = false;
                }
            }
        }
    }

}
