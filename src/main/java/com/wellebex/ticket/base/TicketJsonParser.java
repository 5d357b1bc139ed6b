/*
 * Reads the server's JSON replies for the network layer. A reply whose secure field is 1 carries
 * its content as a hex string, and decrypt turns that back into a JSON object with the
 * application's AES key. All four methods work on the same contentJson of the ResponseEntity, so
 * decrypt's changes are what handle_json_result and handle_json_content read when called
 * afterward, including a removed returnNo on failure. A result counts as success only with
 * returnNo "0000", and returnInfo becomes the response message.
 */
package com.wellebex.ticket.base;

import com.android.pc.ioc.internet.JsonParser;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.AES256Encryption;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.utils.LogUtils;

import org.json.JSONObject;

public class TicketJsonParser extends JsonParser {


    @Override
    public boolean isSecure(ResponseEntity rp) {
        boolean isSecure = false;

        JSONObject jsonObject = rp.getContentJson();
        // Only a secure value of exactly 1 marks the reply as encrypted; 0 or any other value
        // leaves it read as plain JSON.
        int secure = JsonUtils.getInt(jsonObject, "secure");

        if (secure == 1) {
            isSecure = true;
        }

        return isSecure;

    }

    @Override
    public void decrypt(ResponseEntity rp) {

        JSONObject jsonObject = rp.getContentJson();
        try {
            String hexContent = JsonUtils.getStr(jsonObject, "content");

            //取得AES秘钥
            String key = MainApplication.getInstance().getAESKey();

            // The hex content is turned into cipher bytes and the key string into bytes in the
            // platform's default charset; a null key throws NullPointerException here and lands in
            // the catch.
            String decText = AES256Encryption.decrypt(AES256Encryption.hexStringToBytes(hexContent),
                    key.getBytes());

            // An empty or null result leaves the hex string in content and returnNo untouched.
            if (StringUtils.isStrNotEmpty(decText)) {
                JSONObject decJson = new JSONObject(decText);
                jsonObject.put("content",decJson);
            }

            LogUtils.getInstance().response(rp.getContext(),"=============响应结果==============");
            LogUtils.getInstance().response(rp.getContext(),"请求地址：" + rp.getUrl());
            LogUtils.getInstance().response(rp.getContext(),"解密后响应结果：" + jsonObject.toString(4));
            // Writing the object back lets the result and content handlers read the decrypted
            // content.
            rp.setContentJson(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            // A content that can't be decrypted or read makes the reply a failure: without
            // returnNo, handle_json_result reports it as one, with this message.
            jsonObject.remove("returnNo");
            JsonUtils.put(jsonObject, "returnInfo", "数据解析失败");
        }
    }

    @Override
    public boolean handle_json_result(ResponseEntity rp) {
        boolean isSuccess = false;
        JSONObject jsonObject = rp.getContentJson();

        // Success needs returnNo exactly "0000": "0001", or a missing returnNo as decrypt leaves
        // it on failure, gives false.
        if (JsonUtils.getStr(jsonObject, "returnNo") != null) {
            if (JsonUtils.getStr(jsonObject, "returnNo").equals("0000")) {
                isSuccess = true;
            }
        }

        LogUtils.getInstance().response(rp.getContext(),"returnNo结果：" + JsonUtils.getStr(jsonObject, "returnNo"));

        //将后台返回的信息添加的响应实体类之中
        rp.setMessage(JsonUtils.getStr(jsonObject, "returnInfo"));

        return isSuccess;
    }

    @Override
    public JSONObject handle_json_content(ResponseEntity rp) {
        JSONObject jsonObject = rp.getContentJson();
        JSONObject result = JsonUtils.getJson(jsonObject,"content");

        // Logging can throw JSONException from toString(4); it is caught so the already-read
        // result is still returned.
        try {
            if(JsonUtils.getJson(jsonObject,"content")!=null){
                LogUtils.getInstance().response(rp.getContext(),"完整响应结果："+JsonUtils.getJson(jsonObject,"content").toString(4));
            }else{
                LogUtils.getInstance().response(rp.getContext(),"完整响应结果：content为null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
