/*
 * Supplies a fresh profile fragment for each tab position and that tab's title from a fixed table.
 * The count passed in limits how many tabs appear, always taking a prefix of the table.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.content.ProfileCommentsFragment;
import app.content.ProfileDiscussesFragment;
import app.content.ProfileExamsFragment;
import app.content.ProfileMocksFragment;
import app.content.ProfileQuestionsFragment;
import app.content.ProfileQuizzesFragment;

/**
 * The profile's tabs: the user's discussions, comments, exams, mock tests, quizzes and bookmarked
 * questions. The older profile screen shows only the first three.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Discuss", "Comment", "Exam", "Mock Test", "Quiz", "Bookmark Questions"};
    /**
     * Tab positions run from 0 to count - 1; a count above TITLES.length would make getPageTitle
     * index past the table.
     */
    private final int count;

    public TabPagerAdapter(FragmentManager fm) {
        this(fm, TITLES.length);
    }

    public TabPagerAdapter(FragmentManager fm, int count) {
        // With this behaviour only the visible fragment reaches the resumed state; the others stop
        // at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ProfileDiscussesFragment();
            case 1:
                return new ProfileCommentsFragment();
            case 2:
                return new ProfileExamsFragment();
            case 3:
                return new ProfileMocksFragment();
            case 4:
                return new ProfileQuizzesFragment();
            // Position 5 and any position beyond it fall through to the bookmarked-questions
            // fragment.
            default:
                return new ProfileQuestionsFragment();
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
