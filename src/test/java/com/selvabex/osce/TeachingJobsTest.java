/*
 * Runs the teaching-activity flows through real screens against the Harness test server, then
 * checks the Store rows that server keeps. tile logs in, starts MainActivity from the intent login
 * returns, and fires the option listener with a home-tile label to reach a list screen. round,
 * rows and indexOf find a named activity in the first tab, and pending and detail open its
 * ApplyRoundsActivity. The Harness helpers next, answer, pickTime and row move between screens,
 * deliver results in place of pickers and fetch laid-out rows; field reads private members by
 * name. The tests rely on named activities and users the server already holds.
 */
package com.selvabex.osce;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.selvabex.osce.Beans.ClinicalSkillTotal;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.activity.ApplyRecordActivity;
import com.selvabex.osce.activity.FileCategoryActivity;
import com.selvabex.osce.activity.FileDownLoadActivity;
import com.selvabex.osce.activity.JoinStudentsActivity;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.activity.RecordDetailActivity;
import com.selvabex.osce.activity.clinicalskill.ClinicalSkillListActivity;
import com.selvabex.osce.activity.teachingactivitys.ApplyCaseActivity;
import com.selvabex.osce.activity.teachingactivitys.ApplyRoundsActivity;
import com.selvabex.osce.activity.teachingactivitys.RoundsActivity;
import com.selvabex.osce.activity.teachingactivitys.TeachingActivitysAdminActivity;
import com.selvabex.osce.event.OptionClickListener;
import com.selvabex.osce.service.UploadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import stub.Store;

import static com.selvabex.osce.Harness.answer;
import static com.selvabex.osce.Harness.clickText;
import static com.selvabex.osce.Harness.field;
import static com.selvabex.osce.Harness.next;
import static com.selvabex.osce.Harness.pickTime;
import static com.selvabex.osce.Harness.row;
import static com.selvabex.osce.Harness.store;
import static com.selvabex.osce.Harness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stub.Store.str;

/** J53–J59: teaching activities (rounds, case discussions, lectures, entry training, community education) and their attachments. */
@RunWith(RobolectricTestRunner.class)
public class TeachingJobsTest {

    /** Logs in, then clicks the home tile of the given code and returns the screen it opens. */
    private static Activity tile(String user, String password, int code) throws Exception {
        // The loop empties the queue of started intents, so next(main) below returns the tile's
        // own screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the pickers answered earlier stay among the started screens
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, Harness.login(user, password)).setup().get();
        // The only Option holds the label text of code, and clicking position 0 of this one-item
        // list starts that tile's screen without laying out the home grid.
        new OptionClickListener(main, Collections.singletonList(new Option("", 15, 0, main.getString(code))), null).onItemClick(null, null, 0);
        return next(main);
    }

    private static JsonObject activity(String name) {
        // It returns the first activities row whose name matches, or null when none does, which is
        // what the != null waits in j53 test for.
        return store().first("activities", a -> name.equals(str(a, "name")));
    }

    /** Waits for the named activity in a tab of the activity list and returns its row view. */
    private static View round(RoundsActivity list, String name) throws Exception {
        Harness.waitFor(name, () -> indexOf(rows(list), name) >= 0);
        // pageRecyclerViews and roundAdapters are both indexed by tab, so the position found in
        // adapter 0's data is the row to fetch from view 0.
        return row(((List<RecyclerView>) field(list, "pageRecyclerViews")).get(0), indexOf(rows(list), name));
    }

    /** The rows of the first tab ("全部"). */
    private static List<Rounds> rows(RoundsActivity list) {
        // The adapter array is private and read through Harness.field.
        return ((BaseQuickAdapter[]) field(list, "roundAdapters"))[0].getData();
    }

    private static int indexOf(List<Rounds> rows, String name) {
        // Returns -1 when the name is absent; round's wait and j53's withdrawal check both compare
        // against that.
        for (int i = 0; i < rows.size(); i++) if (name.equals(rows.get(i).getName())) return i;
        return -1;
    }

    @Test
    public void j53_teacherCreatesWithdrawsAndReEditsARoundAndAStudentJoinsACase() throws Exception {
        RoundsActivity list = (RoundsActivity) tile("13800000005", "teacher01", R.string.B05);
        list.findViewById(R.id.btn_title_right).performClick();
        ApplyRoundsActivity apply = next(list);
        // The author of a new round sees neither the pass button nor the reject button.
        assertFalse(apply.findViewById(R.id.pass).isShown() || apply.findViewById(R.id.reject).isShown());
        apply.<EditText>findViewById(R.id.name).setText("糖尿病患者教学查房");
        apply.<EditText>findViewById(R.id.address).setText("内分泌科示教室");
        pickTime(apply, R.id.start_time, 30, 9);
        pickTime(apply, R.id.end_time, 31, 9);
        // Confirming waits until the student count, the text ending in 人, has loaded.
        Harness.waitFor("students", () -> text(apply, R.id.student_name).endsWith("人"));
        apply.findViewById(R.id.recorder_name).performClick();
        // answer hands the apply screen code 7 and this intent in place of the recorder picker's
        // reply; the stored row must then carry recorderid 2.
        answer(apply, 7, new Intent().putExtra("id", 2).putExtra("name", "张三"));
        apply.<EditText>findViewById(R.id.case_number).setText("ZY20270120");
        apply.findViewById(R.id.confirm).performClick();
        Harness.waitFor("applied", () -> activity("糖尿病患者教学查房") != null);
        JsonObject stored = activity("糖尿病患者教学查房");
        assertEquals("2", str(stored, "recorderid"));
        // A new application is stored with status 0, and the list row then reads 审批中.
        assertEquals("0", str(stored, "status"));

        View row = round(list, "糖尿病患者教学查房");
        assertEquals("审批中", ((TextView) row.findViewById(R.id.status)).getText().toString());
        // The cancel button and the dialog's 是 withdraw the round; the row must leave the first
        // tab.
        row.findViewById(R.id.cancle).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        Harness.waitFor("withdrawn", () -> indexOf(rows(list), "糖尿病患者教学查房") < 0);
        // stored is not fetched again; this reads the same object obtained before the withdrawal,
        // which must now hold status 5.
        assertEquals("5", str(stored, "status"));
        // Withdrawing reopens the apply screen filled with the old values, the case number
        // included.
        ApplyRoundsActivity edit = next(list);
        Harness.waitFor("re-edit", () -> "糖尿病患者教学查房".equals(text(edit, R.id.name)));
        assertEquals("ZY20270120", text(edit, R.id.case_number));

        RoundsActivity cases = (RoundsActivity) tile("13800000002", "student01", R.string.B06);
        TextView join = round(cases, "消化道出血病例讨论").findViewById(R.id.join);
        assertEquals("未加入", join.getText().toString());
        join.performClick();
        // A student joins the case discussion, and its members field, parsed with Store.csv, must
        // then contain uid 2.
        Harness.waitFor("joined", () -> Store.csv(str(activity("消化道出血病例讨论"), "members")).contains("2"));
    }

    /** Opens the named activity from the approver's own list (the tile's "我的"). */
    private static ApplyRoundsActivity pending(String user, String password, String name) throws Exception {
        TeachingActivitysAdminActivity overview = (TeachingActivitysAdminActivity) tile(user, password, R.string.B05);
        // The overview's title button opens the approver's own list of activities.
        overview.findViewById(R.id.btn_title_right).performClick();
        return detail(next(overview), name);
    }

    private static ApplyRoundsActivity detail(RoundsActivity list, String name) throws Exception {
        // The name field of the detail screen fills asynchronously, so the wait below ensures it
        // shows this activity.
        round(list, name).performClick();
        ApplyRoundsActivity detail = next(list);
        Harness.waitFor("detail", () -> name.equals(text(detail, R.id.name)));
        return detail;
    }

    @Test
    public void j54_theSecretaryThenTheAdminApproveARoundWithASupervisorAndScore() throws Exception {
        JsonObject stored = activity("社区获得性肺炎教学查房");
        ApplyRoundsActivity trainee = detail((RoundsActivity) tile("13800000002", "student01", R.string.B05), "社区获得性肺炎教学查房");
        // A trainee sees neither pass nor reject; the first approver below sees both.
        assertFalse(trainee.findViewById(R.id.pass).isShown() || trainee.findViewById(R.id.reject).isShown());
        ApplyRoundsActivity first = pending("13800000008", "manager02", "社区获得性肺炎教学查房");
        assertTrue(first.findViewById(R.id.pass).isShown() && first.findViewById(R.id.reject).isShown());
        first.findViewById(R.id.pass).performClick();
        // The first pass adds an approvals row for this activity and uid 8, but the status stays
        // 0, so one approval does not approve the round.
        Harness.waitFor("level 1", () -> store().first("approvals", d -> str(stored, "id").equals(str(d, "activityid")) && "8".equals(str(d, "uid"))) != null);
        assertEquals("0", str(stored, "status"));

        ApplyRoundsActivity admin = pending("13800000001", "admin2024", "社区获得性肺炎教学查房");
        // At the admin's level the approve section and the supervisor section are both shown.
        assertEquals(View.VISIBLE, admin.findViewById(R.id.approve).getVisibility());
        assertEquals(View.VISIBLE, admin.findViewById(R.id.linear_supervisor).getVisibility());
        admin.findViewById(R.id.supervisor_name).performClick();
        Person supervisor = new Person();
        supervisor.setUid(6);
        supervisor.setName("钱老师");
        // A Person with uid 6 is returned in place of the supervisor picker's reply, under code 5.
        answer(admin, 5, new Intent().putExtra("person", supervisor));
        admin.findViewById(R.id.supervisor_score).performClick();
        TextView option = ShadowDialog.getLatestDialog().findViewById(R.id.item4);
        assertEquals("1.5", option.getText().toString()); // the label is the score it stores
        option.performClick();
        admin.findViewById(R.id.pass).performClick();
        // The admin's pass brings the status to 1 and stores supervisor 6 with a score of 1.5.
        Harness.waitFor("approved", () -> "1".equals(str(stored, "status")));
        assertEquals("6", str(stored, "supervisorid"));
        assertEquals("1.5", str(stored, "supervisor_score"));
    }

    /** Picks a photo from the gallery through the screen's picture menu. */
    private static void pickPhoto(Activity screen, int id) throws Exception {
        // Read permission is granted before the click, so no permission request interrupts the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(id).performClick();
        ((android.widget.ListView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.menu_listview)).performItemClick(null, 1, 1);
        // nanoTime keeps the file names apart when several photos are picked.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 30 JPEG is written, so the screen can decode the image behind the
            // returned Uri.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        answer(screen, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void j55_theHostSeesTheParticipantsAndWritesTheCaseConclusionWithAPicture() throws Exception {
        RoundsActivity list = (RoundsActivity) tile("13800000006", "teacher02", R.string.B06);
        round(list, "消化道出血病例讨论").performClick();
        ApplyCaseActivity detail = next(list);
        Harness.waitFor("detail", () -> "消化道出血病例讨论".equals(text(detail, R.id.name)));
        detail.findViewById(R.id.for_students).performClick();
        JoinStudentsActivity students = next(detail);
        BaseQuickAdapter<JoinStudents, ?> rows = field(students, "adapter");
        Harness.waitFor("participants", () -> !rows.getData().isEmpty());
        ((BaseQuickAdapter.OnItemClickListener) field(rows, "mOnItemClickListener")).onItemClick(rows, null, 0); // not yet evaluated
        // The activity is compared by class name, since Evaluate2Activity is not imported here.
        assertEquals("com.selvabex.osce.activity.Evaluate2Activity", shadowOf(students).getNextStartedActivity().getComponent().getClassName());

        detail.<EditText>findViewById(R.id.conclusion).setText("考虑胃底静脉曲张破裂出血，首选内镜下治疗");
        pickPhoto(detail, R.id.photo);
        // Submitting must store the conclusion text and add exactly one files row with usage
        // discuss for this activity.
        detail.findViewById(R.id.submit).performClick();
        JsonObject stored = activity("消化道出血病例讨论");
        Harness.waitFor("conclusion", () -> "考虑胃底静脉曲张破裂出血，首选内镜下治疗".equals(str(stored, "conclisioncontent")));
        Harness.waitFor("picture", () -> store().find("files", f -> str(stored, "id").equals(str(f, "activityid")) && "discuss".equals(str(f, "usage"))).size() == 1);
    }

    @Test
    public void j56_theRecorderWritesTheRoundRecord() throws Exception {
        RoundsActivity list = (RoundsActivity) tile("13800000002", "student01", R.string.B05);
        round(list, "社区获得性肺炎教学查房").performClick();
        ApplyRoundsActivity detail = next(list);
        Harness.waitFor("detail", () -> "社区获得性肺炎教学查房".equals(text(detail, R.id.name)));
        // The recorder section opens the record screen, and its tip opens the form for writing the
        // record.
        detail.findViewById(R.id.linear_recorder).performClick();
        RecordDetailActivity record = next(detail);
        record.findViewById(R.id.tip).performClick();
        ApplyRecordActivity write = next(record);
        write.<EditText>findViewById(R.id.rooms).setText("呼吸科12床");
        write.<EditText>findViewById(R.id.patientname).setText("王某");
        // text_nan picks the sex that later shows in the record header.
        write.findViewById(R.id.text_nan).performClick();
        write.findViewById(R.id.patienttime).performClick();
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the date is stored as
        // 1960-05-06.
        birth.updateDate(1960, 4, 6);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the date confirm posted before the next field is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        write.findViewById(R.id.roomteacher).performClick();
        // Code 8 and this intent stand for the ward teacher picker's reply.
        answer(write, 8, new Intent().putExtra("id", 5).putExtra("name", "赵老师"));
        write.<EditText>findViewById(R.id.roomnurse).setText("陈护士");
        write.<EditText>findViewById(R.id.diagnosis).setText("社区获得性肺炎");
        write.<EditText>findViewById(R.id.summary).setText("掌握CURB-65评分");
        write.findViewById(R.id.btn_title_right).performClick();
        // The form finishes once the save succeeds, so isFinishing is polled.
        Harness.waitFor("saved", write::isFinishing);
        JsonObject saved = store().first("records", r -> "王某".equals(str(r, "patientname")));
        assertEquals(str(activity("社区获得性肺炎教学查房"), "id"), str(saved, "activityid"));
        assertEquals("1960-05-06", str(saved, "patientbirth"));

        // Results between built activities are not routed, so the writer's result code and intent
        // are handed to the record screen against the intent it started for result. The header
        // then joins name, sex and birth date with two spaces.
        shadowOf(record).receiveResult(shadowOf(record).getNextStartedActivityForResult().intent, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        Harness.waitFor("record shown", () -> "王某  男  1960-05-06".equals(text(record, R.id.patientname)));
    }

    @Test
    public void j57_attachmentsAreListedDownloadedOpenedAndDeleted() throws Exception {
        // The attachment is added to the store by hand, and its size is the UTF-8 byte count of
        // this text.
        byte[] bytes = "%PDF-1.4 讲义".getBytes("UTF-8");
        JsonObject file = new JsonObject();
        file.addProperty("activityid", "1");
        file.addProperty("usage", "1");
        file.addProperty("name", "查房讲义.pdf");
        // The path points at the test server's /files/, so it can be compared with the download
        // request's URI.
        file.addProperty("path", "http://" + Harness.server().address() + "/files/9_查房讲义.pdf");
        file.addProperty("size", bytes.length);
        file.addProperty("type", "3");
        store().insert("files", file);

        RoundsActivity list = (RoundsActivity) tile("13800000005", "teacher01", R.string.B05);
        round(list, "慢性心衰患者教学查房").performClick();
        ApplyRoundsActivity detail = next(list);
        // The files label ends in 件 once the attachment count has loaded.
        Harness.waitFor("files", () -> text(detail, R.id.files).endsWith("件"));
        detail.findViewById(R.id.files).performClick();
        FileDownLoadActivity files = next(detail);
        BaseQuickAdapter<FileInfo, ?> docs = ((BaseQuickAdapter[]) field(files, "adapters"))[0];
        Harness.waitFor("listed", () -> !docs.getData().isEmpty());
        RecyclerView recycler = ((List<RecyclerView>) field(files, "recyclerViews")).get(0);
        TextView action = row(recycler, 0).findViewById(R.id.text);
        assertEquals("下载", action.getText().toString());
        // Both storage permissions are granted before the download click, so it reaches
        // DownloadManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        action.performClick();

        DownloadManager dm = (DownloadManager) files.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        // downloadingFiles maps DownloadManager ids to files; its first key is the one download
        // just started.
        long id = ((java.util.Map<Long, FileInfo>) field(files, "downloadingFiles")).keySet().iterator().next();
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals(file.get("path").getAsString(), shadowOf(request).getUri().toString());
        // The shadow DownloadManager transfers nothing, so the bytes are written to the request's
        // destination and the request is marked successful.
        File local = new File(shadowOf(request).getDestination().getPath());
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), bytes);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The row's action must turn to 查看, and clicking it again must open the local file.
        Harness.waitFor("downloaded", () -> "查看".equals(((TextView) row(recycler, 0).findViewById(R.id.text)).getText().toString()));
        row(recycler, 0).findViewById(R.id.text).performClick();
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The view intent must carry type application/pdf and a Uri to a file that exists.
        assertTrue(new File(open.getData().getPath()).isFile());

        // A long click and 是 must empty the list and remove the row from the store.
        row(recycler, 0).performLongClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是");
        Harness.waitFor("deleted", () -> docs.getData().isEmpty());
        assertEquals(null, store().byId("files", str(file, "id")));
    }

    @Test
    public void j58_aPickedFileIsUploadedInTheBackgroundAndListedBack() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "病例汇报.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 汇报".getBytes("UTF-8"));
        ContentProvider media = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor c = new MatrixCursor(projection);
                // Only URIs containing /file get a row; any other query returns an empty cursor
                // with the requested columns. The seven values fill the columns in the order of
                // the projection the app asks for.
                if (uri.toString().contains("/file")) c.addRow(new Object[]{pdf.getPath(), pdf.length(), 1800000000L, "application/pdf", pdf.getName(), 31, "Download"});
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ShadowContentResolver.registerProviderInternal("media", media);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        RoundsActivity list = (RoundsActivity) tile("13800000005", "teacher01", R.string.B08);
        round(list, "心电图判读小讲课").performClick();
        Activity detail = next(list);
        Harness.waitFor("detail", () -> "心电图判读小讲课".equals(text(detail, R.id.name)));
        detail.findViewById(R.id.files).performClick();
        FileDownLoadActivity files = next(detail);
        // The upload bar is hidden before any upload starts.
        assertFalse(files.findViewById(R.id.upload).isShown());
        files.findViewById(R.id.btn_title_right).performClick();
        FileCategoryActivity pick = next(files);
        BaseQuickAdapter<FileInfo, ?> docs = ((BaseQuickAdapter[]) field(pick, "adapters"))[0];
        Harness.waitFor("documents", () -> !docs.getData().isEmpty());
        RecyclerView recycler = ((List<RecyclerView>) field(pick, "recyclerViews")).get(0);
        // Rows 0 and 1 are clicked before confirming; the confirm must then start UploadService.
        row(recycler, 0).performClick();
        row(recycler, 1).performClick();
        pick.findViewById(R.id.btn_title_right).performClick();
        Intent upload = shadowOf(pick).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());

        // The service's start is only recorded, so it is built from the captured intent and its
        // command run with start id 1.
        Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        BaseQuickAdapter<FileInfo, ?> listed = ((BaseQuickAdapter[]) field(files, "adapters"))[0];
        // The file list must show the uploaded file first, then hide the upload bar.
        Harness.waitFor("listed back", () -> !listed.getData().isEmpty() && "病例汇报.pdf".equals(listed.getData().get(0).getName()));
        Harness.waitFor("upload bar gone", () -> !files.findViewById(R.id.upload).isShown());
        JsonObject stored = store().first("files", f -> "病例汇报.pdf".equals(str(f, "name")));
        assertEquals(str(activity("心电图判读小讲课"), "id"), str(stored, "activityid"));
        // The stored size must equal the local file's length.
        assertEquals(pdf.length(), (long) Store.num(stored, "size"));
    }

    @Test
    public void j59_theAdminSeesTotalsByDepartmentAndTheirActivities() throws Exception {
        TeachingActivitysAdminActivity overview = (TeachingActivitysAdminActivity) tile("13800000001", "admin2024", R.string.B05);
        List<ClinicalSkillTotal.Total> totals = field(overview, "skillList");
        Harness.waitFor("totals", () -> !totals.isEmpty());
        int row = -1;
        // The last total with deptid 1 is chosen; its count must equal the store's activities of
        // type 1 by teacher 5 with status 1.
        for (int i = 0; i < totals.size(); i++) if (totals.get(i).getDeptid() == 1) row = i;
        long held = store().find("activities", a -> "1".equals(str(a, "activitytype")) && "5".equals(str(a, "teacherid")) && "1".equals(str(a, "status"))).size();
        assertEquals(held, totals.get(row).getCount());
        BaseQuickAdapter adapter = field(overview, "adapter");
        BaseQuickAdapter.OnItemClickListener click = field(adapter, "mOnItemClickListener");
        // Clicking that row through the adapter's private listener must open the department's
        // activity list.
        click.onItemClick(adapter, null, row);
        ClinicalSkillListActivity dept = next(overview);
        List<Rounds> rounds = field(dept, "rounds");
        Harness.waitFor("activities of 内科", () -> indexOf(rounds, "慢性心衰患者教学查房") >= 0);
    }
}
