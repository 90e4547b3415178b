/*
 * Shows a paged list of comments for one target, identified by the "id", "name" and "from" extras,
 * and lets the user post a new comment through a CommentDialog. fromType selects both the list
 * query passed to CommentListCallback and the API that posts the comment: 1 evaluateSkill, 2
 * CpdClient.createComment, 3 LiveApi.postComment, 4 ActivityRequests.loadPagedByParams. Comments
 * pushed through the global "action_message_evaluate_change" broadcast are appended locally only
 * when the loader is on its last page. A successful post broadcasts "action_comment_success"
 * locally, reloads the list except for type 3, closes the dialog and sets result 200.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.CommentListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CommentAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.api.LiveApi;
import com.selvabex.osce.network.callback.CommentListCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.CommentDialog;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Callers that use this launcher get result code 200 after a successful post.
     */
    public static void startForResult(Activity activity, int requestCode, long id, String name, int from) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, long id, String name, int from) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private TextView countView, commentButton;
    private RecyclerView recycler;
    private BaseQuickAdapter commentAdapter;
    private MySwipeRefreshLayout refreshLayout;
    private CommentListCallback commentLoader;

    /**
     * Defaults to -1 when the extra is missing. fromType also defaults to -1, which matches no
     * case in sendComment, so no post request is made.
     */
    private long targetId;
    private CommentDialog.Builder dialogBuilder;
    private CommentDialog commentDialog;
    private String courseName;
    private int fromType;
    private List<CommentListBean.Comment> comments;
    private BroadcastReceiver commentReceiver;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        initLayout();
        setupCommentList();
    }

    private void initLayout() {
        targetId = getIntent().getLongExtra("id", -1);
        courseName = getIntent().getStringExtra("name");
        fromType = getIntent().getIntExtra("from", -1);
        setTitleBar(courseName, "", -1, -1, 0, 4);
        countView = (TextView) findViewById(R.id.count);
        commentButton = (TextView) findViewById(R.id.gocomment);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        commentButton.setOnClickListener(this);
        loadingDialog.show();
    }

    private void setupCommentList() {
        comments = new ArrayList<>();
        // The adapter and list must exist before loadComments, because the loader captures both on
        // creation.
        commentAdapter = new CommentAdapter(comments, R.layout.item_comment);
        commentAdapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, "还没有评论哦", ""));
        commentAdapter.setOnLoadMoreListener(this);
        recycler.setAdapter(commentAdapter);
        commentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // The first page is requested as soon as the list is set up.
        loadComments(true);
    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
        // Registered with the app-wide receiver mechanism, not LocalBroadcastManager, so it
        // receives only broadcasts sent through Context.sendBroadcast.
        commentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String data = intent.getStringExtra("data");
                onCommentReceived(data);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_message_evaluate_change");
        registerReceiver(commentReceiver, intentFilter);
    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        if (commentReceiver != null) {
            unregisterReceiver(commentReceiver);
        }
    }

    private void onCommentReceived(String data) {
        // Gson is created on the first received comment and reused.
        if (gson == null) {
            gson = new Gson();
        }
        CommentListBean.Comment comment;
        try {
            comment = gson.fromJson(data, CommentListBean.Comment.class);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            // Bad JSON leaves comment null, so nothing is appended, but the count below is still
            // incremented.
            comment = null;
        }
        // A comment is appended only when the last page is loaded, so it is not placed ahead of
        // pages that load-more has not fetched yet.
        if (comments != null && commentAdapter != null && comment != null && commentLoader.isLastPage()) {
            boolean noData = comments.size() == 0;
            comments.add(comment);
            // An empty list goes through setNewData so the empty view is replaced. Otherwise only
            // the new row is inserted; for example, with 5 comments the new one lands at index 5.
            if (noData) {
                commentAdapter.setNewData(comments);
            } else {
                commentAdapter.notifyItemInserted(comments.size() - 1);
            }
        }
        if (commentLoader != null) {
            commentLoader.incrementCount();
        }
    }

    /**
     * update true reloads from the first page, and false fetches the next page. fromType and
     * targetId are passed as strings.
     */
    private void loadComments(boolean update) {
        if (commentLoader == null) {
            commentLoader = new CommentListCallback(this, commentAdapter, comments, refreshLayout, countView);
        }
        commentLoader.load(update, fromType + "", targetId + "");
    }

    /**
     * Handles the screen's comment button and the dialog's cancel and send buttons, because the
     * dialog builder was given this activity as its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gocomment: {
                showCommentDialog();
                break;
            }
            case R.id.cancle: {
                commentDialog.dismiss();
                break;
            }
            case R.id.send: {
                sendComment();
                break;
            }
            default:
                break;
        }
    }

    private void showCommentDialog() {
        // The dialog is built once and reused. Dismissing it re-enables the send button that
        // sendComment disables.
        if (commentDialog == null) {
            dialogBuilder = new CommentDialog.Builder(this);
            dialogBuilder.setClickListener(this);
            commentDialog = dialogBuilder.create();
            commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogBuilder.getSendButton().setClickable(true);
                }
            });
        }
        commentDialog.show();
    }

    private void sendComment() {
        String content = dialogBuilder.getContent();
        if (StringUtils.isEmpty(content)) {
            showToast("评论不能为空");
        } else {
            // Send stays unclickable from here until the dialog is dismissed, which blocks
            // duplicate posts while a request is in flight.
            dialogBuilder.getSendButton().setClickable(false);
            MessageFinishCallback back = new MessageFinishCallback(this, true) {
                @Override
                public void onSuccess(BaseBean obj) {
                    Intent intent = new Intent("action_comment_success");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    // Types other than 3 reload the list from the first page so the new comment
                    // appears.
                    if (fromType != 3) {
                        loadComments(true);
                    }
                    commentDialog.dismiss();
                    setResult(200);
                }
            };
            switch (fromType) {
                case 1:
                    ActivityRequests.evaluateSkill(back, targetId + "", content, "", "");
                    break;
                case 2:
                    CpdClient.createComment(back, targetId + "", content, "");
                    break;
                case 3:
                    LiveApi.postComment(back,
                            content,
                            "",
                            MyApplication.getInstance().getUserName(),
                            MyApplication.getInstance().getPic(),
                            targetId + "");
                    break;
                case 4:
                    // For type 4 the target id and the comment text are passed, with 0 for both
                    // remaining numeric arguments.
                    ActivityRequests.loadPagedByParams(targetId, content, 0, 0, back);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page.
        loadComments(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more asks the shared loader for the next page.
        loadComments(false);
    }
}
