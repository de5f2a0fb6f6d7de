/*
 * Runs a one-to-one chat with the user that the view's getOwner returns. The presenter loads the
 * conversation and tags each message as own or received for the adapter's two layouts. It also
 * fills in avatars and copies the last message's text into the stored ChatSession. Sending is
 * optimistic: a message is added with status 3 and a spinner, then set to 1 on success or 4 on
 * failure. A failed message's state icon sends it again. currentUser is read from the database in
 * onStart and is used when loading and sending.
 */
package com.cyrodor.chuangyebao.contract;

import com.cyrodor.chuangyebao.presenter.PullRefreshContract;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DateFormatUtils;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.bean.ChatMessage;
import com.cyrodor.chuangyebao.bean.ChatSession;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.UserInfo;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.SharedUtils;

public interface UserChatContract {

    interface UserChatView extends PullRefreshContract.PullRefreshListView {
        /**
         * When this returns null, loadMessages and sendMessage do nothing.
         */
        NewsOwner getOwner();
    }

    class UserChatPresenter extends PullRefreshContract.PullRefreshPresenter<UserChatView> {
        private ChatAdapter chatAdapter;
        private UserInfo currentUser;

        private NewsOwner owner;
        /**
         * Set to 1 by initData and refresh and raised by each load more. In onFinish it decides
         * whether the refresh or the load-more indicator is closed.
         */
        private int page = 1;

        @Override
        public void onStart() {
            super.onStart();
            owner = mView.getOwner();
            // The stored id selects the signed-in user's record. It must be read before the first
            // load, because own messages take its avatar.
            String uid = SharedUtils.getString("UserOpenId");
            currentUser = DbManager.getInstance().queryById(uid, UserInfo.class);

            chatAdapter = new ChatAdapter(mActivity, mView);
            setAdapterWithLoadMore(chatAdapter, false);
            initData();
        }

        @Override
        public void initData() {
            onStartAsync();
            page = 1;
            loadMessages();
        }

        @Override
        public void refresh() {
            page = 1;
            loadMessages();
        }

        @Override
        public void onStartLoadMore() {
            page++;
            loadMessages();
        }

        @Override
        public void onItemChildClick2(View view, int position) {
            // chat_state becomes clickable only on failed messages (status 4), so this is a
            // resend. The message goes back to sending (3) and is sent again from its position.
            if (view.getId() == R.id.chat_state) {
                ChatMessage message = chatAdapter.getItem(position);
                message.status = 3;
                chatAdapter.notifyDataSetChanged();
                sendMessageAt(position, message.msg);
            }
        }

        private void loadMessages() {
            if (owner == null) {
                return;
            }

            ApiClient.getChatMessages(owner.uid, new ApiCallback<List<ChatMessage>>() {
                @Override
                public void onSuccess(List<ChatMessage> list) {
                    // A null or empty result keeps the messages already shown.
                    if (list == null || list.size() == 0) {
                        return;
                    }

                    for (ChatMessage message : list) {
                        // Type 2 uses the outgoing layout with the user's own avatar, and type 1
                        // uses the incoming layout with the owner's avatar.
                        if (message.is_mine) {
                            message.setItemType(2);
                            message.avatar = currentUser.getShowAvatar();
                        } else {
                            message.setItemType(1);
                            message.avatar = owner.getShowAvatar();
                        }
                    }

                    chatAdapter.setDatas(list);

                    // The last message updates the stored session of the other party, found by
                    // to_id when the message is own and by mine_id otherwise. If no session is
                    // found, nothing is saved.
                    ChatMessage message = list.get(list.size() - 1);
                    ChatSession session = DbManager.getInstance().queryById(message.is_mine ? message.to_id : message.mine_id, ChatSession.class);
                    if (session != null) {
                        session.msg = message.msg;
                        DbManager.getInstance().save(session);
                    }
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // page 1 means an initial load or a refresh, and any larger value means a load
                    // more.
                    if (page == 1) {
                        finishRefresh();
                    } else {
                        finishLoadMore();
                    }

                    onFinishAsync();
                    checkEmpty();
                    // The event is posted after each finished load, whatever its outcome.
                    RxBus.get().post("UserChat", "UserChat");
                }
            });
        }

        public void sendMessage(String msg) {
            if (owner == null) {
                return;
            }

            ChatMessage message = new ChatMessage();
            message.setItemType(2);
            message.msg = msg;
            // create_time is kept in seconds, so 1,700,000,000,123 ms becomes 1,700,000,000.
            message.create_time = System.currentTimeMillis() / 1000;
            message.status = 3;
            message.is_mine = true;
            message.mine_id = currentUser.uid;
            message.to_id = String.valueOf(owner.uid);
            message.avatar = currentUser.getShowAvatar();

            // The message is appended at the end, so the send below targets index getDataCount() -
            // 1, the message just added.
            chatAdapter.addData(chatAdapter.getDataCount(), message);
            chatAdapter.notifyDataSetChanged();

            sendMessageAt(chatAdapter.getDataCount() - 1, msg);
        }

        public void sendMessageAt(int index, String msg) {
            // The message itself travels with the callback as data, so a reload that replaces the
            // list cannot redirect the update to another message.
            ApiClient.sendChatMessage(owner.uid, msg, new ApiCallback<Object>(chatAdapter.getItem(index)) {
                @Override
                public void onSuccess(Object o) {
                    ChatMessage msg = (ChatMessage) data;
                    msg.status = 1;
                    chatAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    showMessage(error);
                    ChatMessage msg = (ChatMessage) data;
                    msg.status = 4;
                    // If a reload replaced the list during the send, the failed message is no
                    // longer in it. It is appended again so it stays visible with its resend icon.
                    if (!containsMessage(msg)) {
                        chatAdapter.addData(chatAdapter.getDataCount(), msg);
                    }
                    chatAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    checkEmpty();
                }
            });
        }

        /**
         * Compares by reference, not equals, so only the very object that was sent counts; a
         * reloaded message with the same text does not.
         */
        private boolean containsMessage(ChatMessage message) {
            for (int i = 0; i < chatAdapter.getDataCount(); i++) {
                if (chatAdapter.getItem(i) == message) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void checkEmpty() {
            if (mView != null) {
                if (chatAdapter.getDataCount() > 0) {
                    mView.showEmpty(false);
                    // Scrolls to the last adapter row so the newest message stays in view after
                    // loads and sends.
                    recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                } else {
                    mView.showEmpty(true);
                }
            }
        }
    }

    class ChatAdapter extends BaseRecyclerMultiItemAdapter<ChatMessage> {
        private Activity activity;
        private UserChatView presenter;

        public ChatAdapter(Activity context, UserChatView presenter) {
            super(context, null);
            this.activity = context;
            this.presenter = presenter;

            // Type 1 is a received message and type 2 an own one, matching the values set in
            // loadMessages and sendMessage.
            addItemType(1, R.layout.item_chat_message_from);
            addItemType(2, R.layout.item_chat_message_to);
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Positions at or past the message count get the fixed type 819 instead of a message
            // type. The rest defer to the superclass.
            if (position >= getDataCount()) {
                return 819;
            }

            return super.getDefItemViewType(position);
        }

        @Override
        protected void setMultiData(ViewHolderHelper helper, int position, ChatMessage chatMessage) {
            bindItem(helper, position, chatMessage);
        }

        protected void bindItem(ViewHolderHelper helper, int position, ChatMessage chatMessage) {
            // The time label shows on the first message and wherever isSameTime reports a
            // different time from the previous message. Otherwise it is hidden, since rows are
            // recycled.
            if (position > 0) {
                long timestamp = getItem(position - 1).create_time;
                if (DateFormatUtils.isSameTime(chatMessage.create_time, timestamp)) {
                    helper.setVisibility(R.id.chat_timestamp, false);
                } else {
                    helper.setVisibility(R.id.chat_timestamp, true);
                    helper.setText(R.id.chat_timestamp, DateFormatUtils.formatTime(chatMessage.create_time));
                }
            } else {
                helper.setVisibility(R.id.chat_timestamp, true);
                helper.setText(R.id.chat_timestamp, DateFormatUtils.formatTime(chatMessage.create_time));
            }

            ImageView faceView = helper.getView(R.id.chat_face);
            ImageLoader.loadAvatar(activity, chatMessage.avatar, faceView, R.drawable.head_image);
            helper.setText(R.id.chat_text, chatMessage.msg);
            // Status icons apply only to own messages. Status 3 shows the spinner, 4 shows the
            // clickable failure icon, and 2 or below hides both. Values above 4 leave the icons as
            // they were.
            if (chatMessage.is_mine) {
                if (chatMessage.status > 2) {
                    switch (chatMessage.status) {
                        case 3:
                            //发送中
                            helper.setVisibility(R.id.chat_sending, true);
                            helper.setVisibility(R.id.chat_state, false);
                            break;
                        case 4:
                            //发送失败
                            helper.setVisibility(R.id.chat_sending, false);
                            helper.setVisibility(R.id.chat_state, true);
                            helper.setItemChildClickListener(R.id.chat_state);
                            break;
                    }
                } else {
                    helper.setVisibility(R.id.chat_sending, false);
                    helper.setVisibility(R.id.chat_state, false);
                }
            }
        }
    }
}
