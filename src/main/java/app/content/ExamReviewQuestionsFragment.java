/*
 * Shows the questions of an exam review as a five-column grid of numbers, built from arguments
 * packed by newInstance. newInstance stores a previous count, a question count and the question
 * list in the arguments bundle. onCreate unpacks them into fields, and onCreateView gives the list
 * and a numbering offset to QuestionNumberAdapter. The close icon removes whatever fragment
 * currently occupies the activity's content view, using a slide animation.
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

import app.adapter.QuestionNumberAdapter;
import app.model.Question;
import math.tricks.shortcuts.R;

public class ExamReviewQuestionsFragment extends Fragment {

    public RecyclerView questionsRecycler;
    public RecyclerView.LayoutManager layoutManager;
    public ArrayList<Question> questionList;
    /**
     * Stays 0 when the fragment has no arguments or the key is absent.
     */
    public int previousCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 for a missing key.
            previousCount = args.getInt("previous_count");
            int questionCount = args.getInt("question_count");
            // Without arguments this stays null, and the adapter then receives null.
            questionList = (ArrayList<Question>) args.getSerializable("questionList");
        }
    }

    /**
     * The keys written here must match the ones read back in onCreate. The list goes into the bundle as a
     * Serializable, so it is restored with a cast.
     */
    public static ExamReviewQuestionsFragment newInstance(int previousCount, int questionCount, ArrayList<Question> questionList) {
        ExamReviewQuestionsFragment fragment = new ExamReviewQuestionsFragment();
        Bundle args = new Bundle();
        args.putInt("previous_count", previousCount);
        args.putInt("question_count", questionCount);
        args.putSerializable("questionList", questionList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exam_review_questions, container, false);

        questionsRecycler = v.findViewById(R.id.rvQuestionsNumber);
        questionsRecycler.setNestedScrollingEnabled(false);
        // Five question numbers per row.
        layoutManager = new GridLayoutManager(getActivity(), 5);
        questionsRecycler.setLayoutManager(layoutManager);
        QuestionNumberAdapter questionAdapter = new QuestionNumberAdapter(getActivity());
        // The adapter shares this fragment's list reference rather than a copy.
        questionAdapter.questions = questionList;
        // One more than previousCount: 0 gives 1, and 20 gives 21.
        questionAdapter.numberOffset = previousCount + 1;
        questionsRecycler.setAdapter(questionAdapter);

        v.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // slide the fragment shown in the content view out and remove it
                if (getActivity().getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
                    // The fragment removed is the one held by android.R.id.content at click time,
                    // which need not be this one.
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    Objects.requireNonNull(fm);
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_down);
                    transaction.remove(getActivity().getSupportFragmentManager().findFragmentById(android.R.id.content));
                    // commit is asynchronous, so the removal happens on a later pass of the main
                    // thread.
                    transaction.commit();
                }
            }
        });

        return v;
    }
}
