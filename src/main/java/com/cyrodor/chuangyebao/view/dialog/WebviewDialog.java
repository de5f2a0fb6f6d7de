/*
 * Opens a web chat with a service agent. It first asks the server which agents are online, then
 * loads the agents' names, picks one and shows the chat page in the chat view, closing itself on
 * any failure. initView reads the site values and a persistent visitor id, then calls
 * requestOnlineKefu. Its callback fills onlineKfIds and calls loadServiceInfo, whose callback
 * fills kfNameMap and calls pickServiceAndShow. The chosen agent is remembered per group and item
 * in shared preferences, so later openings reuse the same agent while that agent is online. Every
 * failure goes through onFailed, which notifies the close listener before dismissing.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.library.talk.ChatView;
import com.cyrodor.chuangyebao.utils.ChatApi;
import com.cyrodor.chuangyebao.utils.HttpCallback;
import com.cyrodor.chuangyebao.utils.StatUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.utils.SharedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebviewDialog extends BaseDialogFragment {

    @BindView(R.id.chat_view)
    ChatView chatView;
    @BindView(R.id.chat_hint)
    LinearLayout chatHint;

    private int groupId = 0;
    private int itemId = 0;
    private int subSiteId = 0;
    private String siteName;
    private int fromType = 0; // 访客ID
    /**
     * Filled from the poll response and shrunk by pickServiceAndShow as agents without names are
     * dropped; wrapped in a synchronized list.
     */
    private List<Integer> onlineKfIds = Collections.synchronizedList(new ArrayList<>());    //在线客服列表
    /**
     * Maps agent id to display name, taken from the service list; only entries with iskf 1 are
     * added.
     */
    private HashMap<Integer, String> kfNameMap = new HashMap<>();   //客服名称
    /**
     * Shared by the visitor id, the agent pick, the session key and the page value in the chat
     * address.
     */
    public static Random random = new SecureRandom();

    /**
     * Told by onFailed before the dialog dismisses itself.
     */
    private WebviewDialog.OnCloseListener closeListener;

    public static WebviewDialog newInstance(Object... p) {
        WebviewDialog fragment = new WebviewDialog();
        Bundle args = newArgs(p);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_web;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        // Saved state is used only when it has p0; otherwise the arguments are used, or an empty
        // Bundle, so the reads default to 0 or null.
        if (savedInstanceState == null || !savedInstanceState.containsKey("p0")) {
            savedInstanceState = getArguments() == null ? new Bundle() : getArguments();
        }

        itemId = savedInstanceState.getInt("p0", 0);
        groupId = savedInstanceState.getInt("p1", 0);
        siteName = savedInstanceState.getString("p2");
        subSiteId = savedInstanceState.getInt("p3", 0);
        // Holds the visitor id from getVisitorId; it is sent as B7 in the poll and as fm in the
        // chat address.
        fromType = getVisitorId();

        // The loading hint stays visible until the page finishes loading; closing from inside the
        // page dismisses the dialog without going through onFailed.
        chatView.setOnCloseListener(new ChatView.OnChatViewListener() {
            @Override
            public void onLoadFinish() {
                chatHint.setVisibility(View.GONE);
            }

            @Override
            public void onClose() {
                dismiss();
            }
        });
        chatHint.setVisibility(View.VISIBLE);
        // Starts the request chain; the chat view stays hidden until an agent is picked.
        requestOnlineKefu();
    }

    @Override
    public void onClick(View v) {
        exit();
    }

    @Override
    public void onResume() {
        super.onResume();
        setDialogSize();
    }

    private void setDialogSize() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width, with the dp_300 dimension as the height.
        params.height = (int) getResources().getDimension(R.dimen.dp_300);
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * A stored id above 1,000,000,000 is reused; otherwise a new one in the range 1,000,000,000 to
     * 2,147,483,646 is drawn and saved, so the device keeps one id across openings.
     */
    public int getVisitorId() {
        int visitorId = SharedUtils.getInt("VISITOR_ID", 0);
        if (visitorId > 1_000_000_000) {
            return visitorId;
        }
        visitorId = 1_000_000_000 + random.nextInt(2_147_483_647 - 1_000_000_000);
        SharedUtils.put("VISITOR_ID", visitorId);
        return visitorId;
    }

    //查询客服是否在线
    public String buildPollParams(int corpId, int siteId, int hexinId) {
        // The JSON body is encoded as UTF-8 and then as Base64 without line breaks; a
        // JSONException makes the method return null.
        JSONObject crkfBody = new JSONObject();
        try {
            crkfBody.put("cb", "Core.visitor.poll");
            crkfBody.put("siteType", "1");
            crkfBody.put("A0", corpId);
            crkfBody.put("B20", siteId);
            crkfBody.put("B7", hexinId);
            Logger.e("crkfBody:" + crkfBody.toString());
            return Base64.encodeToString(crkfBody.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void requestOnlineKefu() {
        // groupId goes in as corpId (A0), itemId as siteId (B20) and the visitor id as hexinId
        // (B7).
        final String pollParams = buildPollParams(groupId, itemId, fromType); // 请求在线客服参数
        Logger.e("crkfBody:" + pollParams);
        ChatApi.pollVisitor(pollParams, new HttpCallback() {
            @Override
            public void onSuccess(Object instance) {
                String jsonText = (String) instance;
                parsePollResponse(jsonText);
            }

            //解析在线客服
            public void parsePollResponse(String jsonText) {
                try {
                    Logger.e("crkfPoll：" + jsonText);
                    // Only the text from the first { to the first } is parsed, so anything around
                    // the object is dropped; e.g. x({"B":[[101,1],[102,0]]}) yields ids 101 and
                    // 102.
                    int st = jsonText.indexOf("{");
                    int et = jsonText.indexOf("}");
                    // Cleared before parsing, so only ids from this response remain.
                    onlineKfIds.clear();
                    if (st < 0 || et < 0 || et <= st) {
                        onFailed();
                        return;
                    }
                    String tmp = jsonText.substring(st, et + 1);
                    JSONObject jsonObject = new JSONObject(tmp);
                    JSONArray onlineArr = jsonObject.getJSONArray("B");
                    if (onlineArr == null || onlineArr.length() == 0) {
                        onFailed();
                        return;
                    }
                    for (int i = 0; i < onlineArr.length(); ++i) {
                        JSONArray arr = onlineArr.getJSONArray(i);
                        // Only two-element entries count, and only their first element, the agent
                        // id, is kept.
                        if (arr != null && arr.length() == 2) {
                            int kfId = arr.getInt(0);
                            onlineKfIds.add(kfId);
                        }
                    }
                    if (onlineKfIds.size() == 0) {
                        onFailed();
                    } else {
                        loadServiceInfo();
                    }
                } catch (Exception ex) {
                    onlineKfIds.clear();
                    onFailed();
                }
            }

            @Override
            public void onError(String err) {
                super.onError(err);
                onFailed();
            }
        });
    }

    // 查询客服信息
    private void loadServiceInfo() {
        // Reached only when there is at least one online id; pickServiceAndShow relies on that for
        // random.nextInt.
        ChatApi.getServiceList(itemId, groupId, new HttpCallback() {
            @Override
            public void onSuccess(Object instance) {
                String jsonText = (String) instance;
                parseServiceResponse(jsonText);
            }

            public void parseServiceResponse(String jsonText) {
                Logger.e("crkfService：" + jsonText);

                Map serviceMap;
                try {
                    serviceMap = JSON.parseObject(jsonText, Map.class);
                } catch (Exception e) {
                    serviceMap = null;
                }
                if (serviceMap == null) {
                    onFailed();
                    return;
                }
                // Only the array under the 默认 key is read. Without that key the map stays empty,
                // and pickServiceAndShow can then show only a lone online agent, under a default
                // name.
                if (serviceMap.containsKey("默认")) {
                    com.alibaba.fastjson.JSONArray serviceArray = JSON.parseArray(serviceMap.get("默认")
                            .toString());
                    for (com.alibaba.fastjson.JSONObject json : (Iterable<com.alibaba.fastjson.JSONObject>) (Iterable) serviceArray) {
                        if (!json.containsKey("iskf")) {
                            continue;
                        }
                        int iskf = json.getIntValue("iskf");
                        if (iskf == 1) { //客服
                            int uid = json.getIntValue("uid");
                            String text = json.getString("realname");
                            kfNameMap.put(uid, text);
                        }
                    }
                }
                pickServiceAndShow();
            }

            @Override
            public void onError(String err) {
                super.onError(err);
                onFailed();
            }
        });
    }

    /**
     * Chooses an agent and opens the chat, recursing until an agent qualifies or the list is
     * empty. Example: online [7, 9], names for 9 only, saved choice 7. Agent 7 has no name and two
     * agents are online, so the saved choice is reset to 0 and the method recurses. If the random
     * pick is then 7 at pos 0, it is removed, leaving [9]. The next call picks 9, which has a
     * name, and shows it.
     */
    public void pickServiceAndShow() {
        int kfId = 0;
        int pos = -1;
        String key = String.format("SERVICE_%d_%d", groupId, itemId);
        kfId = SharedUtils.getInt(key, 0);
        // A saved agent is kept only while still online; otherwise a random online agent replaces
        // it and is saved under SERVICE_groupId_itemId.
        if (kfId == 0 || !onlineKfIds.contains(kfId)) {
            int count = onlineKfIds.size();
            pos = random.nextInt(count);
            kfId = onlineKfIds.get(pos);
            SharedUtils.put(key, kfId);
        }
        if (kfId > 0) { //选中了客服
            // An agent with a name is shown, and so is the only online agent even without a name,
            // in which case it shows as 客服.
            if (kfNameMap.containsKey(kfId) || onlineKfIds.size() == 1) { //有客服信息
                String kfName = kfNameMap.get(kfId);
                if (TextUtils.isEmpty(kfName)) {
                    kfName = "客服";
                }
                // A positive subSiteId is appended, e.g. site abc and subSiteId 3 give abc-3.
                String fullSiteName = subSiteId > 0 ? siteName + "-" + subSiteId : siteName;

                // Four random ints in hex; a negative one prints as eight digits, e.g. -1 as
                // ffffffff, while small positive ones print shorter.
                String sessionKey = randomSessionKey();
                int talkStyle = 6;          //谈话框样式
                String color = "blue";      //皮肤颜色
                String site = null;
                try {
                    // The whole site=name pair is encoded as one value, so = becomes %3D.
                    site = URLEncoder.encode("site=" + fullSiteName, "UTF-8");
                    kfName = URLEncoder.encode(kfName, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    site = "";
                }
                // Placeholders in order: session key, group, item, visitor id, agent id, empty
                // domain, agent name, a random page value, site, empty itarget, style 6, skin
                // blue, and itemId for both ref and url.
                String chatUrl = String.format("https://im.chat.example/style6/chat.html?sk=%s&g=%d&itemid=%d&platformid=1&fm=%d&tm=%d&rdomain=%s&un=%s&page=%s&st=online&logid=1&itarget=%s&local=%s&si=%s&skin=%s&action=talk&ref=%s&url=%s",
                        sessionKey,
                        groupId,
                        itemId,
                        fromType,
                        kfId,
                        "",      //domain
                        kfName,
                        random.nextInt(),
                        site,
                        "",
                        talkStyle,
                        color,
                        itemId,
                        itemId);
                Logger.e("crkfShow：" + chatUrl);
                // Cookies are synced for the same site name before the page loads.
                chatView.synCookies(subSiteId > 0 ? siteName + "-" + subSiteId : siteName);
                chatView.setVisibility(View.VISIBLE);
                chatView.show(chatUrl);
                StatUtils.record(4);
            } else { //无客服信息时, 再随机挑选
                // Resetting the saved id makes the next call pick at random; pos is -1 when the
                // agent came from the saved value, so nothing is removed in that case.
                SharedUtils.put(key, 0);
                if (pos >= 0) {
                    onlineKfIds.remove(pos);
                }
                if (onlineKfIds.size() == 0) {
                    onFailed();
                } else {
                    pickServiceAndShow();
                }
            }
        } else {
            onFailed();
        }
    }

    /**
     * Shared end of every failure path: the listener is told first, then the dialog closes.
     */
    public void onFailed() {
        if (closeListener != null) {
            closeListener.onClose();
        }
        dismiss();
    }

    public static String randomSessionKey() {
        StringBuffer sessKey = new StringBuffer();
        for (int i = 0; i < 4; ++i) {
            String tmp = String.format("%x", random.nextInt());
            sessKey.append(tmp);
        }
        return sessKey.toString();
    }

    public void setOnCloseListener(WebviewDialog.OnCloseListener listener) {
        closeListener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
