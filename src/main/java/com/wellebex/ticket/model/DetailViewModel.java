/*
 * Sends one detail request when it is constructed and passes the result to a BaseCustom. The
 * constructor stores the config and the context, runs baseCustom.init, and then calls
 * requestDetail. requestDetail wraps the request JSON as "content" next to a "common" block from
 * HttpRequestData, attaches this model to the config and sends it through RequestEntity. The
 * annotated success method handles three outcomes: no entity, a successful result and a failed
 * result. The annotated failed method passes errors to baseCustom.error.
 */
package com.wellebex.ticket.model;

import android.content.Context;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.model.custom.BaseCustom;
import com.wellebex.ticket.object.HttpRequestData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情获取Model
 * 
 */
public class DetailViewModel {

    private Context context;
    private BaseCustom baseCustom;
    private RequestConfig config;
    
    private JSONObject content = new JSONObject();

    /**
     * 详情获取Model构造函数
     * 
     * @param context
     * @param requestConfig
     *            网络请求配置参数
     * @param baseCustom
     *            列表定制类
     */
    public DetailViewModel(Context context, RequestConfig requestConfig, BaseCustom baseCustom) {
        this.context = context;
        this.config = requestConfig;
        this.baseCustom = baseCustom;
        // The config's own JSON is saved here as the body, because requestDetail later replaces
        // the config's JSON with the wrapped envelope.
        this.content = requestConfig.getJsonData();
        init();
        requestDetail();
    }

    private void init() {
        this.baseCustom.init();
    }
    
    /**
     * This overload replaces the given config's JSON with the envelope. Example: {"id":1} becomes
     * {"content":{"id":1},"common":{...}}. Sending the same config a second time would put that
     * whole envelope under "content".
     */
    public void requestDetail(RequestConfig requestConfig){
        HttpRequestData data = new HttpRequestData();
        JSONObject json = new JSONObject();
        try {
            json.put("content", requestConfig.getJsonData());
            json.put("common", data.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestConfig.setJsonData(json);
        // This model travels with the request. Its @InjectHttpOk and @InjectHttpErr methods below
        // handle the reply.
        requestConfig.setObject(this);
        RequestEntity.sendRequest(requestConfig);
    }

    /**
     * 请求详情接口
     */
    private void requestDetail() {
        HttpRequestData data = new HttpRequestData();
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.put("common", data.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        config.setJsonData(json);
        config.setObject(this);
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    public void success(ResponseEntity responseEntity) {
        // A null entity goes to noentity with the context, not to failed.
        if (responseEntity == null) {
            baseCustom.noentity(context);
        } else {
            if (responseEntity.isSuccessResult()) {
                baseCustom.success(responseEntity);
            } else {
                baseCustom.failed(responseEntity);
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity responseEntity) {
        baseCustom.error(responseEntity);
    }
}
