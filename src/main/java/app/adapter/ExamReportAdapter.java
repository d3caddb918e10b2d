/*
 * Lists past exam attempts with the exam name, a reformatted date, a percentage and a colour-coded
 * result label, and turns a row tap into a request for that attempt's solution. The percentage
 * divides the obtained marks by the sum of the comma-separated per-section totals. A tap sends the
 * stored userid along with the report and exam ids. ExamResultCallback then uses this adapter's
 * progressDialog, resultHandler, answerStore and examType to open a result screen.
 */
package app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import math.tricks.shortcuts.R;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.data.ApiRequester;
import app.data.BookmarkDb;
import app.data.Notifier;
import app.data.SessionManager;
import app.model.ExamReport;

public class ExamReportAdapter extends RecyclerView.Adapter {
    public ArrayList<ExamReport> examList = new ArrayList<>();
    public LayoutInflater inflater;
    public Context context;
    public ProgressDialog progressDialog;
    /**
     * Passed through to ExamResultCallback, which uses it to pick the result screen and to look up
     * bookmarks.
     */
    public String examType;
    public Notifier resultHandler;
    public SessionManager session;
    /**
     * Read by ExamResultCallback to mark each returned question as bookmarked or not.
     */
    public BookmarkDb answerStore;


    public ExamReportAdapter(Context context, String examType) {
        this.context = context;
        this.examType = examType;
        this.inflater = LayoutInflater.from(this.context);
        progressDialog = DialogUtil.createProgressDialog(this.context);
        resultHandler = new Notifier();
        session = new SessionManager(context);
        answerStore = new BookmarkDb(context);
    }

    @Override
    public int getItemCount() {
        return examList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.custom_exam_report, parent, false);
        ExamReportViewHolder examReportViewHolder = new ExamReportViewHolder(view);
        return examReportViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExamReportViewHolder viewHolder = (ExamReportViewHolder) holder;
        ExamReport examReport = examList.get(position);
        viewHolder.examName.setText(examReport.examName);
        try {
            // Turns a stored "yyyy-MM-dd hh:mm:ss" timestamp into "dd-MM-yyyy". If parsing fails,
            // the trace is printed and the date text is left as it was.
            viewHolder.date.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH).parse(examReport.examDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // total_ques holds one count per section, e.g. "10,15"
        double totalMarks = 0;
        for (String sectionTotal : examReport.totalMarks.split(",")) {
            totalMarks += Double.parseDouble(sectionTotal);
        }
        // Example: totals "10,15" sum to 25, and obtained "20" gives 80.0, shown as "80.00% Marks"
        // and labelled Better, since each band includes its upper bound. A zero total divides to
        // Infinity or NaN, which falls into no band.
        double percentage = (Double.parseDouble(examReport.obtainedMarks) / totalMarks) * 100;
        viewHolder.percentage.setText(String.format(Locale.ENGLISH, "%.2f", percentage) + "% Marks");

        // a percentage outside 0-100 gets no result label, not the one a recycled row showed
        viewHolder.resultText.setText("");
        if ((percentage >= 0) && (percentage <= 33.0)) {
            viewHolder.resultText.setText("Fair");
            viewHolder.resultText.setTextColor(context.getResources().getColor(R.color.red));
        } else if ((percentage > 33.0) && (percentage <= 60.00)) {
            viewHolder.resultText.setText("Good");
            viewHolder.resultText.setTextColor(context.getResources().getColor(R.color.blue));
        } else if ((percentage > 60.0) && (percentage <= 80)) {
            viewHolder.resultText.setText("Better");
            viewHolder.resultText.setTextColor(context.getResources().getColor(R.color.yellow));
        } else if ((percentage > 80.0) && (percentage <= 100.0)) {
            viewHolder.resultText.setText("Excellent");
            viewHolder.resultText.setTextColor(context.getResources().getColor(R.color.green));
        }
    }

    public class ExamReportViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView examName, date, percentage, resultText;
        public RelativeLayout reportLayout;

        public ExamReportViewHolder(@NonNull View itemView) {
            super(itemView);
            examName = itemView.findViewById(R.id.txtExamName);
            date = itemView.findViewById(R.id.txtDate);
            reportLayout = itemView.findViewById(R.id.rlViewReport);
            percentage = itemView.findViewById(R.id.txtPercentage);
            resultText = itemView.findViewById(R.id.txtResult);

            // The report is looked up at tap time. The request carries the session userid,
            // report_id and exam_id, and ExamResultCallback handles the reply.
            reportLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExamReport examReport = getOuterAdapter().examList.get(getAdapterPosition());
                    HashMap<String, String> params = RequestParams.createParams(progressDialog);
                    RequestParams.putSessionValue(session, "userid", params, "userid");
                    params.put("report_id", examReport.reportId);
                    params.put("exam_id", examReport.examId);
                    new ApiRequester(context, "https://backend.example/mobileapp/getExamSolutionNew", params, new ExamResultCallback(ExamReportAdapter.this, examReport)).sendRequest();

                }
            });
        }

        /**
         * Lets the anonymous click listener reach the enclosing adapter's examList.
         */
        final ExamReportAdapter getOuterAdapter() {
            return ExamReportAdapter.this;
        }
    }


}
