/*
 * Shows the messages the server returns in a plain one-column list, and fetches them again when a
 * key-10 event arrives on the event bus. onCreateView builds the list and starts the first
 * request. The success callback refills the adapter. The empty view shows either a no-messages
 * text or the server's error. The bus registration lasts from onCreate to onDestroy, so events can
 * arrive before any view exists.
 */
package com.eltalin.baidushenghuo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.api.ApiMineActions;
import com.eltalin.baidushenghuo.base.BaseFragment;
import com.eltalin.baidushenghuo.bean.MessageBean;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.DateTimeUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 消息页：服务器返回的用户消息（最新在前），登录后（事件10）重新获取。
 */
public class MessageFragment extends BaseFragment {
    private TextView tv_empty;
    private ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. EventBus finds onEventMainThread by its name
        // and delivers it on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        ((TextView) view.findViewById(R.id.tv_main_title)).setText("消息");
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        ListView lv_message = (ListView) view.findViewById(R.id.lv_message);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_message.setAdapter(adapter);
        // While the adapter holds no rows, the list shows tv_empty instead, and the request
        // callbacks set its text.
        lv_message.setEmptyView(tv_empty);
        getMessageList();
        return view;
    }

    private void getMessageList() {
        ApiMineActions.getMessageList(new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A body that is not valid JSON makes Gson throw here, before the old rows are
                // cleared.
                MessageBean bean = new Gson().fromJson(responseInfo.result, MessageBean.class);
                // Rows are cleared before the status check, so a non-1 status leaves an empty list
                // that displays the error text.
                adapter.clear();
                if (bean.getStatus() == 1) {
                    tv_empty.setText("暂无消息");
                    // A null data list is treated like an empty one. Each message becomes one
                    // three-line row: title, content, then createTime as yyyy-MM-dd HH:mm.
                    for (int i = 0; bean.getData() != null && i < bean.getData().size(); i++) {
                        adapter.add(bean.getData().get(i).getTitle() + "\n" + bean.getData().get(i).getContent()
                                + "\n" + DateTimeUtils.timeStamp2Date(bean.getData().get(i).getCreateTime()));
                    }
                } else {
                    tv_empty.setText(bean.getError());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the old rows stay and only the empty text changes, so it is
                // seen only when the list is already empty.
                tv_empty.setText(s);
            }
        });
    }

    public void onEventMainThread(CommonEvent commonEvent) {
        // adapter is null until onCreateView has run, so earlier events are ignored instead of
        // starting a request whose callback would touch null views.
        if (commonEvent.getKey() == 10 && adapter != null) {
            getMessageList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
