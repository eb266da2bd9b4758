/*
 * Shows each topic as an owner_topic_item row with its title and its face image, loaded through
 * TopicManager. Tapping the face image is handled by a TopicItemClickListener built from the topic
 * and its owner.
 */
package com.bridatix.wozhuzhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatix.wozhuzhe.R;
import com.bridatix.wozhuzhe.entity._Topic;
import com.bridatix.wozhuzhe.service.TopicManager;
import com.bridatix.wozhuzhe.view.ViewHolder;

import java.util.List;

public class OwnerTopicAdapter extends ListDataAdapter {

    public OwnerTopicAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.owner_topic_item, null);
        }

        // If the context or the topic is null, the row is returned inflated or recycled but not
        // bound.
        if (context != null) {
            final _Topic topic = (_Topic) this.getItem(position);

            if (topic != null) {
                ImageView faceImg = ViewHolder.findViewById(view, R.id.TopicFace);
                TextView topicTitle = ViewHolder.findViewById(view, R.id.TopicText);


                // The context is cast to Activity here, so the adapter must be created with an
                // Activity context.
                faceImg.setOnClickListener(new TopicItemClickListener((Activity)context, false, 0, topic, topic.getOwner(), null, null));


                TopicManager.getInstance().loadFaceImage(topic, faceImg);

                topicTitle.setText(topic.getTitle());

            }
        }

        return view;

    }

}
