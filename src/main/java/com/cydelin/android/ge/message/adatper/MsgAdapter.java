/*
 * Chat message adapter that draws each Msg in one row layout holding an outgoing bubble, an
 * incoming bubble and a time label. getView hides all three, shows the bubble chosen by getDirect
 * (0 own, 1 other) and fills it through initView with the two participant objects given to the
 * constructor. The time label appears only when the message has a nonzero tag time, formatted by
 * GGTime.
 */
package com.cydelin.android.ge.message.adatper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.message.utils.GGTime;
import com.cydelin.android.ge.message.view.MyChatItemView;
import com.cydelin.android.ge.message.view.OthersChatItemView;

import java.util.ArrayList;

public class MsgAdapter extends SBaseAdapter<Msg> {
    /**
     * Passed unchanged to every bubble's initView; their content is left to those views.
     */
    private final  Object someone;
    private final  Object me;

    public MsgAdapter(Activity cxt, ArrayList<Msg> list,Object someone, Object me) {
        super(cxt, list);
        this.someone=someone;
        this.me=me;
    }

    public View getView(int position, View convertView, ViewGroup paramViewGroup) {
        Msg msg= list.get(position);
        int type=msg.getDirect();
        ViewHolder holder;
        if (convertView == null) {
            convertView = super.mInflater.inflate(R.layout.act_chat_list_item, null);
            holder = new ViewHolder();
            holder.tvSendTime = (TextView) convertView.findViewById(R.id.act_chat_item_tv_sendtime);
            holder.myChatItemView = (MyChatItemView) convertView.findViewById(R.id.act_chat_item_myMsgBox);
            holder.otherChatItemView = (OthersChatItemView) convertView.findViewById(R.id.act_chat_item_othersMsgBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Everything is hidden first because rows are recycled; a direct value other than 0 or 1
        // leaves both bubbles hidden.
        holder.tvSendTime.setVisibility(View.GONE);

        holder.myChatItemView.setVisibility(View.GONE);
        holder.otherChatItemView.setVisibility(View.GONE);

        if (type == 1) {
            holder.otherChatItemView.setVisibility(View.VISIBLE);
            holder.otherChatItemView.initView(msg,someone, me);
        }

        if (type == 0) {
            holder.myChatItemView.setVisibility(View.VISIBLE);
            holder.myChatItemView.initView(msg, someone, me);
        }

        if (msg.getTag_time() != 0L) {
            holder.tvSendTime.setVisibility(View.VISIBLE);
            holder.tvSendTime.setText(GGTime.caculateMsgDate(msg.getTag_time()));
        }
        return convertView;
    }

    public class ViewHolder
    {
        public MyChatItemView myChatItemView;

        public OthersChatItemView otherChatItemView;

        public TextView tvSendTime;
    }

}
