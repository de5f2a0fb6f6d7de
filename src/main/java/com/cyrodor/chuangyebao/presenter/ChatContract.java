/*
 * Shows a two-sided chat with one partner in a list and sends new messages. ChatPresenter fetches
 * the whole conversation through ApiClient, tags each message as the user's own or the partner's,
 * fills in avatars and hands the list to ChatAdapter, which picks a layout by that tag and draws
 * timestamps and send state. A sent message is appended locally at once with status 3, then set to
 * 1 or 4 by the request callback, and a tap on the state icon of a status 4 row resends it. After
 * each fetch the newest message text is written back to the stored ChatSession and a "UserChat"
 * event is posted on RxBus.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.ChatMessage;
import com.cyrodor.chuangyebao.bean.ChatSession;
import com.cyrodor.chuangyebao.bean.NewsOwner;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DateUtils;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.entity.MultiItemEntity;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.SharedUtils;

public interface ChatContract {

    /**
     * Lets the presenter read the conversation partner from the screen; the value is taken once,
     * in onStart.
     */
    interface View2 extends BaseAsyncContract.BaseAsyncView {

        NewsOwner getOwner();
    }

    class ChatAdapter extends BaseRecyclerMultiItemAdapter {

        public ChatAdapter(Activity context, View2 mView) {
            super(context, null);
            activity = context;
            presenter = mView;
            // Type 1 is a message from the partner and type 2 one from the user; ChatPresenter
            // sets these numbers on every message before handing it over, so the layouts must stay
            // paired with them.
            addItemType(1, R.layout.item_chat_message_from);
            addItemType(2, R.layout.item_chat_message_to);
        }

        @Override
        protected int getDefItemViewType(int position) {
            // Positions at or past the data count hold no message, so they get a fixed type of
            // their own instead of the per-item type.
            if (position >= getDataCount()) {
                return 819;
            }

            return super.getDefItemViewType(position);
        }

        private Activity activity;
        private View2 presenter;

        @Override
        protected void setMultiData(ViewHolderHelper vh, int position, MultiItemEntity entity) {
            bindMessage(vh, position, (ChatMessage) entity);
        }

        protected void bindMessage(ViewHolderHelper vh, int position, ChatMessage message) {

            // A timestamp shows on the first row and on any row whose time is not close to the row
            // above, so a burst of messages shares one header. Every branch sets the visibility
            // because rows are reused.
            if (position > 0) {
                ChatMessage preMessage = (ChatMessage) getItem(position - 1);
                if (DateUtils.isCloseInTime(message.create_time, preMessage.create_time)) {
                    vh.setVisibility(R.id.chat_timestamp, false);
                } else {
                    vh.setVisibility(R.id.chat_timestamp, true);
                    vh.setText(R.id.chat_timestamp, DateUtils.formatChatTime(message.create_time));
                }
            } else {
                vh.setVisibility(R.id.chat_timestamp, true);
                vh.setText(R.id.chat_timestamp, DateUtils.formatChatTime(message.create_time));
            }

            ImageView ivFace = (ImageView) vh.getView(R.id.chat_face);
            ImageLoader.loadHeadImageWithPlaceholder(activity, message.avatar, ivFace, R.drawable.head_image);
            vh.setText(R.id.chat_text, message.msg);

            // Send state is drawn only for the user's own messages: status 3 shows the progress
            // view, status 4 shows the state icon and makes it clickable for a resend, and status
            // 2 or lower hides both. ChatPresenter sets 3 while a send is in flight, 1 on success
            // and 4 on error.
            if (message.is_mine) {
                if (message.status > 2) {

                    switch (message.status) {
                        case 3: {
                            vh.setVisibility(R.id.chat_sending, true);
                            vh.setVisibility(R.id.chat_state, false);
                        }
                            break;

                        case 4: {
                            vh.setVisibility(R.id.chat_sending, false);
                            vh.setVisibility(R.id.chat_state, true);
                            vh.setItemChildClickListener(R.id.chat_state);
                        }
                            break;
                    }
                } else {
                    vh.setVisibility(R.id.chat_sending, false);
                    vh.setVisibility(R.id.chat_state, false);
                }
            }
        }
    }

    class ChatPresenter extends BaseAsyncContract.BaseAsyncPresenter<View2> {

        private ChatAdapter adapter;
        private NewsOwner partner;        //即将聊天的人
        private UserInfo currentUser;      //当前聊天的用户

        @Override
        public void onStart() {
            super.onStart();
            partner = mView.getOwner();

            // The signed-in user is read from the local database by the id stored under
            // "UserOpenId"; its avatar and uid are used for every outgoing message.
            String userId = SharedUtils.getString("UserOpenId");
            currentUser = DbManager.getInstance().queryById(userId, UserInfo.class);

            adapter = new ChatAdapter(mActivity, mView);
            setAdapterWithLoadMore(adapter, false);

            loadData();
        }

        @Override
        public void loadData() {
            // Only the first load calls onStartAsync; pull-to-refresh sends the same request
            // without it.
            onStartAsync();
            pageIndex = 1;
            loadMessages();
        }

        @Override
        public void onStartRefresh() {
            pageIndex = 1;
            loadMessages();
        }

        @Override
        public void onStartLoadMore() {
            pageIndex++;
            loadMessages();
        }

        /**
         * pageIndex is never sent with the request, which always fetches the whole conversation;
         * it only decides whether onFinish ends a refresh (1) or a load-more (above 1).
         */
        private int pageIndex = 1;

        @Override
        public void onItemChildClick2(View childView, int position) {
            int viewId = childView.getId();

            switch (viewId) {
                case R.id.chat_state: {
                    ChatMessage message = (ChatMessage) adapter.getItem(position);
                    // Marks the failed message as sending again so its icon turns into progress,
                    // then resends its text; sendMessageRequest updates this same object through
                    // the position.
                    message.status = 3;
                    adapter.notifyDataSetChanged();
                    sendMessageRequest(position, message.msg);
                }
                    break;
            }
        }

        private void loadMessages() {

            // Without a partner the method returns before any request is made, so no refresh or
            // load-more indicator is closed by this call.
            if (partner == null) return;

            ApiClient.getChatMessages(partner.uid, new ResultCallback<List<ChatMessage>>() {
                @Override
                public void onSuccess(List<ChatMessage> result) {
                    handleMessages(result);
                }

                public void handleMessages(List<ChatMessage> messages) {
                    // An empty or missing list returns early and leaves the current rows as they
                    // are.
                    if (messages == null || messages.size() == 0) return;

                    for (ChatMessage message : messages) {
                        if (message.is_mine) {
                            message.setItemType(2);
                            message.avatar = currentUser.getShowAvatar();
                        } else {
                            message.setItemType(1);
                            message.avatar = partner.getShowAvatar();
                        }
                    }

                    adapter.setDatas(messages);

                    // The last message in the list is taken as the newest. Its session id is the
                    // partner's id either way: to_id when the user sent it, mine_id when the
                    // partner did. Only an existing session is updated; none is created.
                    ChatMessage newMsg = messages.get(messages.size() - 1);
                    String chatSessionId = newMsg.is_mine ? newMsg.to_id : newMsg.mine_id;
                    ChatSession chatSession = DbManager.getInstance().queryById(chatSessionId, ChatSession.class);
                    if (chatSession != null) {
                        chatSession.msg = newMsg.msg;
                        DbManager.getInstance().save(chatSession);
                    }
                }

                @Override
                public void onError(String errorInfo) {
                    super.onError(errorInfo);
                    showMessage(errorInfo);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // After onStartLoadMore pageIndex is 2 or more, so finishLoadMore runs; after
                    // a load or refresh it is 1, so finishRefresh runs. checkEmpty then scrolls to
                    // the bottom.
                    if (pageIndex == 1) finishRefresh(); else finishLoadMore();
                    onFinishAsync();
                    checkEmpty();
                    RxBus.get().post("UserChat", "UserChat");
                }
            });
        }

        public void sendMessage(String text) {

            if (partner == null) return;

            ChatMessage msgEntity = new ChatMessage();
            msgEntity.setItemType(2);
            msgEntity.msg = text;
            // create_time is stored in whole seconds: currentTimeMillis divided by 1000.
            msgEntity.create_time = System.currentTimeMillis()/1000;
            msgEntity.status = 3;
            msgEntity.is_mine = true;
            msgEntity.mine_id = currentUser.uid;
            msgEntity.to_id = String.valueOf(partner.uid);
            msgEntity.avatar = currentUser.getShowAvatar();

            // The message goes at the end, so its index is the old count: with 5 messages it is
            // added at 5, the count becomes 6 and the request gets position 6 - 1 = 5.
            int currentSize = adapter.getDataCount();
            adapter.addData(currentSize, msgEntity);
            adapter.notifyDataSetChanged();

            sendMessageRequest(adapter.getDataCount() - 1, text);
        }

        public void sendMessageRequest(int position, String messageText) {

            // The message at the position is kept for the callback. Success sets its status to 1
            // and error sets 4.
            final ChatMessage sending = (ChatMessage) adapter.getItem(position);
            // Holding the object instead of the index means items added later cannot make the
            // callback update a different message.
            ApiClient.sendChatMessage(partner.uid, messageText, new ResultCallback<Object>(position) {
                @Override
                public void onSuccess(Object result) {
                    sending.status = 1;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String errorInfo) {
                    super.onError(errorInfo);
                    showMessage(errorInfo);
                    sending.status = 4;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    checkEmpty();
                }
            });
        }

        @Override
        public void checkEmpty() {
            if (mView != null) {
                // With data, the list scrolls to its last adapter row so the newest message is in
                // view; an empty list only shows the empty state.
                if (adapter.getDataCount() > 0) {
                    mView.showEmpty(false);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                } else {
                    mView.showEmpty(true);
                }

            }
        }
    }
}
