/*
 * Loads a province, city and district tree from an asset with a SAX parser and shows it as three
 * linked NumberPicker wheels at the bottom of the screen. The items of each wheel depend on the
 * value of the wheel to its left. updateCities refills the city wheel and then calls
 * updateDistricts, and the change listeners reset the dependent wheels to their first entry. The
 * confirm button resolves the three values against provinces and reports the names plus the
 * positions before dismissing.
 */
package com.wellebex.ticket.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.wellebex.ticket.handler.XmlParserHandler;
import com.wellebex.ticket.handler.model.LowModel;
import com.wellebex.ticket.handler.model.MiddleModel;
import com.wellebex.ticket.handler.model.TopModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Province / city / district wheels over assets/province_data.xml. Confirm reports the three names
 * and the wheel positions, which a later dialog takes as currentItems.
 */
public class PlacesPickerDialog extends Dialog {

	public interface PlacesPickerDialogListener {
		void confirm(Context context, String province, String city, String district, int[] currentItems);
	}

	/**
	 * Stays empty if the asset cannot be read or parsed; then the wheels stay unfilled and confirm
	 * only dismisses.
	 */
	private List<TopModel> provinces = new ArrayList<TopModel>();
	private NumberPicker provinceWheel, cityWheel, districtWheel;

	public PlacesPickerDialog(final Context context, final PlacesPickerDialogListener listener, int[] currentItems) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			InputStream in = context.getAssets().open("province_data.xml");
			XmlParserHandler handler = new XmlParserHandler("province", "city", "district");
			SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
			in.close();
			provinces = handler.getDataList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout wheels = new LinearLayout(context);
		provinceWheel = wheel(context, wheels);
		cityWheel = wheel(context, wheels);
		districtWheel = wheel(context, wheels);
		Button ok = new Button(context);
		ok.setText("确定");
		// The button is added before the wheels, so it sits above them.
		root.addView(ok);
		root.addView(wheels);
		setContentView(root);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Any array not of length 3 restores nothing and starts all wheels at 0.
		int[] items = currentItems != null && currentItems.length == 3 ? currentItems : new int[3];
		setValues(provinceWheel, names(provinces), items[0]);
		// The province wheel is filled first because updateCities reads its value.
		updateCities(items[1], items[2]);
		provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// A new province resets city and district to their first entries.
				updateCities(0, 0);
			}
		});
		cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDistricts(0);
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && !provinces.isEmpty()) {
					TopModel p = provinces.get(provinceWheel.getValue());
					MiddleModel c = p.getMiddleList().get(cityWheel.getValue());
					listener.confirm(context, p.getName(), c.getName(), c.getLowList().get(districtWheel.getValue()).getName(),
							new int[] { provinceWheel.getValue(), cityWheel.getValue(), districtWheel.getValue() });
				}
				dismiss();
			}
		});
	}

	private NumberPicker wheel(Context context, LinearLayout parent) {
		NumberPicker np = new NumberPicker(context);
		// Keeps the wheel's text field from taking focus, so picking happens by scrolling only.
		np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// Stops at the first and last entry instead of looping.
		np.setWrapSelectorWheel(false);
		parent.addView(np, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return np;
	}

	private void updateCities(int city, int district) {
		if (provinces.isEmpty()) {
			return;
		}
		setValues(cityWheel, names(provinces.get(provinceWheel.getValue()).getMiddleList()), city);
		updateDistricts(district);
	}

	private void updateDistricts(int district) {
		MiddleModel c = provinces.get(provinceWheel.getValue()).getMiddleList().get(cityWheel.getValue());
		setValues(districtWheel, names(c.getLowList()), district);
	}

	private static String[] names(List<?> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			Object o = list.get(i);
			// Any element that is neither TopModel nor MiddleModel is cast to LowModel.
			names[i] = o instanceof TopModel ? ((TopModel) o).getName() : o instanceof MiddleModel ? ((MiddleModel) o).getName()
					: ((LowModel) o).getName();
		}
		return names;
	}

	/**
	 * An out-of-range index falls back to 0.
	 */
	private static void setValues(NumberPicker np, String[] values, int index) {
		// An empty list leaves the wheel with its previous range and labels.
		if (values.length == 0) {
			return;
		}
		// Clearing the labels first keeps the previous array, which may be shorter than the new
		// range, from being paired with the new max.
		np.setDisplayedValues(null);
		np.setMinValue(0);
		np.setMaxValue(values.length - 1);
		np.setDisplayedValues(values);
		// Example: 5 values with index 7 give 0.
		np.setValue(index >= 0 && index < values.length ? index : 0);
	}
}
