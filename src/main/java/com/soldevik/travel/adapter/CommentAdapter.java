/*
 * Binds Comment items into list rows with avatar, nickname, date and content, plus a star rating
 * when the adapter was built with ishave_grade true.
 */
package com.soldevik.travel.adapter;

import android.content.Context;
import android.widget.RatingBar;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.Comment;
import com.soldevik.travel.tools.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CommentAdapter extends CommonAdapter<Comment> {
    private List<Comment> infoList;
    private Context context;
    //是否有评分
    private boolean ishave_grade = false;

    public CommentAdapter(Context context, int layoutId, List<Comment> datas, boolean ishave_grade) {
        super(context, layoutId, datas);
        this.context = context;
        this.infoList = datas;
        this.ishave_grade = ishave_grade;
    }

    @Override
    protected void convert(ViewHolder holder, Comment comment, int position) {
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.avatar);
        // The avatar field is turned into a loadable URL by TravelApi.ImageUrl before the Fresco
        // view loads it.
        simpleDraweeView.setImageURI(TravelApi.ImageUrl(comment.avatar));
        holder.setText(R.id.tv_nickname, comment.nickname);
        // comment_time is formatted by DateUtils.getStrTime with a day-precision pattern.
        holder.setText(R.id.tv_createtime, DateUtils.getStrTime(comment.comment_time, "yyyy-MM-dd"));
        holder.setText(R.id.tv_content, comment.content);
        // The flag is fixed per adapter, so every row of one list either shows or hides its rating
        // bar.
        if (ishave_grade) {
            holder.setVisible(R.id.rating_bar, true);
            RatingBar ratingBar = holder.getView(R.id.rating_bar);
            ratingBar.setRating(comment.stars_num);
        } else {
            holder.setVisible(R.id.rating_bar, false);
        }
    }
}
