/*
 * Binds each Service to a card showing its image, title and spot name. In home mode the card's
 * layout params are replaced with a fixed 290dp width and a 10dp right margin. Tapping the card
 * opens EditServiceActivity for the user's own services (ismine). Otherwise it opens
 * ServiceDetailsActivity, passing single fields plus the whole service serialized to JSON.
 */
package com.soldevik.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.EditServiceActivity;
import com.soldevik.travel.activity.ServiceDetailsActivity;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.Service;
import com.soldevik.travel.tools.ViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sunshine.retrofit.utils.GsonUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ServiceAdapter extends CommonAdapter<Service> {

    private Context context;
    /**
     * Only switches the card layout override in convert.
     */
    private boolean isHome;
    /**
     * False unless the five-argument constructor is used.
     */
    private boolean ismine;

    public ServiceAdapter(Context context, int layoutId, List<Service> datas, boolean isHome) {
        super(context, layoutId, datas);
        this.context = context;
        this.isHome = isHome;
        this.ismine = false;
    }

    public ServiceAdapter(Context context, int layoutId, List<Service> datas, boolean isHome, boolean ismine) {
        super(context, layoutId, datas);
        this.context = context;
        this.isHome = isHome;
        this.ismine = ismine;
    }

    @Override
    protected void convert(ViewHolder holder, final Service service, int position) {

        // With isHome false, the layout's own params stay in place. With it true, new params are
        // built on every bind and replace them, with padding cleared.
        if (isHome) {
            RelativeLayout relativeLayout = holder.getView(R.id.rl);
            // Sizes are given in dp and converted to pixels by ViewUtils.dip2px for the given
            // context.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewUtils.dip2px(context, 290.0F), RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, ViewUtils.dip2px(context, 10.0F), 0);
            relativeLayout.setLayoutParams(lp);
            relativeLayout.setPadding(0, 0, 0, 0);
        }


        SimpleDraweeView simpleDraweeView = holder.getView(R.id.image_service);
        simpleDraweeView.setImageURI(TravelApi.ImageUrl(service.image));
        holder.setText(R.id.tv_service_title, service.title);
        // spot_name goes through toString() before display.
        holder.setText(R.id.tv_service_spot, service.spot_name.toString());

        holder.setOnClickListener(R.id.rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ismine alone chooses between the edit screen and the detail screen.
                if (ismine) {
                    // The edit screen gets the service type constant, its id, and the full object
                    // as JSON under "service_content".
                    context.startActivity(new Intent(context, EditServiceActivity.class)
                            .putExtra("type", EditServiceActivity.EXTRA_TYPE_SERVICE)
                            .putExtra("service_id", service.service_id)
                            .putExtra("service_content", GsonUtil.toJson(service)));
                } else {
                    // The detail screen gets the id, the type constant, url, owner user_id and the
                    // follow and collection flags as separate extras, plus the full JSON under
                    // "detailJson".
                    context.startActivity(new Intent(context, ServiceDetailsActivity.class)
                            .putExtra("id", service.service_id)
                            .putExtra("TYPE", ServiceDetailsActivity.TYPE_SERVICE)
                            .putExtra("url", service.url)
                            .putExtra("user_id", service.user_id)
                            .putExtra("is_follow", service.is_follow)
                            .putExtra("is_collection", service.is_collection)
                            .putExtra("detailJson", GsonUtil.toJson(service)));
                }


            }
        });

    }
}
