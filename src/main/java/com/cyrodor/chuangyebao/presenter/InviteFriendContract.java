/*
 * Shows an invite-friends screen: a header with the user's invite code, reward text and two invite
 * buttons, followed by a paged list of invited friends. onStart builds a two-layout adapter and
 * calls initData, which requests the invite summary first; when that request finishes, the friend
 * list for the current page is requested. The summary is kept in inviteInfo and read by the
 * header, the share dialog, the QR button and the title row placed above page 1. The QR button
 * opens QrCodeInviteActivity, and the link button opens a share dialog whose result is passed back
 * to the view.
 */
package com.cyrodor.chuangyebao.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.InviteUserBean;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.bean.UserInviteBean;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.QrCodeInviteActivity;
import com.cyrodor.chuangyebao.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerMultiItemAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.TimeUtils;

public interface InviteFriendContract {
    interface InviteFriendView extends BaseAsyncContract.BaseAsyncView {
        void showShareResult(int shareType, String ret, boolean result);
    }

    class InviteFriendPresenter extends BaseAsyncContract.BaseAsyncPresenter<InviteFriendView> implements View.OnClickListener {

        /**
         * Created in onStart. Both request callbacks write into it.
         */
        private InviteFriendAdapter adapter;
        /**
         * Stays null until the summary request succeeds with data. buildHeaderView, shareInvite,
         * onClick and addInviteHeader all read it.
         */
        private UserInviteBean inviteInfo;
        private TextView tvInviteCode;
        private TextView tvIntroduce;
        /**
         * Starts at 1. Only onLoadMore and the error rollback in loadInvitedFriends change it.
         */
        private int page = 1;

        public InviteFriendPresenter() {
        }

        @Override
        public void onStart() {
            super.onStart();
            adapter = new InviteFriendAdapter(mContext);
            setAdapter(adapter);
            adapter.setPageSize(1);
            initData();
        }

        @Override
        public void initData() {
            super.initData();
            onStartAsync();
            loadInviteInfo();
        }

        @Override
        public void onLoadMore() {
            super.onLoadMore();
            page++;
            loadInvitedFriends();
        }

        private View buildHeaderView() {
            // Inflated without a parent. loadInviteInfo hands the result to the adapter through
            // setHeaderView.
            View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_invite_friend_head, null);
            tvInviteCode = (TextView) headerView.findViewById(R.id.my_code_num_tv);
            TextView tvQrInvite = (TextView) headerView.findViewById(R.id.qr_invite_tv);
            TextView tvUrlInvite = (TextView) headerView.findViewById(R.id.url_invite_tv);
            tvIntroduce = (TextView) headerView.findViewById(R.id.invite_introduce_tv);
            // These buttons exist only once inviteInfo has been set, so onClick can read its
            // fields.
            tvQrInvite.setOnClickListener(this);
            tvUrlInvite.setOnClickListener(this);
            tvInviteCode.setText(inviteInfo.invite_code);
            // %d needs integer values in empirical and integral. For example, 10 and 5 put
            // "+10经验值/5积分" on the second line.
            tvIntroduce.setText(String.format("每成功邀请一位朋友注册，即可获得\n+%d经验值/%d积分", inviteInfo.empirical, inviteInfo.integral));
            return headerView;
        }

        public void shareInvite() {
            // Goes on only if the login flag is set, the stored open id is non-empty and a
            // UserInfo row exists for that id. Otherwise nothing is shown and no message is given.
            if (SharedUtils.getBoolean("UserIsLogin", false)) {
                String openId = SharedUtils.getString("UserOpenId", "");
                if (!TextUtils.isEmpty(openId)) {
                    UserInfo userInfo = DbManager.getInstance().queryById(openId, UserInfo.class);
                    if (userInfo != null) {
                        // The title and description start with the user's display name. The last
                        // element is the invite link taken from inviteInfo.
                        ShareDialog shareDialog = ShareDialog.newInstance(new Object[]{"default", 0, 0,
                                userInfo.getShowName() + " 邀请您来示例App发现商机", userInfo.getShowName() + " 为您准备了1000元创业基金，注册成功即可获得", "", inviteInfo.url});
                        shareDialog.setOnSharedListener(new ShareDialog.OnSharedListener() {
                            @Override
                            public void onShared(int shareType, int platform, String shareTitle, boolean result) {
                                // Forwards the result only while mView is set. The platform is
                                // passed as the first argument, together with the share title and
                                // the result flag.
                                if (mView != null) {
                                    mView.showShareResult(platform, shareTitle, result);
                                }
                            }
                        });
                        shareDialog.show(mView.getMyFragmentManager(), "Shared");
                    }
                }
            }
        }

        public void loadInviteInfo() {
            ApiClient.getInviteIndex(new ResultCallback<UserInviteBean>() {
                @Override
                public void onSuccess(UserInviteBean userInviteBean) {
                    onInviteLoaded(userInviteBean);
                }

                public void onInviteLoaded(UserInviteBean data) {
                    if (data != null) {
                        inviteInfo = data;
                        // The header is built only after inviteInfo is assigned, because
                        // buildHeaderView reads its fields.
                        adapter.setHeaderView(buildHeaderView());
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Called from onFinish, so the friend list request is sent only after the
                    // summary request has ended.
                    loadInvitedFriends();
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    showMessage(msg);
                }
            });
        }

        public void loadInvitedFriends() {
            ApiClient.getInviteList(page, new ResultCallback<List<InviteUserBean>>() {
                @Override
                public void onSuccess(List<InviteUserBean> inviteUserBeans) {
                    onListLoaded(inviteUserBeans);
                }

                public void onListLoaded(List<InviteUserBean> datas) {
                    if (datas != null) {
                        // Page 1 clears the earlier rows before appending. On every page the
                        // footer is set when the batch has items and removed when it is empty.
                        if (page == 1) {
                            adapter.clearDatas();
                            if (null != datas && datas.size() > 0) {
                                adapter.setFooterView(R.layout.layout_footer);
                            } else {
                                adapter.setFooterView(null);
                            }
                        } else {
                            if (datas != null && datas.size() > 0) {
                                adapter.setFooterView(R.layout.layout_footer);
                            } else {
                                adapter.setFooterView(null);
                            }
                        }
                        // Rows pass through addInviteHeader, so page 1 gets the title row first. A
                        // null list leaves the adapter untouched.
                        adapter.notifyDataChangedAfterLoadMore(addInviteHeader(datas));
                    }
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    // Decrementing only above 1 keeps page at 1 or more. For example, a failed
                    // page 3 returns the counter to 2.
                    if (page > 1) {
                        page--;
                    }
                    showMessage(msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }

        // the first page starts with a title row holding the invite count
        private List<InviteUserBean> addInviteHeader(List<InviteUserBean> datas) {
            List<InviteUserBean> inviteUserBeans = new ArrayList<>();
            // Example: on page 1 with invite_count 4 and two friends returned, the list gets three
            // rows, the title "已邀请4好友注册" followed by two friend rows. Page 2 gets only friend
            // rows, and the title is skipped while inviteInfo is null.
            if (page == 1 && inviteInfo != null) {
                inviteUserBeans.add(new InviteUserBean(String.format("已邀请%d好友注册", inviteInfo.invite_count)));
            }
            for (InviteUserBean bean : datas) {
                // Every fetched bean is set to type 1 so that it binds to the friend layout.
                bean.setItemType(1);
                inviteUserBeans.add(bean);
            }
            return inviteUserBeans;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.qr_invite_tv:
                    // Passes the QR code and the experience and points values on to the QR
                    // activity.
                    mView.advance(QrCodeInviteActivity.class, inviteInfo.qr_code,
                            inviteInfo.empirical, inviteInfo.integral);
                    break;
                case R.id.url_invite_tv:
                    shareInvite();
                    break;
            }
        }

        class InviteFriendAdapter extends BaseRecyclerMultiItemAdapter<InviteUserBean> {

            @Override
            protected void setMultiData(ViewHolderHelper helper, int position, InviteUserBean model) {
                bindItem(helper, position, model);
            }

            public InviteFriendAdapter(Context context) {
                // Type 0 rows use item_search_project and show only the title text. Type 1 rows
                // use item_invite_friends.
                super(context, null);
                addItemType(0, R.layout.item_search_project);
                addItemType(1, R.layout.item_invite_friends);
            }

            protected void bindItem(ViewHolderHelper helper, int position, InviteUserBean bean) {
                switch (bean.getItemType()) {
                    case 0:
                        helper.setText(R.id.no_project_tv, bean.headerTitle);
                        break;
                    case 1:
                        ImageView ivProjectImage = (ImageView) helper.getView(R.id.iv_avatar);
                        TextView tvExperienceNum = (TextView) helper.getView(R.id.tv_experience_num);
                        TextView tvIntegralNum = (TextView) helper.getView(R.id.tv_integral_num);
                        helper.setText(R.id.user_name_tv, bean.owner.nickname);
                        // create_time is multiplied by 1000L before formatting, so the product is
                        // computed as a long: 1,700,000,000 becomes 1,700,000,000,000 without int
                        // overflow.
                        helper.setText(R.id.date_tv, TimeUtils.ymdhm(bean.create_time * 1000L));
                        tvExperienceNum.setText(String.valueOf(bean.empirical));
                        tvIntegralNum.setText(String.valueOf(bean.integral));
                        // Casts mContext to Activity, so this adapter must be built with an
                        // Activity context.
                        ImageLoader.loadHeadImage((Activity) mContext, bean.owner.avatar_hd, ivProjectImage);
                        break;
                }
            }
        }

    }

}
