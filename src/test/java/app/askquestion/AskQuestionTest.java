/*
 * Robolectric test of asking a question end to end. It signs in as user "1", opens the question
 * tabs and waits for three questions, opens the ask form, and checks that a failed category load
 * stops its spinner. It then picks a category and sub-category, attaches a PDF through the
 * document picker and a photo through CameraPreview, deletes the PDF, submits, and checks the new
 * question in both lists and on the server. signIn, openTabs, myTab, waitFor and questionOnServer
 * are inherited from QaTest, and several checks read static fields of the fragments.
 */
package app.askquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fenleto.KB.activity.CameraPreview;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.misc.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class AskQuestionTest extends QaTest {

    @Test
    public void askWithAttachmentsFromPickerAndCamera() throws Exception {
        signIn("1");
        QuestionsHost host = openTabs();
        // The three questions already loaded make 4 the expected count after submitting.
        waitFor(() -> QuestionsListFragment.questions.size() == 3);
        myTab(host).addButton.performClick();
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("AddQuestion") != null);
        AskQuestionFragment form = (AskQuestionFragment) host.getSupportFragmentManager().findFragmentByTag("AddQuestion");

        // A category list that fails to load stops its spinner.
        String categoryUrl = ApiConfig.categoryListUrl;
        // Pointing the URL at a missing endpoint makes this one load fail. It is restored right
        // after the click, so the next click loads the real list.
        ApiConfig.categoryListUrl = ApiConfig.API + "no_such_endpoint";
        form.categoryText.performClick();
        ApiConfig.categoryListUrl = categoryUrl;
        waitFor(() -> form.dialogProgress.getVisibility() == View.GONE);
        // The dialog is closed before the next click reopens it.
        form.categoryDialog.dismiss();

        // Category, then its sub-category, from the server's lists.
        form.categoryText.performClick();
        waitFor(() -> form.categoryAdapter != null);
        // Clicking row 0's view picks "Programming" and makes the form load that category's
        // sub-categories.
        form.categoryAdapter.getView(0, null, form.listView).performClick();
        assertEquals("Programming", form.categoryText.getText().toString());
        waitFor(() -> form.subCategoryAdapter != null);
        assertEquals(2, form.subCategoryAdapter.getCount());
        form.subCategoryAdapter.getView(0, null, form.listView).performClick();
        assertEquals("Java", form.subCategoryText.getText().toString());
        // 11 is the id the server's list gives the "Java" sub-category.
        assertEquals(11, form.subCategoryId);
        form.questionEdit.setText("Why is my Java loop slow?");
        form.descriptionEdit.setText("It runs a million times.");

        // A PDF from the document picker uploads and is listed.
        File pdf = new File(host.getFilesDir(), "profile.pdf");
        // The bytes start with a PDF header, so the file is accepted as a PDF.
        Files.write(pdf.toPath(), "%PDF-1.4 test".getBytes());
        // Item 2 in the chooser is the document picker, which the next assertion checks by its PDF
        // type.
        chooseAttachment(form, 2);
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("application/pdf", picker.intent.getType());
        // The picker's result is delivered to the host activity with the file's Uri, as a real
        // picker would return it.
        shadowOf(host).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        waitFor(() -> form.files.size() == 1);
        assertEquals("profile.pdf", form.files.get(0).fileName);

        // A photo from the camera screen uploads too.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chooseAttachment(form, 0);
        Intent cameraIntent = shadowOf(host).getNextStartedActivity();
        assertEquals(CameraPreview.class.getName(), cameraIntent.getComponent().getClassName());
        // Robolectric does not launch started intents, so the camera screen is built from the
        // captured intent.
        CameraPreview camera = Robolectric.buildActivity(CameraPreview.class, cameraIntent).setup().get();
        // No real surface exists, so surfaceCreated is called by hand, and it enables the
        // take-picture button.
        camera.surfaceCreated(camera.surfaceHolder);
        assertTrue(camera.takePictureButton.isEnabled());
        // The shadow camera takes pictures without bytes, so the taken picture is handed on as the camera would.
        camera.onPictureTaken(jpeg(), camera.camera);
        assertTrue(camera.isFinishing());
        waitFor(() -> form.files.size() == 2);
        String photo = form.files.get(1).fileName;
        assertTrue(photo.endsWith(".jpg"));
        // Both uploads are counted in the static list of selected file ids.
        assertEquals(2, AskQuestionFragment.selectedFileIds.size());

        // The PDF is removed again before submitting.
        form.filesList.measure(0, 0);
        form.filesList.layout(0, 0, 400, 400);
        // Row 0 is the PDF, which was attached first.
        form.filesList.findViewHolderForAdapterPosition(0).itemView.findViewById(com.kbacademy.android.R.id.delete_btn).performClick();
        waitFor(() -> form.files.size() == 1);
        assertEquals(photo, form.files.get(0).fileName);

        form.submitButton.performClick();
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("AddQuestion") == null);
        assertEquals("Why is my Java loop slow?", AllQuestionsFragment.results.get(0).title);
        assertEquals("Why is my Java loop slow?", QuestionsListFragment.questions.get(0).title);
        assertEquals(4, QuestionsListFragment.questions.size());
        JSONObject posted = questionOnServer(8);
        assertEquals("Java", posted.getString("sub_category"));
        assertEquals(1, posted.getJSONArray("files").length());
        // Only the photo stays attached to the posted question after the PDF was removed.
        assertEquals(photo, posted.getJSONArray("files").getJSONObject(0).getString("filename"));
    }

    /**
     * Opens the attachment chooser and clicks the given item, passing the position as both
     * position and id.
     */
    static void chooseAttachment(AskQuestionFragment form, int item) {
        form.addFileButton.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, item, item);
    }

    /**
     * Compressing a blank 40 by 30 bitmap at quality 90 gives real JPEG bytes that the upload can
     * decode.
     */
    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
