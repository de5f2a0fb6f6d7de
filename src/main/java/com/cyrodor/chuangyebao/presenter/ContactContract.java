/*
 * Loads the "contact us" data and shows it as key/value rows plus a description. onStart creates
 * the adapter before the first refresh, because the response handler writes into contactAdapter.
 * Every refresh re-requests the data; the JSON object's "contact" field becomes rows and its "des"
 * field goes to the view. onFinish ends the loading state and checks for an empty list whether the
 * request succeeded or failed.
 */
package com.cyrodor.chuangyebao.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.log.Logger;

public interface ContactContract {

    /**
     * Receives the raw "des" string from the response.
     */
    interface ContactView extends RecyclerListContract.RecyclerListView {
        void showDescription(String arrayString);
    }

    class ContactPresenter extends RecyclerListContract.RecyclerListPresenter<ContactView> {

        /**
         * Returns true, enabling dividers between the contact rows.
         */
        @Override
        public boolean isDividerEnabled() {
            return true;
        }

        @Override
        public void onStart() {
            super.onStart();

            contactAdapter = new ContactAdapter(mContext);

            setAdapterWithLoadMore(contactAdapter, false);

            refresh();
        }

        /**
         * Runs the base refresh and then re-requests the contact data.
         */
        @Override
        public void refresh() {
            super.refresh();

            loadContact();
        }

        private ContactAdapter contactAdapter;

        /**
         * One row: key is shown in tv_contact_key and value in tv_contact_value.
         */
        class ContactItem {
            public String key;
            public String value;
        }

        class ContactAdapter extends BaseRecyclerAdapter {

            /**
             * Casts each element to ContactItem, so the adapter data must hold only ContactItem
             * objects.
             */
            @Override
            protected void setItemData(ViewHolderHelper helper, int position, Object o) {
                convertItem(helper, position, (ContactItem) o);
            }

            public ContactAdapter(Context context) {
                super(context, R.layout.item_contact_us);
            }


            protected void convertItem(ViewHolderHelper helper, int position, ContactItem data) {
                helper.setText(R.id.tv_contact_key, data.key);
                helper.setText(R.id.tv_contact_value, data.value);
            }
        }

        public void loadContact() {
            ApiClient.getContactUs(new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    parseContacts(data);
                }

                // Example: if "contact" holds [["Tel","1"],["QQ","2"]], the loop yields two rows,
                // Tel/1 and QQ/2. Each inner entry is itself parsed as a JSON string array.
                public void parseContacts(String arrayString) {
                    HashMap<String, String> contacts = JSON.parseObject(arrayString,
                            new TypeReference<HashMap<String, String>>() {
                            });
                    // A null or empty map leaves the adapter and the description untouched.
                    if (contacts != null && contacts.size() > 0) {
                        List<ContactItem> data = new ArrayList<>();
                        if (contacts.containsKey("contact")) {
                            List<String> temp = JSON.parseArray(contacts.get("contact"), String.class);
                            for (String item : temp) {
                                Logger.e("item:" + item);

                                // Only the first two elements of each inner array are read; any
                                // extra elements are ignored.
                                List<String> single = JSON.parseArray(item, String.class);
                                ContactItem one = new ContactItem();
                                one.key = single.get(0);
                                one.value = single.get(1);
                                data.add(one);
                            }
                        }

                        // Skipped when no view is attached by the time the response arrives.
                        if (contacts.containsKey("des")) {
                            if (mView != null) {
                                mView.showDescription(contacts.get("des"));
                            }
                        }

                        // Without a "contact" key the adapter receives an empty list.
                        contactAdapter.setDatas(data);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);

                    showMessage(errorMsg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();

                    onFinishAsync();
                    checkEmpty();
                }
            });
        }

        /**
         * Returns without doing anything, so tapping a contact row has no effect.
         */
        @Override
        public void onItemClick2(int i) {
        }
    }
}
