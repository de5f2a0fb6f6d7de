/*
 * Binds two row kinds into CommentViewHolder rows. A MyCommentInfo row shows title, content and
 * time with a null icon; any other item is cast to CardDetailCommentInfo and shows the commenter's
 * avatar, name, content and time. Tapping another user's avatar follows them through
 * AttentionAdapter.follow with an empty Runnable. The 更多 button hands the holder and comment to
 * the CommentMenuListener.
 */
package com.cyrodor.chuangyebao.adapter;

import android.content.Context;
import android.view.View;

import com.cyrodor.chuangyebao.adapter.holder.CommentViewHolder;
import com.cyrodor.chuangyebao.adapter.holder.RowHolder;
import com.cyrodor.chuangyebao.info.CardDetailCommentInfo;
import com.cyrodor.chuangyebao.info.MyCommentInfo;
import com.cyrodor.chuangyebao.info.UserInfo;

import java.util.List;

/**
 * 评论列表：帖子详情下的评论（头像、名字、内容、时间，和“更多”），或我的评论
 */
public class CommentAdapter extends OldListAdapter<Object> {
    private final UserInfo userInfo;
    private final int isMaster;
    private CommentMenuListener menuListener;
    private CommentActionListener actionListener;

    public CommentAdapter(Context context, List<?> list) {
        // With no user, none of the comments counts as the viewer's own, and 更多 then needs an
        // approved state.
        this(context, list, null, 0);
    }

    /**
     * @param userInfo 登录的用户，未登录为 null
     * @param isMaster 1 表示当前用户是版主
     */
    @SuppressWarnings("unchecked")
    public CommentAdapter(Context context, List<?> list, UserInfo userInfo, int isMaster) {
        // The unchecked cast lets a list of either comment type back the adapter; bind tells the
        // items apart with instanceof.
        super(context, (List<Object>) list);
        this.userInfo = userInfo;
        this.isMaster = isMaster;
    }

    public void setMenuListener(CommentMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    protected RowHolder newHolder(View row) {
        return new CommentViewHolder(row);
    }

    @Override
    protected void bind(final RowHolder holder, Object item) {
        if (item instanceof MyCommentInfo) {
            MyCommentInfo comment = (MyCommentInfo) item;
            setIcon(holder, null);
            setTexts(holder, comment.getTitle(), comment.getContent(), comment.getTime());
            return;
        }
        final CardDetailCommentInfo comment = (CardDetailCommentInfo) item;
        setIcon(holder, comment.getAvatar());
        setTexts(holder, comment.getUsername(), comment.getContent(), comment.getTime());
        // 点头像关注评论者（自己的评论除外）
        final boolean mine = userInfo != null && String.valueOf(userInfo.getUser_id()).equals(comment.getUser_id());
        // The numeric user id is stringified before it is compared with the comment's string id,
        // and with userInfo null every comment counts as someone else's; a null listener clears
        // any earlier one, so an own comment never starts a follow, and without an actionListener
        // no avatar is clickable.
        holder.icon.setOnClickListener(mine || actionListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttentionAdapter.follow(context, comment.getUser_id(), actionListener, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
        // “更多”只给已通过的评论，版主都有
        boolean menu = menuListener != null && ("1".equals(comment.getState()) || isMaster == 1);
        // 更多 needs a menuListener, plus state "1" or isMaster 1: a comment with state "0" is
        // hidden for isMaster 0 and shown for isMaster 1.
        holder.action.setVisibility(menu ? View.VISIBLE : View.GONE);
        holder.action.setText("更多");
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because newHolder returns a CommentViewHolder.
                menuListener.menuMore((CommentViewHolder) holder, comment);
            }
        });
    }
}
