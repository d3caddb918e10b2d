/*
 * Shows one bookmarked question read-only, taken from the serialized "questionModel" intent extra.
 * The question, instruction and explanation HTML are each wrapped in a styled header and footer
 * and loaded into WebViews. The answer options go into text views, and the option whose number
 * equals the answer string is highlighted. An empty string hides an optional part: the instruction
 * toggle, the image, options 5 and 6, or the explanation. A banner ad is requested as the screen
 * opens.
 */
package math.tricks.shortcuts.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.model.Question;

import math.tricks.shortcuts.R;
import math.tricks.shortcuts.utils.WrapContentDraweeView;

public class BookmarkQuestionDetailActivity extends AppCompatActivity {

    public WebView questionWebView;
    public WrapContentDraweeView questionImage;
    public AppCompatTextView option1;
    public AppCompatTextView option2;
    public AppCompatTextView option3;
    public AppCompatTextView option4;
    public AppCompatTextView option5;
    public AppCompatTextView option6;
    public WebView explanationWebView;

    public AppCompatTextView showInstructionButton;
    public WebView instructionWebView;

    public Question questionModel;
    /**
     * Tracks whether the instruction is collapsed. onCreate resets it to true before the first
     * click can flip it.
     */
    public boolean instructionHidden = true;

    /**
     * Both headers scale images to the view's width and justify the body text. They differ only in
     * text colour, black for question and explanation and red for the instruction, and htmlFooter
     * closes the tags they open.
     */
    public String htmlHeaderBlack = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}" +
            "body{color: #000000; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    public String htmlHeaderRed = "<html><head><style type=\"text/css\">img{display: inline;height: auto !important;width: 100%;max-width: 100%;}" +
            "body{color: #F14A2A; text-align: justify; line-height:20px; font-size:15px;}</style></head><body>";
    public String htmlFooter = "</body></html>";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_question_detail);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Question Solution");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RelativeLayout rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);

        questionWebView = (WebView) findViewById(R.id.txtQuestion);

        questionImage = (WrapContentDraweeView) findViewById(R.id.imgQuestion);

        option1 =  (AppCompatTextView) findViewById(R.id.rbOption1);
        option2 =  (AppCompatTextView) findViewById(R.id.rbOption2);
        option3 =  (AppCompatTextView) findViewById(R.id.rbOption3);
        option4 =  (AppCompatTextView) findViewById(R.id.rbOption4);
        option5 =  (AppCompatTextView) findViewById(R.id.rbOption5);
        option6 =  (AppCompatTextView) findViewById(R.id.rbOption6);

        explanationWebView = (WebView) findViewById(R.id.txtExplanation);

        showInstructionButton = (AppCompatTextView) findViewById(R.id.txtShowInstruction);
        instructionWebView = (WebView) findViewById(R.id.txtInstruction);

        // Every field used below is read with equals or setText, so the extra must be present and
        // its string fields non-null.
        questionModel = (Question) getIntent().getSerializableExtra("questionModel");

        // Each click flips the flag, the button label and the WebView visibility together, so the
        // three always agree.
        showInstructionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(instructionHidden){
                    instructionHidden = false;
                    showInstructionButton.setText("Hide Instruction");
                    instructionWebView.setVisibility(View.VISIBLE);
                } else {
                    instructionHidden = true;
                    showInstructionButton.setText("Show Instruction");
                    instructionWebView.setVisibility(View.GONE);
                }
            }
        });

        String question = questionModel.questionHtml;
        String html = htmlHeaderBlack + question + htmlFooter;
        // A null base URL with the "text/html" type and "utf-8" encoding renders the wrapped
        // string as a page.
        questionWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        //add instruction
        instructionHidden = true;
        showInstructionButton.setText("Show Instruction");
        instructionWebView.setVisibility(View.GONE);
        // An empty instruction hides the toggle button, so the collapsed instruction view can
        // never be opened.
        if(questionModel.instructionHtml.equals("")){
            showInstructionButton.setVisibility(View.GONE);
        } else {
            String instruction = questionModel.instructionHtml;
            html = htmlHeaderRed + instruction + htmlFooter;
            instructionWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

            showInstructionButton.setVisibility(View.VISIBLE);
        }

        if(!questionModel.imageUrl.equals("")){
            // The stored image path is relative and is appended to a fixed server address before
            // loading.
            questionImage.setImageURI("http://api.example/" + questionModel.imageUrl);
            questionImage.setVisibility(View.VISIBLE);
        } else {
            questionImage.setVisibility(View.GONE);
        }

        // Options 1 to 4 are always shown; 5 and 6 appear only when non-empty.
        option1.setText(questionModel.option1);
        option2.setText(questionModel.option2);
        option3.setText(questionModel.option3);
        option4.setText(questionModel.option4);

        if(questionModel.option5.equals("")){
            option5.setVisibility(View.GONE);
        } else {
            option5.setText(questionModel.option5);
            option5.setVisibility(View.VISIBLE);
        }

        if(questionModel.option6.equals("")){
            option6.setVisibility(View.GONE);
        } else {
            option6.setText(questionModel.option6);
            option6.setVisibility(View.VISIBLE);
        }

        if(!questionModel.explanation.equals("")){
            String explanation = questionModel.explanation;
            html = htmlHeaderBlack + explanation + htmlFooter;
            explanationWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            explanationWebView.setVisibility(View.VISIBLE);
        } else {
            explanationWebView.setVisibility(View.GONE);
        }

        // answer is compared as a string. For example "3" gives option3 a tick icon and a green
        // background, while a value outside "1" to "6" highlights nothing.
        if(questionModel.answer.equals("1")){
            option1.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_right, 0);
            option1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        }else if(questionModel.answer.equals("2")){
            option2.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_right, 0);
            option2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        }else if(questionModel.answer.equals("3")){
            option3.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_right, 0);
            option3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        }else if(questionModel.answer.equals("4")){
            option4.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_right, 0);
            option4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        }else if(questionModel.answer.equals("5")){
            option5.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_right, 0);
            option5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        }else if(questionModel.answer.equals("6")){
            option6.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_right, 0);
            option6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_card_green));
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The toolbar up arrow behaves like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
