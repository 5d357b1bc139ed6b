/*
 * Shows one paged coupon list whose coupon status comes from the fragment arguments. It loads from
 * the server the first time the fragment becomes visible and again on pull gestures. Requests go
 * through requestCouponList, which tags each config with a REQUEST_ constant; the injected success
 * and failed handlers switch on that tag to replace the list, append to it, or re-request from
 * page one. pullToRefresh and the handlers share currentPage and totalPage, and both handlers move
 * the page back after a failed load-more. Each handler ends by completing both pull indicators.
 */
package com.wellebex.ticket.fragment.coupon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBefore;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.coupon.CouponRuleActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.TicketBaseSupportFragment;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.CouponData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.view.holder.CouponListViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.fragment_coupon_list)
public class CouponListFragment extends TicketBaseSupportFragment {

    /**
     * Argument key for the coupon type; setUserVisibleHint reads the same value as a literal
     * string.
     */
    private static final String COUPON_TYPE = "coupon_type";
    /**
     * Coupon status sent as couponStatus; in success, types 2 and 3 also relabel every returned
     * item. It is re-read from the arguments on each visibility change.
     */
    private int type;
    private boolean mHasLoadedOnce = false;

    /**
     * One-based page last requested; a pull-up advances it before sending and a failed load-more
     * moves it back.
     */
    private int currentPage = 1;
    private final int pageSize = 5;//每次加载的数
    /**
     * Stays large until the first successful response overwrites it with pageTotal, so pull-ups
     * before then are not blocked.
     */
    private int totalPage = 1000;
    private ArrayList<CouponData> couponListDatas = new ArrayList<>();
    private LazyAdapter<?, ?> adapter;

    /**
     * Used only to post the first-load task onto the main thread and to re-post it while views are
     * missing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @InjectView(down = true, pull = true)
    ListView coupon_list_lv;
    @InjectView
    LinearLayout coupon_list_empty_layout;
    @InjectView
    RelativeLayout coupon_list_content_rl;

    /**
     * Clicks go to click(), which opens the rules screen; success shows this row only after a
     * non-null refresh result.
     */
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
    RelativeLayout cupon_list_use_rule_rl;


    /**
     * Stores the coupon type in the arguments; setUserVisibleHint reads those arguments without a
     * null check.
     */
    public static CouponListFragment getInstance(int type) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(COUPON_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @InjectBefore
    public void initBefore() {
        // Sets the pull animation on the shared PullToRefreshManager before injection runs.
        PullToRefreshManager.getInstance().setPullResource(R.anim.loading_top);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read on every visibility change before any request is posted, so the request body
        // carries the argument's type.
        type=getArguments().getInt("coupon_type");

        if (isVisibleToUser && !mHasLoadedOnce) { //可见&&首次进入
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // With SECURE_SHOWPROGRESS_VIEW, requestCouponList uses coupon_list_content_rl and
                    // coupon_list_empty_layout, so the request waits until injection has set them:
                    // the task posts itself again, leaving the main thread free for the injection.
                    if (coupon_list_content_rl == null) {
                        handler.postDelayed(this, 10);
                        return;
                    }
                    // Skipped when the list already has items, so a later visible callback does
                    // not reload a filled list.
                    if (couponListDatas.size() == 0) {
                        requestCouponList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
                    }
                }
            });
        }
    }

    @InjectInit
    private void init() {
        // The adapter is built over couponListDatas, which success clears or appends to and then
        // calls notifyDataSetChanged on this adapter.
        adapter = LazyAdapter.createAdapter(coupon_list_lv, couponListDatas, CouponListViewHolder.class);
        adapter.setTag(type);
        coupon_list_lv.setAdapter(adapter);
    }

    public void click(View view) {
        if (view == cupon_list_use_rule_rl) {
            openActivity(CouponRuleActivity.class, null);
        }

    }


    /**
     * refresh is one of the REQUEST_ constants; success switches on the config key against the
     * same constants. SECURE_SHOWPROGRESS_VIEW also attaches the content view and hides the empty
     * layout; the pull actions pass SECURE_UNSHOWPROGRESS and leave it as is.
     */
    private void requestCouponList(int refresh, int loading) {
        // common carries the shared request fields from HttpRequestData; content carries the
        // paging query, for example currentPage 2 with pageSize 5 asks for the second block of
        // five.
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();//请求参数
        JSONObject content = new JSONObject();

        try {
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            content.put("couponStatus", type + "");//1获取未使用列表，2获取已使用列表，3获取已过期列表
            content.put("currentPage", currentPage);
            content.put("pageSize", pageSize);

            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The config names this fragment as the object for the response and maps the couponList
        // array under content to CouponData beans.
        RequestConfig config = new RequestConfig(mParent, loading, "/user/couponListById.htm", json);
        config.setObject(this);
        config.setBeanClass(CouponData.class);
        Map<Class<?>, String> map = new HashMap<Class<?>, String>();
        map.put(CouponData.class, "content/couponList");
        config.setxPath(map);
        config.setHttpConstant(refresh);
        if(loading==RequestConstant.SECURE_SHOWPROGRESS_VIEW) {
            config.setView(coupon_list_content_rl);
            coupon_list_empty_layout.setVisibility(View.GONE);
        }
        RequestEntity.sendRequest(config);
    }


    @InjectHttpOk
    private void success(ResponseEntity entity) {
        // A null entity is reported as a service error, and both pull indicators are completed
        // too.
        if (entity == null) {
            AppMessageUtils.showAlert(getActivity(), getString(R.string.service_error));
            PullToRefreshManager.getInstance().onHeaderRefreshComplete();
            PullToRefreshManager.getInstance().onFooterRefreshComplete();
        } else {
            if (entity.isSuccessResult()) {
                JSONObject contentObject = JsonUtils.getJson(entity.getContentJson(), "content");
                // pageTotal from the content object bounds later pull-ups; it is taken from every
                // successful response, whatever its key.
                totalPage = JsonUtils.getInt(contentObject, "pageTotal");
                int key = entity.getConfig().getKey();
                switch (key) {
                    case REQUEST_REFRESH:
                        // A refresh replaces the whole list. For the used and expired tabs, each
                        // item's status code and label are overwritten to match the tab before it
                        // is shown.
                        ArrayList<CouponData> ms = (ArrayList<CouponData>) entity.getObject();
                        if (ms != null) {
                            if(type==2){//已使用
                                for(int j=0;j<ms.size();j++){
                                    ms.get(j).setStatus("2");
                                    ms.get(j).setStatusValue("已使用");
                                }
                            }
                            if(type==3){//已失效
                                for(int j=0;j<ms.size();j++){
                                    ms.get(j).setStatus("3");
                                    ms.get(j).setStatusValue("已失效");
                                }
                            }
                            couponListDatas.clear();
                            couponListDatas.addAll(ms);
                            adapter.notifyDataSetChanged();
                            cupon_list_use_rule_rl.setVisibility(View.VISIBLE);
                        }else {
                            couponListDatas.clear();
                            adapter.notifyDataSetChanged();
                            cupon_list_use_rule_rl.setVisibility(View.GONE);
                        }

                        // The empty layout follows the final size, so a non-null but empty list
                        // also shows it.
                        if(couponListDatas.size()==0){
                            coupon_list_empty_layout.setVisibility(View.VISIBLE);
                        }else{
                            coupon_list_empty_layout.setVisibility(View.GONE);
                        }
                        break;
                    case REQUEST_MORE:
                        // Load-more appends; a null result leaves both the list and currentPage as
                        // they are.
                        ArrayList<CouponData> more = (ArrayList<CouponData>) entity.getObject();
                        if (more != null) {
                            couponListDatas.addAll(more);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case REQUEST_CANCEL:
                        // Cancel restarts from page one with the progress view: for example, page
                        // 3 goes back to 1 and the list is replaced by the refresh result.
                        currentPage=1;
                        requestCouponList(REQUEST_REFRESH,RequestConstant.SECURE_SHOWPROGRESS_VIEW);
                        break;
                }

            } else {
                // A failed result shows the server's message, and a failed load-more takes its
                // page back. The indicators are still completed below.
                AppMessageUtils.showAlert(getActivity(), entity.getMessage());
                if (entity.getConfig().getKey() == REQUEST_MORE) {
                    currentPage--;
                }
            }
            PullToRefreshManager.getInstance().onHeaderRefreshComplete();
            PullToRefreshManager.getInstance().onFooterRefreshComplete();
        }
    }


    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        // Network errors show a fixed message rather than the server's.
        AppMessageUtils.showAlert(getActivity(), getString(R.string.network_connect_error));
        // A failed load-more takes its page back, so the next pull-up asks for it again.
        if (entity.getConfig().getKey() == REQUEST_MORE) {
            currentPage--;
        }
        PullToRefreshManager.getInstance().onHeaderRefreshComplete();
        PullToRefreshManager.getInstance().onFooterRefreshComplete();
    }


    /**
     * Keys passed to setHttpConstant and read back through getConfig().getKey() in the handlers.
     */
    private final static int REQUEST_REFRESH = 1;
    private final static int REQUEST_MORE = 2;
    private final static int REQUEST_PAY = 3;
    private final static int REQUEST_CANCEL = 4;

    @InjectPullRefresh
    private void pullToRefresh(int loadMode) {
        switch (loadMode) {
            case 1://上拉加载更多
                // Compares the page before the increment. With currentPage 2 and totalPage 3, 2 <
                // 3, so page 3 is requested; at currentPage 3 the footer is closed with a no-more
                // notice instead.
                if(currentPage++<totalPage) {
                    requestCouponList(REQUEST_MORE, RequestConstant.SECURE_UNSHOWPROGRESS);
                }else{
                    PullToRefreshManager.getInstance().onFooterRefreshComplete();
                    AppMessageUtils.showInfo(getActivity(), "没有更多了");
                }
                break;
            case 2://下拉刷新
                // Pull-down resets paging and replaces the list without the progress view, so the
                // content view and empty layout are left for success to set.
                currentPage=1;
                requestCouponList(REQUEST_REFRESH, RequestConstant.SECURE_UNSHOWPROGRESS);
                break;
        }
    }

}
