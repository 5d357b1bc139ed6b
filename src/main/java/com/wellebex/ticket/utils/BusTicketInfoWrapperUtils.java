/*
 * Fills an activity's trip header views from a BusTicketInfoData in a chain. with() binds the
 * activity, changeData() converts any source object into trip data, and invokeData() writes the
 * fields into the order_detail_* TextViews. invokeData writes nothing unless changeData has first
 * produced non-null data.
 */
package com.wellebex.ticket.utils;

import android.app.Activity;
import android.widget.TextView;

import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.object.BusTicketInfoData;

/**
 * 把班次信息显示到界面的班次头部（order_detail_* 控件，缺少的控件跳过）
 */
public class BusTicketInfoWrapperUtils {

	/**
	 * Converter from a source object to a result, passed into changeData.
	 */
	public interface Func<T, R> {
		R call(T t);
	}

	public static Wrapper with(Activity activity) {
		return new Wrapper(activity);
	}

	public static class Wrapper {
		private final Activity activity;
		private BusTicketInfoData data;

		Wrapper(Activity activity) {
			this.activity = activity;
		}

		/**
		 * 把数据转换为班次信息
		 */
		public <T> Wrapper changeData(Func<T, BusTicketInfoData> func, T source) {
			// A null source skips func, so func never sees null. The data becomes null, and
			// invokeData then leaves the views as they were.
			data = source == null ? null : func.call(source);
			return this;
		}

		public void invokeData() {
			if (data == null) {
				return;
			}
			set(R.id.order_detail_time_tv, data.getLeaveTime());
			set(R.id.order_detail_bus_id_tv, data.getBusId());
			set(R.id.order_detail_start_city_tv, data.getBeginCity());
			set(R.id.order_detail_start_station_tv, data.getBeginStation());
			set(R.id.order_detail_end_city_tv, data.getEndCity());
			set(R.id.order_detail_end_station_tv, data.getEndStation());
			set(R.id.order_detail_ticket_date_tv, data.getLeaveDate());
			set(R.id.order_detail_ticket_amount_tv, data.getSaleNum() + "张");
		}

		/**
		 * Views missing from the layout are skipped, and null text is shown as empty.
		 */
		private void set(int id, String text) {
			TextView tv = (TextView) activity.findViewById(id);
			if (tv != null) {
				tv.setText(text == null ? "" : text);
			}
		}
	}
}
