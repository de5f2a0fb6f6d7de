/*
 * Binds people rows and sends follow requests. type selects the list (0 search, 1 following, 2
 * followers): in type 1 every row counts as followed, elsewhere only an is_follow of 1 does. The
 * static follow method is shared with ExpertAdapter and CommentAdapter. It reports start to the
 * AttentionCallback, posts mobile.user.follow.add, and on an errcode of 0 runs the caller's
 * Runnable before onSuccess. Here that Runnable marks the item followed and redraws the list.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;

import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.MyConnectionsInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 人的列表（搜索到的用户 0、我的关注 1、我的粉丝 2）：头像、名字、简介，未关注的可点“关注”
 */
public class AttentionAdapter extends OldListAdapter<MyConnectionsInfo> {
    private AttentionCallback callback;
    /**
     * Fixed list kind; of its values, only 1 changes how rows bind.
     */
    private final int type;

    public AttentionAdapter(Context context, List<MyConnectionsInfo> list, AttentionCallback callback, int type) {
        super(context, list);
        this.callback = callback;
        this.type = type;
    }

    public void setAttentionCallback(AttentionCallback callback) {
        this.callback = callback;
    }

    public void setCallback(AttentionCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void bind(RowHolder holder, final MyConnectionsInfo item) {
        setIcon(holder, item.getAvatar());
        setTexts(holder, item.getUsername(), item.getIntro(), null);
        // 我的关注里都是已关注的
        final boolean followed = type == 1 || item.getIs_follow() == 1;
        holder.action.setVisibility(View.VISIBLE);
        holder.action.setText(followed ? "已关注" : "关注");
        // Followed rows get a disabled button, so a follow is only started from rows not yet
        // followed.
        holder.action.setEnabled(!followed);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is turned into the String that follow and the request parameter
                // take.
                follow(context, String.valueOf(item.getUser_id()), callback, new Runnable() {
                    @Override
                    public void run() {
                        // Updating the item itself keeps the 已关注 state when notifyDataSetChanged
                        // rebinds the rows.
                        item.setIs_follow(1);
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 关注一个用户；errcode 为 0 时先执行 followed 再回调 onSuccess，否则提示 errmsg 并回调 onFailure
     */
    static void follow(final Context context, final String toUserId, final AttentionCallback callback,
                       final Runnable followed) {
        // callback is dereferenced at once, so callers must pass a non-null one.
        callback.onAttentionStart(toUserId);
        ApiRequest request = new ApiRequest("mobile.user.follow.add");
        request.addParam("to_user_id", toUserId);
        new PublicUtils(context).send(request, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing errcode reads as -1, so only an explicit 0 counts as success.
                    if (json.optInt("errcode", -1) == 0) {
                        followed.run();
                        callback.onSuccess(toUserId);
                        return;
                    }
                    // Non-zero errcode shows the server's message and then falls through to
                    // onFailure; a body that is not JSON skips the toast but also ends in
                    // onFailure.
                    ToastUtils.show(context, json.optString("errmsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onFailure();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }

            @Override
            public void onNoNetwork() {
                callback.onNoNetwork();
            }
        });
    }
}
