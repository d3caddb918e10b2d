/*
 * Shows how many bookmarked questions exist in three groups, and opens the bookmark list for a
 * group when its row is tapped. The counts are read from BookmarkDb only when the view is created,
 * using the codes "3", "4" and "5". Each row starts BookmarksListQuestionActivity with that same
 * code in its "menu" extra.
 */
package app.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import app.data.BookmarkDb;
import math.tricks.shortcuts.R;
import math.tricks.shortcuts.activity.BookmarksListQuestionActivity;

public class ProfileQuestionsFragment extends Fragment {

    public View rootView;
    public Context context;
    public AppCompatTextView quizCountText, examCountText, mockCountText;
    public BookmarkDb bookmarkDb;

    public ProfileQuestionsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile_questions, container, false);
        context = getContext();
        // A new helper is created each time the view is built, so the counts change only when the
        // view is rebuilt.
        bookmarkDb = new BookmarkDb(context);
        quizCountText = rootView.findViewById(R.id.txtQuizQuesCount);
        examCountText = rootView.findViewById(R.id.txtExamQuesCount);
        mockCountText = rootView.findViewById(R.id.txtMockQuesCount);

        // Appending "" gives setText a String form of the count.
        quizCountText.setText(bookmarkDb.countBookmarks("3") + "");
        examCountText.setText(bookmarkDb.countBookmarks("4") + "");
        mockCountText.setText(bookmarkDb.countBookmarks("5") + "");

        rootView.findViewById(R.id.rlQuizQues).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same code string that this row's count was read with.
                Intent intent = new Intent(context, BookmarksListQuestionActivity.class);
                intent.putExtra("menu","3");
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.rlExamQues).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookmarksListQuestionActivity.class);
                // The code here matches the one used for the second count above.
                intent.putExtra("menu","4");
                startActivity(intent);
            }
        });
        rootView.findViewById(R.id.rlMockQues).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BookmarksListQuestionActivity.class);
                // The code here matches the one used for the third count above.
                intent.putExtra("menu","5");
                startActivity(intent);
            }
        });

        return rootView;
    }
}
