/*
 * Lists the user's past quiz attempts with their date, score percentage and grade label, and
 * fetches an attempt's worked solution when it is tapped. The click builds its parameters through
 * RequestParams, adding the session's userid plus the report and quiz ids. It then hands the
 * response to QuizResultCallback. That callback reads this adapter's context, progressDialog,
 * quizHelper and localStore to build and open the result screen.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.data.ApiRequester;
import app.data.BookmarkDb;
import app.data.Notifier;
import app.data.SessionManager;
import app.model.QuizReport;
import math.tricks.shortcuts.R;
import common.dialog.DialogUtil;
import common.util.RequestParams;

public class QuizReportAdapter extends RecyclerView.Adapter<QuizReportAdapter.QuizReportViewHolder> {

    public Context context;
    /**
     * Not used for binding; QuizResultCallback asks it whether each returned question is
     * bookmarked.
     */
    public BookmarkDb localStore;
    public LayoutInflater inflater;
    public ArrayList<QuizReport> quizReports = new ArrayList<>();
    public SessionManager session;
    /**
     * Used by QuizResultCallback to show the raw response text as a toast.
     */
    public Notifier quizHelper;
    public ProgressDialog progressDialog;

    public QuizReportAdapter(Context mContext) {
        context = mContext;
        inflater = LayoutInflater.from(context);
        progressDialog = DialogUtil.createProgressDialog(context);
        quizHelper = new Notifier();
        session = new SessionManager(context);
        localStore = new BookmarkDb(context);
    }

    @Override
    public int getItemCount() {
        return quizReports.size();
    }

    @Override
    public QuizReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_quiz_report, parent, false);
        return new QuizReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuizReportViewHolder holder, int position) {
        QuizReport item = quizReports.get(position);
        holder.nameView.setText(item.quizName);
        try {
            // Converts the stored timestamp to day-month-year. If the timestamp does not parse,
            // the exception is only printed and the date view keeps its previous text.
            holder.dateView.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH).parse(item.date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Marks arrive as strings and are parsed to double. Example: 18 of 25 gives 72.0, shown as
        // "72.00% Marks" and graded Better.
        double percentage = (Double.parseDouble(item.marksObtained) / Double.parseDouble(item.totalMarks)) * 100;
        holder.percentageView.setText(String.format(Locale.ENGLISH, "%.2f", percentage) + "% Marks");
        // Grade bands are 0 to 33 Fair, above 33 to 60 Good, above 60 to 80 Better, and above 80
        // to 100 Excellent, each with an inclusive upper bound. A percentage outside 0 to 100
        // matches no band, so the label and colour are left as they were.
        if (percentage >= 0 && percentage <= 33) {
            holder.resultView.setText("Fair");
            holder.resultView.setTextColor(context.getResources().getColor(R.color.red));
        } else if (percentage > 33 && percentage <= 60) {
            holder.resultView.setText("Good");
            holder.resultView.setTextColor(context.getResources().getColor(R.color.blue));
        } else if (percentage > 60 && percentage <= 80) {
            holder.resultView.setText("Better");
            holder.resultView.setTextColor(context.getResources().getColor(R.color.yellow));
        } else if (percentage > 80 && percentage <= 100) {
            holder.resultView.setText("Excellent");
            holder.resultView.setTextColor(context.getResources().getColor(R.color.green));
        }
    }

    public class QuizReportViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView nameView, dateView, percentageView, resultView;
        public RelativeLayout reportLayout;

        public QuizReportViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtQuizName);
            dateView = itemView.findViewById(R.id.txtDate);
            reportLayout = itemView.findViewById(R.id.rlViewReport);
            percentageView = itemView.findViewById(R.id.txtPercentage);
            resultView = itemView.findViewById(R.id.txtResult);
            reportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuizReport quiz = quizReports.get(getAdapterPosition());
                    HashMap<String, String> params = RequestParams.createParams(progressDialog);
                    // The request carries the session's userid plus this attempt's report id and
                    // quiz id.
                    RequestParams.putSessionValue(session, "userid", params, "userid");
                    params.put("report_id", quiz.id);
                    params.put("quiz_id", quiz.quizId);
                    // The QuizReport is handed to the callback because its timing, marks and date
                    // fill most of the result screen's extras.
                    new ApiRequester(context, "http://server.example/mobileapp/getQuizSolutionNew", params, new QuizResultCallback(QuizReportAdapter.this, quiz)).sendRequest();
                }
            });
        }
    }
}
