/*
 * Binds one scenic spot row. It shows a picture sized to a 15:7 box across the screen, the title,
 * a coloured from-price, a struck-through original price, and a sold count that is filled in but
 * kept invisible. The buy button opens TouristSpotDetailActivity with the spot id and records an
 * analytics event with the row's parameter map. context comes from the adapter on each bind and
 * must be set before resizeImageView runs.
 */
package com.wellebex.ticket.view.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.object.TourSpotData;
import com.wellebex.ticket.utils.ColorPhrase;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.utils.ImagesUtils;
import com.wellebex.ticket.utils.PixUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * @Description: 景区列表item holder
 */
@InjectLayer(R.layout.listview_tour_spot_list_item)
public class TourSpotListViewHolder implements OnAdapterListener {

    @InjectView
    TextView tour_spot_name;// 景区名称
    @InjectView
    ImageView tour_spot_image;// 景区图片
    @InjectView
    TextView tour_price_text;// 景区价格
    @InjectView
    TextView tour_price_original_text;// 景区原价
    @InjectView
    TextView tour_amount_text;// 已售销量
    @InjectView
    Button tour_buy_btn;// 景区预定按钮
    private Context context;

    public TourSpotListViewHolder() {

    }

    @Override
    public boolean willDealItemView(MultipleLazyAdapter adapter, int index) {

        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter adapter, int index,
                                  String key) {

        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter adapter, int index) {
        context = adapter.context;
        TourSpotData data = (TourSpotData) adapter.getItem(index);
        final String scenicId = data.getScenicId();// 景区id
        // Both values are taken at bind time and captured by the click listener below.
        final HashMap<String, String> map = data.toMap();// 统计事件参数
        // The resize runs before loading starts, since arguments are evaluated first.
        ImagesUtils.loadImage(context, data.getImageUrl(), R.drawable.icon_newui_tour_list_loading, R.drawable.icon_newui_tour_list_default, 0, resizeImageView(tour_spot_image));
        tour_spot_name.setText(data.getTitle());
        // For a minimum price of 58 this is {￥58}起; the braced part gets the inner colour and
        // size, and 起 gets the outer ones.
        String price = "{￥" + data.getMinPrice() + "}起";

        tour_price_text.setText(ColorPhrase.from(price).withSeparator("{}")
                .innerColor(ContextCompat.getColor(context, R.color.orange_text))
                .outerColor(ContextCompat.getColor(context, R.color.gray_text))
                .innerSize(context.getResources().getDimensionPixelSize(R.dimen.middle_text_size))
                .outSize(context.getResources().getDimensionPixelSize(R.dimen.wex_text_size))
                .format());
        tour_price_original_text.setText("￥" + data.getMinMarketPrice());
        tour_price_original_text.setTextColor(ContextCompat.getColor(context,R.color.gray_text));
        // Sets the paint flags to strike-through alone, so any other flags on that paint are
        // cleared.
        tour_price_original_text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // INVISIBLE keeps the view's space in the layout even though the text is still set.
        tour_amount_text.setVisibility(View.INVISIBLE);// 不可见
        tour_amount_text.setText(context.getResources().getString(R.string.tour_sold_num, data.getSaleNum()));
        tour_amount_text.setTextColor(ContextCompat.getColor(context,R.color.gray_text));
        tour_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TouristSpotDetailActivity.class);
                intent.putExtra("data", scenicId);
                context.startActivity(intent);
                //统计点击景区列表项
                MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("TourSpotListViewHolder_tourspot_item"), map);
            }
        });
    }

    /**
     * 适配不同尺寸imageview大小及宽高比15：7
     *
     * @param v ImageView
     * @return ImageView
     */
    private ImageView resizeImageView(ImageView v) {
        // Width is the screen width minus middle_spacing on both sides; e.g. 1080 px with 30 px
        // spacing gives 1020 wide and 1020*7/15 = 476 high, with integer division dropping any
        // fraction.
        int width = PixUtils.getDisplayMetricsWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.middle_spacing) * 2;
        int height = width * 7 / 15;
        // RelativeLayout params assume the image sits directly inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        v.setLayoutParams(layoutParams);
        return v;
    }

}
