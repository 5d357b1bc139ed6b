/*
 * Edits one profile field, chosen by the int passed as data: name, gender, ID type, ID number or
 * email. init() stores that int in mType, and initView() shows either a text box or a list. The
 * list is filled by a dictionary request whose reply marks the current value. Tapping a list row
 * records its code in dictCode, and the title-bar confirm button runs check(), which validates the
 * input for the current mode and builds the update content. requestUserDetailEdit() posts it with
 * mType as the response key, so success() finishes the screen on any non-dictionary success and,
 * for a name, broadcasts the new value.
 */
package com.wellebex.ticket.activity.user;

import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.edittext.ClearEditText;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.DictionaryConstant;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.constant.ResponseConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.DictionaryData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.UserData;
import com.wellebex.ticket.utils.ResponseUtils;
import com.wellebex.ticket.view.holder.DictionaryViewHolder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：【个人中心】-个人信息编辑页面
 */
@InjectLayer(R.layout.activity_user_detail_edit)
public class UserDetailEditActivity extends TicketBaseActivity
{
    /**
     * Holds -1 until init() copies the passed type; it selects both the layout in initView() and
     * the field that check() sends.
     */
    private int mType = -1;

    /** 数据列表 */
    private ArrayList<Object> dictionaryList;

    /** 列表视图 */
    @InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"))
    ListView user_detail_edit_listview;

    /** 编辑框 */
    @InjectView
    ClearEditText user_detail_edit_text;

    /** 用户数据 */
    private UserData mUserData;

    /** 旧的字典码 */
    private String dictOldCode = "";

    /** 字典码 */
    private String dictCode = "";

    /** 数据列表适配器 */
    private LazyAdapter<?, ?> adapter;

    /**
     * The data parameter is compared against the HttpConstant edit keys in initView(); any other
     * value leaves both views as the layout defines them, and check() then sends only the user id.
     */
    @InjectInit
    public void init(@InjectParam("data") int type)
    {
        mType = type;
        Navigation.setBack(mThis);
        // The confirm button in the title bar is the only caller of check().
        Navigation.registerOther(mThis, "确认", confirmClick);

        // The fallback empty UserData serves initView(), and check() when MainApplication holds no
        // user; otherwise check() reads MainApplication's copy again.
        if (MainApplication.getInstance().getUserData() != null)
        {
            mUserData = MainApplication.getInstance().getUserData();
        }
        else
        {
            mUserData = new UserData();
        }

        //初始化界面
        initView();
    }

    /**
     * 根据type初始化界面
     */
    private void initView()
    {
        /** 更新姓名 */
        if (mType == HttpConstant.REQUEST_SUCCESS_USER_NAME)
        {
            Navigation.setTitle(mThis, "姓名");
            changeView(false);
            user_detail_edit_text.setHint(getResources().getString(R.string.user_name_hint));
            // Name input is capped at 30 characters; the other text modes get no length limit
            // here.
            InputFilter[] filter =
            { new InputFilter.LengthFilter(30) };
            user_detail_edit_text.setFilters(filter);
        }
        /** 更新性别 */
        else if (mType == HttpConstant.REQUEST_SUCCESS_USER_GENDER)
        {
            Navigation.setTitle(mThis, "性别");
            // The current code is kept so the dictionary reply can pre-mark the matching row.
            dictOldCode = mUserData.getGender();
            // changeView(true) must run before requestDictionary(), because it creates
            // dictionaryList and the adapter that success() fills.
            changeView(true);
            requestDictionary(DictionaryConstant.DICTIONARY_GENDER);
        }
        /** 更新证件类型 */
        else if (mType == HttpConstant.REQUEST_SUCCESS_USER_IDTYPE)
        {
            Navigation.setTitle(mThis, "证件类型");
            dictOldCode = mUserData.getIdType();
            changeView(true);
            requestDictionary(DictionaryConstant.DICTIONARY_IDTYPE);
        }
        /** 更新证件号码 */
        else if (mType == HttpConstant.REQUEST_SUCCESS_USER_IDCODE)
        {
            Navigation.setTitle(mThis, "证件号");
            changeView(false);
            user_detail_edit_text.setHint(getResources().getString(R.string.user_idcode_hint));
        }
        /** 更新邮箱地址 */
        else if (mType == HttpConstant.REQUEST_SUCCESS_USER_EMAIL)
        {
            Navigation.setTitle(mThis, "邮箱地址");
            changeView(false);
            user_detail_edit_text.setHint(getResources().getString(R.string.user_email_hint));
        }

    }

    /**
     * 是否要显示列表控件
     * 
     * @param isListView true：显示列表 ，false：显示编辑框
     */
    @SuppressWarnings("unchecked")
    private void changeView(boolean isListView)
    {
        if (isListView)
        {
            user_detail_edit_listview.setVisibility(View.VISIBLE);
            user_detail_edit_text.setVisibility(View.GONE);
            // A new list on each call; success() appends to this instance and notifies this
            // adapter.
            dictionaryList = new ArrayList<Object>();
            adapter = LazyAdapter.createAdapter(user_detail_edit_listview, dictionaryList, DictionaryViewHolder.class);
            user_detail_edit_listview.setAdapter(adapter);
        }
        else
        {
            user_detail_edit_listview.setVisibility(View.GONE);
            user_detail_edit_text.setVisibility(View.VISIBLE);
        }
    }

    /** 列表项点击事件 */
    public void itemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // dictCode holds the code of the last tapped row. It stays empty until a row is tapped,
        // even when the reply pre-marked the current value, and in that case check() asks for a
        // choice.
        DictionaryData dictionaryData = (DictionaryData) parent.getItemAtPosition(position);
        dictCode = dictionaryData.getDictCode();

        /**
         * 判断列表是否有选中项目,取消列表选中项目，并将选中项目在列表中显示
         */
        int count = user_detail_edit_listview.getChildCount();
        // Only rows currently on screen are child views, so only their checkmarks are cleared.
        for (int i = 0; i < count; i++)
        {
            CheckedTextView checkedTextView = (CheckedTextView) parent.getChildAt(i).findViewById(R.id.user_detail_edit_item);
            checkedTextView.setChecked(false);
        }
        // 子视图下标相对于第一个可见项
        CheckedTextView checkedTextView = (CheckedTextView) parent.getChildAt(position - parent.getFirstVisiblePosition()).findViewById(R.id.user_detail_edit_item);
        // With first visible position 3 and a tap on position 5, child index 2 is checked.
        checkedTextView.setChecked(true);
    }

    /**
     * Kept as a field so success() can broadcast the submitted name once the reply arrives.
     */
    private String inputText = "";

    private View.OnClickListener confirmClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            check();
        }
    };

    private void check()
    {
        // The text is read in every mode, but only name, ID number and email use it.
        inputText = user_detail_edit_text.getText().toString();
        JSONObject content = new JSONObject();
        // Prefers MainApplication's current user and falls back to mUserData.
        UserData userData = MainApplication.getInstance().getUserData() != null ? MainApplication.getInstance().getUserData() : mUserData;
        int userId = userData.getUserId();
        try
        {
            content.put("userId", userId);
            /** 姓名 */
            if (mType == HttpConstant.REQUEST_SUCCESS_USER_NAME)
            {
                if (StringUtils.isStrNotEmpty(inputText))
                {
                    content.put("userName", inputText);
                }
                else
                {
                    AppMessageUtils.showAlert(mThis, "请输入姓名");
                    return;
                }
            }
            /** 性别 */
            else if (mType == HttpConstant.REQUEST_SUCCESS_USER_GENDER)
            {
                // For gender and ID type the value comes from dictCode set by itemClick, not from
                // the text box.
                if (StringUtils.isStrNotEmpty(dictCode))
                {
                    if (StringUtils.isStrNotEmpty(dictCode))
                    {
                        content.put("gender", dictCode);
                    }
                }
                else
                {
                    AppMessageUtils.showAlert(mThis, "请选择性别");
                    return;
                }
            }
            /** 证件类型 */
            else if (mType == HttpConstant.REQUEST_SUCCESS_USER_IDTYPE)
            {
                if (StringUtils.isStrNotEmpty(dictCode))
                {
                    if (StringUtils.isStrNotEmpty(dictCode))
                    {
                        content.put("idType", dictCode);
                    }
                }
                else
                {
                    AppMessageUtils.showAlert(mThis, "请选择证件类型");
                    return;
                }
            }
            /** 证件号码 */
            else if (mType == HttpConstant.REQUEST_SUCCESS_USER_IDCODE)
            {
                if (StringUtils.isStrNotEmpty(inputText))
                {
                    //证件类型
                    String idType = userData.getIdType();
                    // The ID number is sent together with the type already stored for the user.
                    content.put("idType", idType);
                    //证件号
                    content.put("idCode", inputText);
                }
                else
                {
                    AppMessageUtils.showAlert(mThis, "请输入证件号码");
                    return;
                }
            }
            /** 邮箱地址 */
            else if (mType == HttpConstant.REQUEST_SUCCESS_USER_EMAIL)
            {
                if (StringUtils.isStrNotEmpty(inputText))
                {
                    content.put("email", inputText);
                }
                else
                {
                    AppMessageUtils.showAlert(mThis, "请输入邮箱地址");
                    return;
                }
            }

        }
        catch (JSONException e)
        {
            // A JSONException is only printed; the partly built content is still sent.
            e.printStackTrace();
        }
        // Reached only when the current mode's check passed; each failed check returns before this
        // call.
        requestUserDetailEdit(content);
    }

    /**
     * 根据pCode获取字典项,与客户端交互
     * 
     * @param pCode 字典项编码
     */
    private void requestDictionary(String pCode)
    {
        HttpRequestData httpData = new HttpRequestData();
        JSONObject obj = new JSONObject();
        JSONObject content = new JSONObject();
        try
        {
            content.put("pCode", pCode);
            obj.put("content", content);
            obj.put("common", httpData.toJson());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The REQUEST_SUCCESS_DICTIONARY key routes the reply to the list-filling branch of
        // success().
        RequestConfig conf = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/sys/dictionaryListByItemCode.htm", obj);
        conf.setBeanClass(DictionaryData.class);
        conf.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DICTIONARY);
        RequestEntity.sendRequest(conf);
    }

    /**
     * 连接用户信息修改接口上传用户信息，与客户端交互
     * 
     * @param content 用户id,【姓名】、【性别】、【证件类型】、【证件号码】或【邮箱地址】
     */
    private void requestUserDetailEdit(JSONObject content)
    {

        HttpRequestData httpData = new HttpRequestData();
        JSONObject obj = new JSONObject();
        try
        {
            obj.put("content", content);
            obj.put("common", httpData.toJson());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // mType is passed as the request key, so success() sees the edit type again and takes its
        // finishing branch.
        RequestEntity.sendRequest(this, obj, mType, HttpConstant.SERVICE_VER + "/user/updateInfoById.htm", this);
    }

    @InjectHttpOk
    private void success(ResponseEntity r)
    {
        if (r != null)
        {
            if (r.isSuccessResult())
            {
                /**
                 * 获得服务端返回的type类型
                 */
                int type = r.getConfig().getKey();

                /** 获取字典列表 */
                if (type == HttpConstant.REQUEST_SUCCESS_DICTIONARY)
                {
                    if (r.getObject() != null)
                    {
                        @SuppressWarnings("unchecked")
                        ArrayList<DictionaryData> dictionaryDataList = (ArrayList<DictionaryData>) r.getObject();
                        for (int i = 0; i < dictionaryDataList.size(); i++)
                        {
                            DictionaryData dictionaryData = dictionaryDataList.get(i);
                            // Marks each row whose code equals the value the user had when the
                            // screen opened.
                            if (dictOldCode.equals(dictionaryData.getDictCode()))
                            {
                                dictionaryData.setSelected(true);
                            }
                            dictionaryList.add(dictionaryData);
                        }
                        // Items were appended to the dictionaryList created in changeView(), which
                        // this adapter already holds.
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    if (type == HttpConstant.REQUEST_SUCCESS_USER_NAME)
                    {
                        // Only a name change is broadcast, and it carries the text the user
                        // submitted.
                        ResponseUtils.sendResponeData(mThis, ResponseConstant.RESPONSE_CHANGE_NAME, inputText);
                    }
                    // Any other successful update just closes the screen; UserDetailActivity
                    // reloads the profile when it resumes.
                    finish();
                }
            }
            else
            {
                // A business failure keeps the screen open with the server's message so the user
                // can try again.
                AppMessageUtils.showAlert(mThis, r.getMessage());
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity r)
    {
        // The dictionary and update requests share this one error message.
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }
}
