/*
 * Binds each Order to a list row, showing the other party of the order and a set of action buttons
 * chosen by the viewer role (look_type) and the order status. Cancel, pay and comment clicks go to
 * listeners the caller supplies. The same listener instance serves every row, so convert stores
 * the row position as the tag of each of those buttons. The call button is handled here. It opens
 * a RongIM private chat with the other party, or the login screen when no userId is stored in
 * shared preferences.
 */
package com.soldevik.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.soldevik.travel.R;
import com.soldevik.travel.RyAppContext;
import com.soldevik.travel.activity.LoginActivity;
import com.soldevik.travel.activity.OrderListActivity;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.Order;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.tools.DateUtils;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import io.rong.imkit.RongIM;

import java.util.List;

public class OrderAdapter extends CommonAdapter<Order> {

    /**
     * Compared only against OrderListActivity.LOOK_TYPE_TOURIST; any other value takes the guide
     * branch, both in convert and in the chat click handler.
     */
    private int look_type;                                                                              //0为游客，1为导游
    private Context context;
    /**
     * One instance is shared by all rows. The button's tag, set to the row position at the end of
     * convert, is what identifies the row when it fires.
     */
    private View.OnClickListener onCancelClickListener;
    private View.OnClickListener onPayClickListener;
    private View.OnClickListener onCommentClickListener;

    public OrderAdapter(Context context, int layoutId, List<Order> datas, int look_type,
                        View.OnClickListener onCancelClickListener, View.OnClickListener onPayClickListener, View.OnClickListener onCommentClickListener) {
        super(context, layoutId, datas);
        this.context = context;
        this.look_type = look_type;
        this.onCancelClickListener = onCancelClickListener;
        this.onPayClickListener = onPayClickListener;
        this.onCommentClickListener = onCommentClickListener;
    }


    /**
     * Every button's visibility is set on every bind. Holders are recycled, so a skipped branch
     * would leave the previous order's buttons showing.
     */
    @Override
    protected void convert(final ViewHolder holder, final Order order, int position) {

        SimpleDraweeView simpleDraweeView = holder.getView(R.id.avatar);
        holder.setText(R.id.tv_status, Constant.orderName(order.order_status));
        // Reset to visible first, because only the tourist fallback branch hides the bar again; a
        // recycled row hidden for an unknown status is restored here.
        holder.setVisible(R.id.ll_btnview, true);
        // Tourists see the guide's avatar and nickname. Guides see the tourist's (order.avatar and
        // order.nickname).
        if (look_type == OrderListActivity.LOOK_TYPE_TOURIST) {
            //游客
            simpleDraweeView.setImageURI(TravelApi.ImageUrl(order.guide_avatar));
            holder.setText(R.id.tv_nickname, order.guide_nickname);
            // Tourist button table: not paid shows call, cancel and pay; paid shows call and
            // comment; finished shows call only; any other status hides all buttons and the whole
            // button bar.
            if (order.order_status == Constant.ORDER_STATUS_NOTPAY) {
                holder.setVisible(R.id.btn_call, true);
                holder.setVisible(R.id.btn_cancel, true);
                holder.setVisible(R.id.btn_pay, true);
                holder.setVisible(R.id.btn_comment, false);
            } else if (order.order_status == Constant.ORDER_STATUS_ISPAY) {
                holder.setVisible(R.id.btn_call, true);
                holder.setVisible(R.id.btn_cancel, false);
                holder.setVisible(R.id.btn_pay, false);
                holder.setVisible(R.id.btn_comment, true);
            } else if (order.order_status == Constant.ORDER_STATUS_FINISH) {
                holder.setVisible(R.id.btn_call, true);
                holder.setVisible(R.id.btn_cancel, false);
                holder.setVisible(R.id.btn_pay, false);
                holder.setVisible(R.id.btn_comment, false);
            } else {
                holder.setVisible(R.id.btn_call, false);
                holder.setVisible(R.id.btn_cancel, false);
                holder.setVisible(R.id.btn_pay, false);
                holder.setVisible(R.id.btn_comment, false);
                holder.setVisible(R.id.ll_btnview, false);
            }
        } else {
            //导游
            simpleDraweeView.setImageURI(TravelApi.ImageUrl(order.avatar));
            // In the guide view only the call button is offered, whatever the order status.
            holder.setText(R.id.tv_nickname, order.nickname);
            holder.setVisible(R.id.btn_call, true);
            holder.setVisible(R.id.btn_cancel, false);
            holder.setVisible(R.id.btn_pay, false);
            holder.setVisible(R.id.btn_comment, false);
        }
        // The tag depends only on status, not on role, so guides see it on unpaid orders too.
        if (order.order_status == Constant.ORDER_STATUS_NOTPAY) {
            holder.setVisible(R.id.tv_status_tag, true);
        } else {
            holder.setVisible(R.id.tv_status_tag, false);
        }

        holder.setText(R.id.tv_title, order.title);
        // The prefix has a space after the symbol, so a total of 120 shows as "$ 120".
        holder.setText(R.id.tv_total, "$ " + order.total);
        // An empty travel_date shows the localized "undetermined" string; otherwise it is
        // formatted with DateUtils.getStrTime using the pattern yyyy-MM-dd.
        holder.setText(R.id.tv_date, order.travel_date.equals("") ?
                context.getResources().getString(R.string.customization_undetermined) : DateUtils.getStrTime(order.travel_date, "yyyy-MM-dd"));
        //发起私聊
        holder.setOnClickListener(R.id.btn_call, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored userId is treated as not logged in, so the login screen opens
                // instead of a chat.
                if (SharePreferenceUtil.getPrefString("userId", "").equals("")) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // When RongIM has no instance, the click does nothing.
                    if (RongIM.getInstance() != null) {
                        User user = new User();
                        // In the tourist view the chat target id is order.user_id, paired with the
                        // guide's nickname and avatar. In the guide view it is order.tourist_id
                        // with the tourist's details.
                        if (look_type == OrderListActivity.LOOK_TYPE_TOURIST) {
                            user.user_id = order.user_id;
                            user.nickname = order.guide_nickname;
                            user.avatar = order.guide_avatar;
                        } else {
                            user.user_id = order.tourist_id;
                            user.nickname = order.nickname;
                            user.avatar = order.avatar;
                        }

                        // The chat partner's details are handed to RyAppContext before
                        // startPrivateChat is called.
                        RyAppContext.getInstance().setUserInfo(user);
                        RongIM.getInstance().startPrivateChat(context, user.user_id, user.nickname);
                    }
                }
            }
        });

        //取消订单
        holder.setOnClickListener(R.id.btn_cancel, onCancelClickListener);
        //支付订单
        holder.setOnClickListener(R.id.btn_pay, onPayClickListener);
        //评价订单
        holder.setOnClickListener(R.id.btn_comment, onCommentClickListener);

        // The positions are captured at bind time and are read back from the clicked button's tag
        // by the shared listeners.
        holder.setTag(R.id.btn_cancel, position);
        holder.setTag(R.id.btn_pay, position);
        holder.setTag(R.id.btn_comment, position);
    }


}
