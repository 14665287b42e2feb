/*
 * Binds each Story to a row with its cover image, author avatar, title and nickname. The summary
 * line is the first non-blank text block found in the story's rich-text content, which is stored
 * as a JSON list of RichTextEditor.EditData. Tapping opens EditServiceActivity with the story type
 * for the user's own stories, or ServiceDetailsActivity otherwise, in the same pattern as
 * ServiceAdapter.
 */
package com.soldevik.travel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.EditServiceActivity;
import com.soldevik.travel.activity.ServiceDetailsActivity;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.Story;
import com.soldevik.travel.xrichtext.RichTextEditor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sunshine.retrofit.utils.GsonUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class StoryAdapter extends CommonAdapter<Story> {

    /**
     * A boxed Boolean, but both constructors assign it from a non-null value; the click handler
     * still checks for null before unboxing.
     */
    private Boolean ismine;
    private Context context;

    public StoryAdapter(Context context, int layoutId, List<Story> datas) {
        super(context, layoutId, datas);
        this.context = context;
        this.ismine = false;
    }

    public StoryAdapter(Context context, int layoutId, List<Story> datas, boolean ismine) {
        super(context, layoutId, datas);
        this.context = context;
        this.ismine = ismine;
    }

    @Override
    protected void convert(ViewHolder holder, final Story story, int position) {
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.image_service);
        simpleDraweeView.setImageURI(TravelApi.ImageUrl(story.image));

        SimpleDraweeView simpleDraweeView_avatar = holder.getView(R.id.image_avatar);
        simpleDraweeView_avatar.setImageURI(TravelApi.ImageUrl(story.avatar));


        holder.setText(R.id.tv_story_title, story.title);
        holder.setText(R.id.tv_nickname, story.nickname);

        // 取大于0的非空字符串的第一个值,填充到简述; a story without one shows none, not a recycled row's
        holder.setText(R.id.tv_story_content, "");
        // Null or empty content skips parsing, so the summary stays blank. Example: blocks with
        // texts [null, "   ", "Day one"] give "Day one". The null and whitespace-only blocks are
        // skipped, and the shown text is the untrimmed original.
        if (story.content != null && story.content.length() > 0) {
            List<RichTextEditor.EditData> datas = GsonUtil.fromJsonList(story.content, RichTextEditor.EditData.class);
            // The loop stops at the first usable block, so later text never overwrites it.
            for (RichTextEditor.EditData itemData : datas) {
                if (itemData.text != null && itemData.text.trim().length() > 0) {
                    holder.setText(R.id.tv_story_content, itemData.text);
                    break;
                }
            }
        }

        holder.setOnClickListener(R.id.rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The edit screen reuses the "service_id" and "service_content" keys for the story
                // id and the story JSON, with EXTRA_TYPE_STORY telling it the kind.
                if (ismine != null && ismine) {
                    context.startActivity(new Intent(context, EditServiceActivity.class)
                            .putExtra("type", EditServiceActivity.EXTRA_TYPE_STORY)
                            .putExtra("service_id", story.story_id)
                            .putExtra("service_content", GsonUtil.toJson(story)));
                } else {
                    // Unlike the service detail launch, this also passes the author's user_type.
                    context.startActivity(new Intent(context, ServiceDetailsActivity.class)
                            .putExtra("id", story.story_id)
                            .putExtra("TYPE", ServiceDetailsActivity.TYPE_STORY)
                            .putExtra("url", story.url)
                            .putExtra("user_id", story.user_id)
                            .putExtra("user_type", story.user_type)
                            .putExtra("is_follow", story.is_follow)
                            .putExtra("is_collection", story.is_collection)
                            .putExtra("detailJson", GsonUtil.toJson(story)));
                }

            }
        });
    }
}
