/*
 * Lets the user write a message, pick a receiver and send it, with a history dialog for reusing
 * the title and content of an earlier message. The receiver dialog loads user groups when it is
 * shown, and picking one sets receiverId. Sending goes through RecordApi2.sendMessage only after
 * the receiver, title and content checks pass. The history dialog's callback asks the server for
 * messages, starting from the newest known id, and stores them in the local database. loadPage
 * then pages them back out of the database into the shared messages list, which the history
 * adapter displays. The messages list, pageIndex and messageAdapter are shared by all these steps.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Message;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.dao.Dao;
import com.selvabex.osce.Beans.dao.MessageDao;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.RecordApi2;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.PagedListCallback;
import com.selvabex.osce.network.callback.SimpleBeanListCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送消息页面
 */

public class SendMessageActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private TextView receiverText;
    private TextView selectText;
    private EditText titleInput;
    private EditText contentInput;
    private TextView confirmButton;
    /**
     * Created on the first send and reused afterwards, so its done flag carries over from one send
     * to the next.
     */
    private MessageFinishCallback sendCallback;
    /**
     * Stays null until the history dialog is first opened; until then loadPage changes no adapter
     * and does not advance pageIndex.
     */
    private BaseQuickAdapter messageAdapter;

    //数据区域
    private List<Message> messages;
    /**
     * Both dialogs are built on first use and kept, so later taps reopen the same instance with
     * its loaded data.
     */
    private SelectHospitalDialog historyDialog;
    private SelectHospitalDialog receiverDialog;
    /**
     * Zero-based index of the next local page to read; handleData resets it to 0, and each
     * loadPage that runs with an adapter raises it by one.
     */
    private int pageIndex;
    /**
     * Rows per local page; with 20, page 2 reads rows 40 to 59 of the newest-first result.
     */
    private int pageSize = 20;
    private String receiverId;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SendMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        initLayout();
        // Seeds the messages list before any dialog opens, so the history request can start from
        // the newest stored id.
        loadLastMessage();
    }


    private void initLayout() {
        setTitleBar("消息发送", null, -1, -1, 0, 4);
        receiverText = (TextView) findViewById(R.id.receiver);
        selectText = (TextView) findViewById(R.id.select);
        titleInput = (EditText) findViewById(R.id.title);
        contentInput = (EditText) findViewById(R.id.content);
        confirmButton = (TextView) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        receiverText.setOnClickListener(this);
        selectText.setOnClickListener(this);
    }

    private void loadLastMessage() {
        messages = new ArrayList<>();
        // Replaces the list with at most one row: this user's message with the highest Messageid.
        // Its id becomes the starting point that requestPage sends to the server.
        messages = Dao.getInstance().getMessageDao().queryBuilder().where(
                MessageDao.Properties.Userid.eq(MyApplication.getInstance().getUID()))
                .orderDesc(MessageDao.Properties.Messageid).limit(1).build().list();
    }

    //从本地数据库分页加载历史消息
    private void loadPage(int page, int pagesize) {
        // Reads one page of this user's stored messages, newest first; offset is page * pagesize,
        // so page 1 of size 20 starts at row 20.
        List<Message> messageList = Dao.getInstance().getMessageDao().queryBuilder().where(
                MessageDao.Properties.Userid.eq(MyApplication.getInstance().getUID()))
                .orderDesc(MessageDao.Properties.Messageid).offset(page * pagesize).limit(pagesize).build().list();
        // A reload from the first page empties the list, so fresh database rows replace the old
        // ones instead of being added after them.
        if (pageIndex == 0) {
            messages.clear();
        }
        if (messageAdapter != null) {
            if (!StringUtils.isEmpty(messageList)) {
                // If rows are already shown, the new page is appended and only its range is
                // announced; with 20 shown and 20 added, positions 20 to 39 are inserted.
                if (messages.size() > 0) {
                    messages.addAll(messageList);
                    messageAdapter.notifyItemRangeInserted(
                            messages.size() - messageList.size(),
                            messageList.size());
                } else {
                    messages.addAll(messageList);
                    // Starting from an empty list, the whole list is handed to the adapter again
                    // so the empty view gives way to the rows.
                    messageAdapter.setNewData(messages);
                }
                messageAdapter.loadMoreComplete();
            } else {
                // An empty page means the database has no more rows, so load-more is ended and no
                // further pages are requested.
                messageAdapter.loadMoreEnd(true);
            }
            pageIndex++;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select:
                showHistoryDialog();
                break;
            case R.id.confirm:
                sendMessage();
                break;
            case R.id.receiver:
                showReceiverPicker();
                break;
        }
    }

    private void sendMessage() {
        // The checks run in order (receiver, then title, then content), and the first one that
        // fails shows its toast and stops. Title and content are trimmed first.
        if (StringUtils.isEmpty(receiverId)) {
            showToast("请选择接收人");
            return;
        }
        String tit = titleInput.getText().toString().trim();
        if (StringUtils.isEmpty(tit)) {
            showToast("请填写消息标题");
            return;
        }
        String cont = contentInput.getText().toString().trim();
        if (StringUtils.isEmpty(cont)) {
            showToast("请填写消息内容");
            return;
        }
        if (sendCallback == null) {
            sendCallback = new MessageFinishCallback(this, true, true);
        }
        // The done flag is cleared before the request goes out, so further taps only show the
        // try-later toast until the flag is set back to done.
        if (sendCallback.isDone()) {
            sendCallback.setDone(false);
            RecordApi2.sendMessage(receiverId, tit, cont, sendCallback);
        } else {
            showToast(getString(R.string.try_after));
        }
    }

    //选择接收人弹窗
    private void showReceiverPicker() {
        if (receiverDialog == null) {
            BaseQuickAdapter.OnItemClickListener itemClickListener =
                    new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // position indexes the dialog's own item list, which holds the
                            // SimpleBean rows that loadUserGroups filled.
                            SimpleBean book = (SimpleBean) receiverDialog.getItems().get(position);
                            receiverText.setText(book.getName());
                            receiverId = book.getId();
                            receiverDialog.dismiss();
                        }
                    };
            receiverDialog = new SelectHospitalDialog(this, itemClickListener,
                    "选择接受人", createNoDataView(-1, "", "")) {
                @Override
                public void onShown() {
                    // Each time the dialog is shown, it reloads the user groups into its data
                    // source, which is cast to the list callback that the request expects.
                    RecordApi2.loadUserGroups((SimpleBeanListCallback) receiverDialog.getDataSource());
                }
            };
        }
        receiverDialog.showAndLoad(false);
    }

    private void showHistoryDialog() {
        if (historyDialog == null) {
            // The adapter is bound to the same messages list that loadPage changes and the item
            // click reads, so all three must keep using this one instance.
            messageAdapter = new BaseQuickAdapter<Message, BaseViewHolder>(R.layout.item_textview, messages) {
                @Override
                protected void convert(BaseViewHolder holder, Message item) {
                    holder.setText(R.id.text1, item.getTitle());
                }
            };
            messageAdapter.setOnLoadMoreListener(this);
            messageAdapter.setEmptyView(createNoDataView(-1, null, null));
            PagedListCallback historyCallback = new PagedListCallback<Message, BaseListBean<Message>>(this, messages, messageAdapter) {
                @Override
                protected void requestPage(String... params) {
                    // Sends the Messageid of the callback's first item as a string, or "0" when it
                    // has no items.
                    RecordApi2.loadMessage("" + (!StringUtils.isEmpty(items) ? items.get(0).getMessageid() : 0L), this);
                }

                @Override
                public void handleData(BaseListBean<Message> messageBaseListBean) {
                    if (StringUtils.hasData(messageBaseListBean)) {
                        // Server messages are upserted into the local database, so a message the
                        // server returns again replaces its stored row instead of being
                        // duplicated.
                        Dao.getInstance().getMessageDao().insertOrReplaceInTx(messageBaseListBean.getData());
                    }
                    // The display is rebuilt from the database starting at the first page, so what
                    // the dialog shows always comes from local storage.
                    pageIndex = 0;
                    loadPage(pageIndex, pageSize);
                }
            };
            BaseQuickAdapter.OnItemClickListener itemClickListener =
                    new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Copies the chosen message's title and content into the inputs; the
                            // receiver is left as it was.
                            Message message = messages.get(position);
                            titleInput.setText(message.getTitle());
                            contentInput.setText(message.getContent());
                            historyDialog.dismiss();
                        }
                    };
            historyDialog = new SelectHospitalDialog(this, itemClickListener,
                    "选择历史消息", messageAdapter, historyCallback, createNoDataView(-1, "", ""));
        }
        historyDialog.showAndLoad(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Posting defers the page load until the RecyclerView finishes its current pass, so the
        // adapter is not changed in the middle of a scroll or layout callback.
        historyDialog.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                loadPage(pageIndex, pageSize);
            }
        });
    }
}
