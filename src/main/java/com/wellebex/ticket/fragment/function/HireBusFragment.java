/*
 * Collects a charter-bus request from a form and submits it. The injection framework binds the
 * views and routes taps on the two date fields, the two place fields and the submit button to
 * click(). Those taps either open a picker, whose callback writes into the shared fields
 * startDate, endDate, provice, city, district and the wheel-position arrays, or run
 * checkDataComplete and then requestHirebus. requestHirebus reads both the form text and that
 * picker state to build the JSON body. The reply comes back through success or failed.
 */
package com.wellebex.ticket.fragment.function;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.slidedatetimepicker.SlideDateTimeListener;
import com.android.ui.widget.slidedatetimepicker.SlideDateTimePicker;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.TicketBaseSupportFragment;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.OrderListData;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.utils.EmojiUtils;
import com.wellebex.ticket.view.dialog.PlacesPickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.fragment_newui_hire_bus)
public class HireBusFragment extends TicketBaseSupportFragment {
    @InjectView
    TextView hirebus_title_tv;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    EditText hirebus_start_date_et;
    @InjectView
    RadioGroup hirebus_type_rg;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    EditText hirebus_pick_start_place_et;
    @InjectView
    EditText hirebus_start_location_et;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    EditText hirebus_end_date_et;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    EditText hirebus_pick_end_place_et;
    @InjectView
    EditText hirebus_end_location_et;
    @InjectView
    EditText hirebus_scheduling_et;
    @InjectView
    EditText hirebus_adult_number_et;
    @InjectView
    EditText hirebus_child_number_et;
    @InjectView
    EditText hirebus_username_et;
    @InjectView
    EditText hirebus_phone_et;
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    Button hirebus_submit_bt;

    /**
     * The picker text has no seconds, so requestHirebus appends ":00"; a field showing "08:30" is
     * sent as "08:30:00".
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Both dates are changed in place by the picker callback (setTime), never reassigned, which is
     * how showTimePicker can update the field it is handed. They start at construction time, so
     * validation first requires the date text fields to be filled.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();
    /**
     * Only district starts as ""; provice and city stay null until a start place is confirmed, and
     * checkDataComplete requires both to be non-empty.
     */
    private String provice, city, district = "";
    /**
     * Maps to rentCarType 1 when true and 2 otherwise.
     */
    private boolean isOneWay = true;
    /**
     * Each array is passed into the places dialog when it opens, and the confirm callback replaces
     * it with the array that callback receives.
     */
    private int[] startCurrentItems = {0, 0, 0}, endCurrentItems = {0, 0, 0};

    @InjectInit
    private void init() {
        EmojiUtils.checkEmoji(getActivity(), hirebus_username_et);

        hirebus_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the single-trip button, including -1 when the group is
                // cleared, counts as not one-way.
                isOneWay = checkedId == R.id.hirebus_type_single_rb;
            }
        });
    }

    public void initHireBus() {

    }

    /**
     * Views are matched by identity, and only the five views bound to "click" reach this method.
     */
    public void click(final View v) {

        if (v == hirebus_start_date_et) {
            showTimePicker(hirebus_start_date_et, startDate);
        } else if (v == hirebus_end_date_et) {
            showTimePicker(hirebus_end_date_et, endDate);
        } else if (v == hirebus_pick_start_place_et) {
            showPlacePicker(hirebus_pick_start_place_et, startCurrentItems);
        } else if (v == hirebus_pick_end_place_et) {
            showPlacePicker(hirebus_pick_end_place_et, endCurrentItems);
        } else if (v == hirebus_submit_bt) {
            // On failure checkDataComplete has already shown its own alert, so nothing is sent.
            if (checkDataComplete()) {
                requestHirebus();
            }
        }
    }

    /**
     * The Date argument is both the picker's initial value and the object the chosen time is
     * written into. The minimum date is the moment the picker opens.
     */
    private void showTimePicker(final TextView v, final Date d) {
        new SlideDateTimePicker.Builder(getFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        // Copying the millis keeps startDate/endDate as the same objects that
                        // later validation reads.
                        d.setTime(date.getTime());
                        v.setText(format.format(date));
                    }
                })
                .setInitialDate(d)
                .setIndicatorColor(ContextCompat.getColor(mParent, R.color.orange_bg))
                .setMinDate(new Date())
                .setIs24HourTime(true)
                .build()
                .show();
    }

    private void showPlacePicker(final TextView v, int[] currentItems) {
        PlacesPickerDialog placesPickerDialog = new PlacesPickerDialog(getActivity(), new PlacesPickerDialog.PlacesPickerDialogListener() {
            @Override
            public void confirm(Context context, String currentProviceName, String currentCityName, String currentDistrictName, int[] currentItems) {
                v.setText(currentProviceName + " " + currentCityName + " " + currentDistrictName);

                // Only the start place fills provice, city and district. The end place contributes
                // just its displayed text, which requestHirebus reads back from the field.
                if (v == hirebus_pick_start_place_et) {
                    provice = currentProviceName;
                    city = currentCityName;
                    district = currentDistrictName;
                    startCurrentItems = currentItems;
                }
                if (v == hirebus_pick_end_place_et) {
                    endCurrentItems = currentItems;
                }
            }
        }, currentItems);
        placesPickerDialog.show();
    }

    /**
     * Checks run in a fixed order, and the first failure shows its alert and returns false. For
     * example, with both times set but the start earlier than now, the third check fires and the
     * later checks never run.
     */
    private boolean checkDataComplete() {
        boolean isComplete = false;

        if (hirebus_start_date_et.getText().toString().isEmpty()) {
            AppMessageUtils.showAlert(getActivity(), "请设置起始时间");
        } else if (hirebus_end_date_et.getText().toString().isEmpty()) {
            AppMessageUtils.showAlert(getActivity(), "请设置结束时间");
        } else if (startDate.before(new Date())) {
            AppMessageUtils.showAlert(getActivity(), "起始时间不能早于当前时间，请检查！");
        } else if (startDate.after(endDate)) {
            AppMessageUtils.showAlert(getActivity(), "起始时间不能大于结束时间，请检查！");
        } else if (!StringUtils.isStrNotEmpty(provice) || !StringUtils.isStrNotEmpty(city) || hirebus_start_location_et.getText().toString().isEmpty() || hirebus_end_location_et.getText().toString().isEmpty()) {
            AppMessageUtils.showAlert(getActivity(), "用车地点信息不完整，请检查！");
        } else if (hirebus_adult_number_et.getText().toString().isEmpty() || Integer.parseInt(hirebus_adult_number_et.getText().toString()) == 0) {
            AppMessageUtils.showAlert(getActivity(), "成人人数不能为0，请检查！");
        } else if (hirebus_username_et.getText().toString().trim().isEmpty()) {
            AppMessageUtils.showAlert(getActivity(), "联系人姓名不能为空，请检查！");
        } else if (hirebus_phone_et.getText().toString().trim().isEmpty()) {
            AppMessageUtils.showAlert(getActivity(), "联系人电话信息有误，请检查！");
        } else {
            isComplete = true;
        }

        return isComplete;
    }

    /**
     * The body has the shape {"content": form fields, "common": requestData.toJson()}.
     */
    private void requestHirebus() {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject jsonObject = new JSONObject();
        JSONObject contentObject = new JSONObject();
        try {

            contentObject.put("rentCarType", isOneWay ? 1 : 2);
            contentObject.put("beginDate", hirebus_start_date_et.getText().toString() + ":00");
            contentObject.put("endDate", hirebus_end_date_et.getText().toString() + ":00");
            contentObject.put("province", provice);
            contentObject.put("city", city);
            // fromLocation is the start district followed by the typed text. toLocation is the
            // whole end-picker text ("province city district") followed by the typed text.
            contentObject.put("fromLocation", district + hirebus_start_location_et.getText().toString());
            contentObject.put("toLocation", hirebus_pick_end_place_et.getText().toString() + hirebus_end_location_et.getText().toString());
            contentObject.put("scheduling", hirebus_scheduling_et.getText().toString());
            contentObject.put("adultNumber", hirebus_adult_number_et.getText().toString());
            contentObject.put("childNumber", hirebus_child_number_et.getText().toString());
            contentObject.put("contacter", hirebus_username_et.getText().toString());
            contentObject.put("telphone", hirebus_phone_et.getText().toString());

            jsonObject.put("content", contentObject);
            jsonObject.put("common", requestData.toJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_SHOWPROGRESS, "/packageBus/add.htm", jsonObject);
        // The fragment is set as the request's object and OrderListData as its bean class before
        // sending.
        config.setObject(this);
        config.setBeanClass(OrderListData.class);
        RequestEntity.sendRequest(config);

        // The analytics event fires as soon as the request is sent, whatever the server later
        // answers. Its values are read back from contentObject, so the location reads province,
        // city, fromLocation, "到", then toLocation.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(ConfigUtils.getConfigValue("HireBusFragment_hirebus_date"), JsonUtils.getStr(contentObject, "beginDate") + " - " + JsonUtils.getStr(contentObject, "endDate"));
        map.put(ConfigUtils.getConfigValue("HireBusFragment_hirebus_location"), provice + city + JsonUtils.getStr(contentObject, "fromLocation") + "到" + JsonUtils.getStr(contentObject, "toLocation"));
        map.put(ConfigUtils.getConfigValue("HireBusFragment_hirebus_type"), JsonUtils.getStr(contentObject, "rentCarType"));
        map.put(ConfigUtils.getConfigValue("HireBusFragment_hirebus_num"), "成人:" + JsonUtils.getStr(contentObject, "adultNumber") + ",儿童:" + JsonUtils.getStr(contentObject, "childNumber"));
        MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("HireBusFragment_hirebus_submit_bt"), map);

    }

    /**
     * A null response is ignored. A successful result shows a confirmation dialog that only closes
     * itself. Otherwise the server's message is shown.
     */
    @InjectHttpOk
    private void success(ResponseEntity r) {
        if (r != null) {
            if (r.isSuccessResult()) {
                new SweetAlertDialog(getActivity(), 2)
                        .setTitleText("申请包车成功")
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();
            } else {
                AppMessageUtils.showAlert(getActivity(), r.getMessage());
            }
        }
    }

    /**
     * The response is not inspected; a fixed network-error string is shown.
     */
    @InjectHttpErr
    private void failed(ResponseEntity r) {
        AppMessageUtils.showAlert(getActivity(), getActivity().getString(R.string.network_connect_error));
    }
}
