/*
 * Shows the questions of a quiz review as a five-column grid through QuestionAdapter2. The close
 * icon slides out and removes the fragment held by the activity's content view. The question list
 * comes from the arguments bundle under "questionList". Unlike the exam review screen, no
 * numbering offset is read or passed.
 */
package app.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import app.adapter.QuestionAdapter2;
import app.model.Question;
import math.tricks.shortcuts.R;

public class QuizReviewQuestionsFragment extends Fragment {

    public RecyclerView questionsRecycler;
    public RecyclerView.LayoutManager layoutManager;
    public ArrayList<Question> questionList;



    /**
     * The framework recreates fragments through this no-argument constructor, so all data comes
     * from the arguments bundle.
     */
    public QuizReviewQuestionsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            int questionCount = args.getInt("question_count");
            // Without arguments this stays null, and the adapter receives null.
            questionList = (ArrayList<Question>) args.getSerializable("questionList");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_quiz_review_questions, container, false);

        questionsRecycler = v.findViewById(R.id.rvQuestionsNumber);
        questionsRecycler.setNestedScrollingEnabled(false);
        // Five items per row.
        layoutManager = new GridLayoutManager(getActivity(), 5);
        questionsRecycler.setLayoutManager(layoutManager);
        QuestionAdapter2 questionAdapter = new QuestionAdapter2(getActivity());
        // The adapter shares this fragment's list reference.
        questionAdapter.questions = questionList;
        questionsRecycler.setAdapter(questionAdapter);

        v.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // slide the fragment shown in the content view out and remove it
                if (getActivity().getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
                    // Looks the fragment up again through the same manager that the null check
                    // used.
                    transaction.remove(fm.findFragmentById(android.R.id.content));
                    // The removal takes effect on a later pass of the main thread, not during this
                    // click.
                    transaction.commit();
                }
            }
        });

        return v;
    }
}
