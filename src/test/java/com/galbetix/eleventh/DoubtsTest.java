/*
 * Follows a student's doubts from the per-subject summary to one question's answers, then has a
 * teacher answer it, and checks that answer attachments open in the image viewer or the PDF
 * viewer. Doubts are seeded by posting straight to the addDoubts endpoint with each user's access
 * token. Screens are chained by starting each recorded intent by hand, and the same AnswersList
 * intent is replayed under a student and then under a teacher.
 */
package com.galbetix.eleventh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetix.eleventh.activity.AnswersImageViewer;
import com.galbetix.eleventh.activity.AnswersList;
import com.galbetix.eleventh.activity.DoubtListPerSubject;
import com.galbetix.eleventh.activity.PdfViewer;
import com.galbetix.eleventh.activity.YourDoubts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Your doubts, their answers, a teacher's answer and the attachments. */
@RunWith(RobolectricTestRunner.class)
public class DoubtsTest extends AppTestBase {

    /**
     * Returns the list only after an adapter is attached, so item counts and row clicks see the
     * bound server data.
     */
    private static RecyclerView loaded(android.app.Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void ownDoubtLeadsToItsQuestionAndATeacherAnswersIt() throws Exception {
        signedInUser("9900000004", "student");
        // This doubt belongs to another student in the same subject and chapter. It must not count
        // among the next user's own doubts.
        post("addDoubts", "subject_id=3&chapter_id=311&doubt=Someone else's question", prefs().getAccessToken());
        signedInUser("9900000001", "student");
        post("addDoubts", "subject_id=3&chapter_id=311&doubt=How do I write the set of even numbers below ten in roster form?", prefs().getAccessToken());
        YourDoubts mine = start(YourDoubts.class, intent(YourDoubts.class));
        RecyclerView subjects = loaded(mine, R.id.yourDoubtsRecyclerview);
        clickRow(subjects, 0, R.id.subjectsDoubtButton);
        // "Total Doubts : 1" rather than 2 shows that the other student's doubt in subject 3 is
        // left out.
        assertEquals("Total Doubts : 1", ((TextView) subjects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.totalDoubtText)).getText().toString());
        Intent perSubject = shadowOf(mine).getNextStartedActivity();
        // The per-subject screen receives the subject under the extra "subject_id".
        assertEquals("3", perSubject.getStringExtra("subject_id"));

        DoubtListPerSubject questions = start(DoubtListPerSubject.class, perSubject);
        RecyclerView own = loaded(questions, R.id.doubtPerSubjectRecyclerview);
        assertEquals(1, own.getAdapter().getItemCount());
        clickRow(own, 0, R.id.questionButton);
        Intent answers = shadowOf(questions).getNextStartedActivity();
        assertEquals(AnswersList.class.getName(), answers.getComponent().getClassName());

        AnswersList student = start(AnswersList.class, answers);
        // With no answers yet, the empty-state text shows, and a student gets no answer button.
        waitFor(() -> student.findViewById(R.id.noDoubtsText).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, student.findViewById(R.id.answerButton).getVisibility());

        // The same answers intent is started with a teacher signed in, and for a teacher the
        // answer button opens the answer form.
        signedInUser("9900000002", "teacher");
        AnswersList teacher = start(AnswersList.class, answers);
        teacher.findViewById(R.id.answerButton).performClick();
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.answerLayout).getVisibility());
        EditText answer = teacher.findViewById(R.id.answer);
        // Posting an empty answer sets a field error and posts nothing.
        teacher.findViewById(R.id.postButton).performClick();
        assertEquals("Please fill the field", answer.getError().toString());
        answer.setText("{2, 4, 6, 8}");
        teacher.findViewById(R.id.postButton).performClick();
        RecyclerView list = teacher.findViewById(R.id.answerPerSubjectRecyclerview);
        // After a valid post, the list reloads with the single answer, the question text stays,
        // and the answer form is hidden again.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("How do I write the set of even numbers below ten in roster form?", ((TextView) teacher.findViewById(R.id.questionText)).getText().toString());
        assertEquals(View.GONE, teacher.findViewById(R.id.answerLayout).getVisibility());
    }

    @Test
    public void attachmentsOpenInTheirViewers() {
        signedInUser("9900000003", "student");
        // Question "1" is expected to have an answer with both an image and a PDF attachment in
        // the server's data.
        AnswersList answers = start(AnswersList.class, intent(AnswersList.class).putExtra("question_id", "1"));
        RecyclerView list = loaded(answers, R.id.answerPerSubjectRecyclerview);
        clickRow(list, 0, R.id.imageButton);
        Intent images = shadowOf(answers).getNextStartedActivity();
        // The image button passes from "image", and the same viewer class serves both kinds of
        // attachment.
        assertEquals("image", images.getStringExtra("from"));
        AnswersImageViewer imageViewer = start(AnswersImageViewer.class, images);
        assertEquals(1, ((RecyclerView) imageViewer.findViewById(R.id.imageViewRecyclerview)).getAdapter().getItemCount());

        clickRow(list, 0, R.id.pdfButton);
        // The PDF button of the same answer row opens the viewer again. The PDF button of that
        // viewer's row then hands the file link on to PdfViewer.
        AnswersImageViewer pdfs = start(AnswersImageViewer.class, shadowOf(answers).getNextStartedActivity());
        clickRow(pdfs.findViewById(R.id.imageViewRecyclerview), 0, R.id.pdfButton);
        Intent pdf = shadowOf(pdfs).getNextStartedActivity();
        assertEquals(PdfViewer.class.getName(), pdf.getComponent().getClassName());
        // The link is the server's base URL joined with the stored path, so the viewer loads the
        // file from the test server.
        assertEquals(server.baseUrl() + "answers/units.pdf", pdf.getStringExtra("link"));
    }
}
