/*
 * Shows a single-choice list of the insurance options passed in by the caller, adds a synthetic
 * "no insurance" row, marks the preselected option, and returns the choice when the navigation OK
 * button is tapped. The selection listener set up in init keeps insuranceData current, and the OK
 * handler sends it back with the launch index through setResult. Choosing the "no insurance" row
 * stores null, so the caller receives a null "insurance" extra for that case.
 */
package com.wellebex.ticket.activity.order;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.object.InsuranceData;
import com.wellebex.ticket.object.SelectedBaseData;
import com.wellebex.ticket.utils.ListSelectWrapperUtil;
import com.wellebex.ticket.view.holder.InsuranceListViewHolder;

import java.util.ArrayList;

/**
 * 保险列表
 * <p>
 * 不选保险为id:-1
 *
 * @deprecated
 */
@InjectLayer(R.layout.activity_insurance)
@Deprecated
public class InsuranceListActivity extends TicketBaseActivity {

    /**
     * Id given to the synthetic "no insurance" row; the selection listener turns a pick of this id
     * back into null.
     */
    public static final String NOT_BUY_INSURANCE = "-1";

	@InjectView
	ListView insurance_lv;
	@InjectView
    TextView insurance_list_tip_tv;
	@InjectView
	LinearLayout insurance_selected_empty_ll;
	private ArrayList<InsuranceData> insuranceDatas;
	/**
	 * Current choice, written only by the selection listener; null means no insurance or nothing
	 * picked.
	 */
	private InsuranceData insuranceData;
	/**
	 * Launch "index" parameter, handed back unchanged in the result so the caller can tell which
	 * entry the choice belongs to.
	 */
	private int index;

	/**
	 * OK handler: returns insuranceData as it stands (possibly null) plus index with RESULT_OK,
	 * then closes the screen.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("insurance", insuranceData);
            intent.putExtra("index", index);
            setResult(RESULT_OK, intent);
            finish();
		}
	};

	@SuppressWarnings("unchecked")
    @InjectInit
	private void init(@InjectParam("insuranceList") ArrayList<InsuranceData> insuranceList,
                      @InjectParam("index") int index, @InjectParam("selectedInsurance") InsuranceData selectedInsurance) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.title_my_insurance));
		Navigation.registerOther(mThis, getResources().getString(R.string.btn_ok), mOnClickListener);
		this.insuranceDatas = insuranceList;
		this.index=index;
        insurance_list_tip_tv.setText(Html.fromHtml(getString(R.string.ticket_order_insurance_tip)));


        //不选保险时需要添加一条数据
        InsuranceData cancelInsurance = new InsuranceData();
        cancelInsurance.setInsuranceName("不购买保险");
        cancelInsurance.setInsuranceId(NOT_BUY_INSURANCE);

        // When a preselection with an id exists, only the first list item with an equal id is
        // marked; if none matches, no row starts selected. Only a null preselection, or one with a
        // null id, preselects the "no insurance" row.
        if(selectedInsurance != null && selectedInsurance.getInsuranceId() != null) {
            for(InsuranceData data : insuranceDatas) {
                if(data.getInsuranceId().equals(selectedInsurance.getInsuranceId())) {
                    data.setIsSelected(true);
                    break;
                }
            }
        }else {
            cancelInsurance.setIsSelected(true);
        }

        // Added after the matching loop, so it is always the last row; this appends to the list
        // object received as the parameter.
        insuranceDatas.add(cancelInsurance);
		insurance_lv.setEmptyView(insurance_selected_empty_ll);
		new ListSelectWrapperUtil(insurance_lv,
				insuranceDatas, InsuranceListViewHolder.class,
				ListSelectWrapperUtil.SelectedMode.SINGLE)
		.setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener() {
			@Override
			public void onSelected(SelectedBaseData selectedData) {
				if(selectedData != null){
					insuranceData = (InsuranceData) selectedData;
					// For example, picking the row with id "-1" sets insuranceData back to null,
					// the same value a cleared selection gives.
					if(insuranceData.getInsuranceId().equals(NOT_BUY_INSURANCE)) {
                        insuranceData = null;
                    }
				} else{
					insuranceData = null;
				}
			}
		}).setCanCancelable(false).wrapper();
	}
}
