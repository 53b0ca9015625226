/*
 * Shows the outcome of a quiz as one of three risk bands with nine expandable sections of advice,
 * then reports that advice to a server. onCreate reads a stored score and picks a band by range.
 * It sets the band label's colour and text and fills every section with that band's fixed text. It
 * then saves the label text to a separate preferences file and wires two buttons that open the
 * dashboard or restart the quiz. Finally it copies the text now shown in the nine sections into a
 * nested JSON summary and posts it, with the user id and a fixed type, to the host's calculate
 * path.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import io.cyroza.R;
import io.cyroza.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All the work happens in onCreate. The views are kept in fields so the band branch that fills
 * them and the JSON code that reads them afterwards share the same references.
 */
public class finalresultactivity extends AppCompatActivity {
    /**
     * Each button only starts another activity. Neither finishes this one, so the result screen
     * stays on the back stack beneath whatever it opens.
     */
    private Button homepage,retaketest;
    /**
     * Nine sections in a fixed order: general risk, suicide, stress, anxiety, work stress,
     * depression, happiness, relationship, seek help. They are assigned only inside the band
     * branches, and the summary at the end reads them in the same order. A new section therefore
     * needs a lookup and text in all three branches plus its own key in the summary.
     */
    ExpandableTextView expTv1,expTv2,expTv3,expTv4,expTv5,expTv6,expTv7,expTv8,expTv9;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, otherwise those lookups
        // find no views to return.
        setContentView(R.layout.activity_finalresultactivity);

        // The score lives in the preferences file "value4" under the key "value5". If that key has
        // never been written, the default of 0 falls in the first range, so the screen shows the
        // low band.
        SharedPreferences prefs = getSharedPreferences("value4",MODE_PRIVATE);

        // A boxed Float that is unboxed for each comparison below. Example: a stored 45.5 fails
        // the first test because it is not below 30, passes the second because it lies between 30
        // and 60, and shows MODERATE.
        Float percent=prefs.getFloat("value5",0);

        // The label is set by whichever band matches and is read back later at the save step. When
        // a band matched, the saved value is therefore exactly LOW, MODERATE or HIGH.
        final TextView percenttext=(TextView) findViewById(R.id.percentage);

        // pick the risk band from the stored quiz score
        if (percent>=0 && percent<30){
            // Low band: scores from 0 up to but not including 30. For example 29.9 lands here,
            // while exactly 30 moves to the moderate branch.
            percenttext.setTextColor(Color.parseColor("#8bc34a"));
            percenttext.setText("LOW");
            // The section lookups sit inside each branch rather than before the if chain, so every
            // branch repeats all nine lookups before it sets any text.
            expTv1 = (ExpandableTextView) findViewById(R.id.expand_text_view);
            // Each section's text begins with its heading followed by a blank line. That heading
            // is part of the displayed text, and it is also part of the value copied into the JSON
            // summary.
            expTv1.setText("General Risk\n\nYou are in low mental health risk zone.");
            expTv2 = (ExpandableTextView) findViewById(R.id.expand_text2_view);
            // In the low band every section after general risk carries the same short line, so the
            // low summary differs from the others mostly in its first entry.
            expTv2.setText("Suicide\n\nNothing to report !");
            expTv3 = (ExpandableTextView) findViewById(R.id.expand_text3_view);
            expTv3.setText("Stress\n\nNothing to report !");
            expTv4 = (ExpandableTextView) findViewById(R.id.expand_text4_view);
            expTv4.setText("Anxiety\n\nNothing to report !");
            expTv5 = (ExpandableTextView) findViewById(R.id.expand_text5_view);
            expTv5.setText("Work Stress\n\nNothing to report !");
            expTv6 = (ExpandableTextView) findViewById(R.id.expand_text6_view);
            expTv6.setText("Depression\n\nNothing to report !");
            expTv7 = (ExpandableTextView) findViewById(R.id.expand_text7_view);
            expTv7.setText("Happiness\n\nNothing to report !");
            expTv8 = (ExpandableTextView) findViewById(R.id.expand_text8_view);
            expTv8.setText("Relationship\n\nNothing to report !");
            expTv9 = (ExpandableTextView) findViewById(R.id.expand_text9_view);
            expTv9.setText("Seek Help\n\nNothing to report !");
        }
        else if (percent>=30 && percent<60){
            // Moderate band: 30 inclusive up to 60 exclusive. A score of 59.99 stays here, while
            // 60 goes to the high branch.
            percenttext.setTextColor(Color.parseColor("#ffd54f"));
            percenttext.setText("MODERATE");
            expTv1 = (ExpandableTextView) findViewById(R.id.expand_text_view);
            expTv1.setText("General Risk\n\nYou are in moderate mental health risk zone.\nPlease go through the detailed assessment below very carefully. It is advised that you should book an appointment with an expert counsellor as well. A lot of times talking to someone can help you in dealing with problems in a much better way. When we are too much involved, it's hard to be objective about things. That's when a second opinion helps.");
            expTv2 = (ExpandableTextView) findViewById(R.id.expand_text2_view);
            // This suicide text is word for word the same in the moderate and high bands, so an
            // edit to it has to be made in both branches.
            expTv2.setText("Suicide\n\nYour life is way more important than you think. Don't throw it away so easily. You should seek help immediately or contact AASRA Helpline at 022 2754 6669.");
            expTv3 = (ExpandableTextView) findViewById(R.id.expand_text3_view);
            // The moderate stress text recommends the same five daily practices as the high band's
            // version, but without its longer introduction and note.
            expTv3.setText("Stress\n\nYou show symptoms of low stress.\n\nStress is an underlying cause to many chronic diseases. You are at a low risk of being stressed. Coping with stress at this stage is fairly simple but also very essential.\n\nTry these 5 day-to-day practices mentioned below and you'll start seeing change for yourself.\n1. Try to cut down on Caffeine, Alcohol, and Nicotine.\n2. Indulge in Physical Activity (pick a sport).\n3. Get More Sleep.\n4. Manage Your Time. Try to be more organized (waking up early could be a good start).\n5. Learn to Say ‘No’. Don’t take too much responsibilities that you can’t finish. Be it your work or personal life, learn to say no.");
            expTv4 = (ExpandableTextView) findViewById(R.id.expand_text4_view);
            expTv4.setText("Anxiety\n\nYou show minor symptoms of Generalised Anxiety Disorder (GAD).\n\nNOTE : You must take a further in-depth assessment or talk to a psychologist before coming to any conclusion.\n\nSome methods that can help you feel better.\n1. Mediation\n2. Yoga\n3. Cognitive Behaviour Therapy\n4. Exercise");
            expTv5 = (ExpandableTextView) findViewById(R.id.expand_text5_view);
            expTv5.setText("Work Stress\n\nYour lifestyle habits shows a low to moderate level stress at workplace.\n\nNOTE : You must take a further in-depth assessment or talk to a psychologist before coming to any conclusion.\n\nFollow these simple tips to reduce the stress level at workplace.\n1. Beat stress by reaching out - Share your stress with someone close to you. If you don't have a close buddy at work, you can take steps to be more social with your co-workers.\nIf you don't feel that you have anyone to turn to at office, reach out to your family members for support or try to meet people who have similar interest. You can do this by joining a club or society in your locality.\n\n2. Exercise and Nutrition can be a stress buster- Aerobic exercise—activity that raises your heart rate and makes you sweat—is a hugely effective way to lift your mood, increase energy, sharpen focus, and relax both the mind and body. \nYour food choices can have a huge impact on how you feel during the work day: \na) Minimize sugar and refined carbs\nb) Reduce your intake of foods that can adversely affect your mood\nc) Eat more Omega-3 fatty acids to give your mood a boost\nd) Avoid nicotine\ne) Drink alcohol in moderation\n\n3. Improve the sleep quality- Improve your sleep cycle by going to bed and getting up at the same time everyday even on weekends. \n\n4. Prioritize and Organize- Follow these simple steps to \na) Create a balanced schedule\nb) Leave earlier in the morning\nc) Plan regular breaks\nd) Don't over-commit yourself");
            expTv6 = (ExpandableTextView) findViewById(R.id.expand_text6_view);
            expTv6.setText("Depression\n\nYour answers show that you have moderate level of depression. Read through some below mentioned activities that are effective against depression.\n\nPhysical activity\nThere's growing scientific evidence that exercise offers genuine therapeutic effects.\n\nSAM-E (and B vitamins)\nSAM-e (S-adenosyl-L-methionine), an increasingly popular OTC option, raises brain levels of dopamine, norepinephrine, and other neurotransmitters.\n\nWhole foods (and omega-3s)\nSocieties where more fish is eaten have less depression. EPA (1,000 to 1,200 mg a day) and DHA (300 to 600 mg).\n\nMindfulness practices\nMindfulness therapies, including meditation and other exercises that focus awareness, may alter the function of key regions of the brain that process emotions and pain. \n");
            expTv7 = (ExpandableTextView) findViewById(R.id.expand_text7_view);
            expTv7.setText("Happiness\n\nYou have moderate to low level of happiness. You can do some of the below mentioned things to start feeling happy :)\n\n1. Set an intention\n2. Hold it in your image\n3. Look for reasons to be happy\n4. Empower yourself\n5. Slow, slow, slow down\n6. Honor your needs and what feeds your soul\n7. Take good care of you\n");
            expTv8 = (ExpandableTextView) findViewById(R.id.expand_text8_view);
            // The high-band relationship text repeats these seven items and appends an eighth, so
            // an edit to any shared item must be copied across to keep them matching.
            expTv8.setText("Relationship\n\n1. Avoid making negative assumptions. If something happens that you have no control over, don’t make things worse by assuming the worst.\n\n2. Don’t be critical or assign blame. The blame game is very destructive to a relationship and it never contributes to unity. The goal here is to draw closer as a couple, not to alienate your best friend and life partner.\n\n3. Acknowledge your partner’s concerns. If something goes wrong and we feel responsible, it is easy to turn defensive when our partner expresses their concerns.\n\n4. Respond rather than react. The difference between a response and a reaction has to do with the amount and type of emotion that’s involved. When we just react to bad news it is very likely that our reaction will also include a negative emotional component. \n\n5. Honor each other’s feelings. The way men and women respond to stress is often very different. To the man, it might seem like she is attaching too much emotional significance to the situation. To the woman, it might seem like he is just blowing it off or ignoring the problem\n\n6. Identify the real source of the stress. If we are feeling stress in our relationship, we need to figure out where it is coming from. If the source of the stress is external (outside the relationship), don’t treat it like a relationship problem. \n\n7. Seek opportunities to encourage each other. How do you feel when your partner expresses confidence in you? It’s encouraging, isn’t it? And this is especially true during those challenging times when you may be experiencing feelings of self-doubt.");
            expTv9 = (ExpandableTextView) findViewById(R.id.expand_text9_view);
            expTv9.setText("Seek Help\n\nWe suggest you should talk to your friends or family more about your problems. If you don't feel like talking to friends or family, you can try a professional therapist.");
        }
        else if (percent>=60 && percent<101){
            // High band: 60 inclusive up to but not including 101, so a full score of 100 shows
            // HIGH. A score outside 0 to below 101 matches none of the three branches, and the
            // label then keeps whatever text the layout gave it.
            percenttext.setTextColor(Color.parseColor("#f44336"));
            percenttext.setText("HIGH");
            expTv1 = (ExpandableTextView) findViewById(R.id.expand_text_view);
            // Unlike the moderate text, this general-risk text asks for an appointment right away
            // rather than advising one.
            expTv1.setText("General Risk\n\nYou are in high health risk zone.\nWe highly recommend you to book an appointment with an expert counsellor immediately. A lot of times talking to someone can help you in dealing with problems in a much better way. When we are too much involved in situations, it's hard to be objective about things. That's when a second opinion helps. Below is the detailed assesment.");
            expTv2 = (ExpandableTextView) findViewById(R.id.expand_text2_view);
            expTv2.setText("Suicide\n\nYour life is way more important than you think. Don't throw it away so easily. You should seek help immediately or contact AASRA Helpline at 022 2754 6669.");
            expTv3 = (ExpandableTextView) findViewById(R.id.expand_text3_view);
            expTv3.setText("Stress\n\nYou might have high stress in your life. \n\nNOTE : You must take a further in-depth assessment or talk to a psychologist before coming to any conclusion.\n\nStress is often described as a feeling of being overwhelmed, worried or run-down. Stress can affect people of all ages, genders and circumstances and can lead to both physical and psychological health issues. \n\nStudies have also illustrated the strong link between insomnia and chronic stress. But remember, if a high stress level continues for a long period of time, or if potential problems from stress continue to interfere with activities of daily living, it is important to reach out to a licensed mental health professional, such as a psychologist. Research has shown that chronic stress can be treated with appropriate interventions such as lifestyle and behavior change, therapy, and in some situations, medication. \n\nTry these 5 day-to-day practices mentioned below and you'll start seeing change for yourself.\n1. Cut down on Caffeine, Alcohol, and Nicotine. \n2. Indulge in Physical Activity (pick a sport).\n3. Get More Sleep.\n4. Manage Your Time. Try to be more organized (waking up early could be a good start). \n5. Learn to Say ‘No’. Don’t take too much responsibilities that you can’t finish. Be it your work or personal life, learn to say no.");
            expTv4 = (ExpandableTextView) findViewById(R.id.expand_text4_view);
            expTv4.setText("Anxiety\n\nYou show symptoms of Generalised Anxiety Disorder (GAD).\n\nNOTE : You must take a further in-depth assessment or talk to a psychologist before coming to any conclusion. \n\nSome effective methods that can help you feel better. \n\n1. Cognitive behavioural therapy (CBT) - It is one of the most effective treatments for GAD. CBT usually involves meeting with a specially trained and accredited therapist for a one-hour session every week for three to four months.\n\n2. Mindfulness - Mindfulness works by focusing your awareness on the present moment and by acknowledging and accepting certain feelings. Being mindful can reduce anxiety caused by the fear of actual situations or sensations, or anticipated ones. It helps to counter the sense of \"tunnel vision\" that may develop during anxiety.\n\n3. Applied Relaxation - Applied relaxation focuses on relaxing your muscles in a particular way during situations that usually cause anxiety. The technique needs to be taught by a trained therapist, but generally involves:\n(i) learning how to relax your muscles.\n(ii) learning how to relax your muscles quickly and in response to a trigger, such as the word \"relax\".\n(iii) practising relaxing your muscles in situations that make you anxious.");
            expTv5 = (ExpandableTextView) findViewById(R.id.expand_text5_view);
            expTv5.setText("Work Stress\n\nYour lifestyle habits shows a high level stress at workplace.\n\nNOTE : You must take a further in-depth assessment or talk to a psychologist before coming to any conclusion.\n\nFollow these simple tips to reduce the stress level at workplace.\n1. Beat stress by reaching out - Share your stress with someone close to you. If you don't have a close buddy at work, you can take steps to be more social with your co-workers.\nIf you don't feel that you have anyone to turn to at office, reach out to your family members for support or try to meet people who have similar interest. You can do this by joining a club or society in your locality.\n\n2. Exercise and Nutrition can be a stress buster- Aerobic exercise—activity that raises your heart rate and makes you sweat—is a hugely effective way to lift your mood, increase energy, sharpen focus, and relax both the mind and body. \nYour food choices can have a huge impact on how you feel during the work day: \na) Minimize sugar and refined carbs\nb) Reduce your intake of foods that can adversely affect your mood\nc) Eat more Omega-3 fatty acids to give your mood a boost\nd) Avoid nicotine\ne) Drink alcohol in moderation\n\n3. Improve the sleep quality- Improve your sleep cycle by going to bed and getting up at the same time everyday even on weekends. \n\n4. Prioritize and Organize- Follow these simple steps to \na) Create a balanced schedule\nb) Leave earlier in the morning\nc) Plan regular breaks\nd) Don't over-commit yourself\n");
            expTv6 = (ExpandableTextView) findViewById(R.id.expand_text6_view);
            // Compared with the moderate depression text, this one states a higher level and adds
            // a closing section on medication.
            expTv6.setText("Depression\n\nYour answers show that you have moderate to high level of depression. Read through some below mentioned activities that are effective against depression.\n\nPhysical activity\nThere's growing scientific evidence that exercise offers genuine therapeutic effects.\n\nSAM-E (and B vitamins)\nSAM-e (S-adenosyl-L-methionine), an increasingly popular OTC option, raises brain levels of dopamine, norepinephrine, and other neurotransmitters.\n\nWhole foods (and omega-3s)\nSocieties where more fish is eaten have less depression. EPA (1,000 to 1,200 mg a day) and DHA (300 to 600 mg).\n\nMindfulness practices\nMindfulness therapies, including meditation and other exercises that focus awareness, may alter the function of key regions of the brain that process emotions and pain. \n\nAntidepressants\nMany antidepressants work by regulating brain chemicals such as serotonin (Zoloft), dopamine (Wellbutrin), and norepinephrine (Cymbalta). Antidepressants appear to be most effective in cases that are severe or long lasting. Talk to a doctor before starting antidepressants.");
            expTv7 = (ExpandableTextView) findViewById(R.id.expand_text7_view);
            // This is the moderate list with two extra items appended at the end.
            expTv7.setText("Happiness\n\nYou have low level of happiness. You can do some of the below mentioned things to start feeling happy :)\n\n1. Set an intention\n2. Hold it in your image\n3. Look for reasons to be happy\n4. Empower yourself\n5. Slow, slow, slow down\n6. Honor your needs and what feeds your soul\n7. Take good care of you\n8. Use mood altering substances\n9. Get professional help (if you need it)");
            expTv8 = (ExpandableTextView) findViewById(R.id.expand_text8_view);
            expTv8.setText("Relationship\n\n1. Avoid making negative assumptions. If something happens that you have no control over, don’t make things worse by assuming the worst.\n\n2. Don’t be critical or assign blame. The blame game is very destructive to a relationship and it never contributes to unity. The goal here is to draw closer as a couple, not to alienate your best friend and life partner.\n\n3. Acknowledge your partner’s concerns. If something goes wrong and we feel responsible, it is easy to turn defensive when our partner expresses their concerns.\n\n4. Respond rather than react. The difference between a response and a reaction has to do with the amount and type of emotion that’s involved. When we just react to bad news it is very likely that our reaction will also include a negative emotional component. \n\n5. Honor each other’s feelings. The way men and women respond to stress is often very different. To the man, it might seem like she is attaching too much emotional significance to the situation. To the woman, it might seem like he is just blowing it off or ignoring the problem.\n\n6. Identify the real source of the stress. If we are feeling stress in our relationship, we need to figure out where it is coming from. If the source of the stress is external (outside the relationship), don’t treat it like a relationship problem. \n\n7. Seek opportunities to encourage each other. How do you feel when your partner expresses confidence in you? It’s encouraging, isn’t it? And this is especially true during those challenging times when you may be experiencing feelings of self-doubt.\n\n8. Get help if you need it. When things get confusing, don’t be too proud or stubborn to seek qualified help. Sometimes we are so close to a situation that we lose our objectivity.");
            expTv9 = (ExpandableTextView) findViewById(R.id.expand_text9_view);
            // The shortest seek-help text of the three bands; it points only to a professional
            // therapist.
            expTv9.setText("Seek Help\n\nWe recommend you to talk to a professional therapist about your feelings or problems.");
        }
        // The band label is stored in its own preferences file "result3", under a key with the
        // same name, so other screens can read the last band without needing the score. apply()
        // updates the in-memory value at once and writes it to disk in the background.
        SharedPreferences sh = getSharedPreferences("result3",MODE_PRIVATE);
        sh.edit().putString("result3", percenttext.getText().toString()).apply();
        homepage = findViewById(R.id.homepage);
        homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain explicit intent with no flags, so the dashboard opens on top of this
                // screen.
                Intent i = new Intent(finalresultactivity.this,
                        NewDashActivity.class);
                startActivity(i);
            }
        });
        retaketest = findViewById(R.id.retaketest);
        retaketest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retaking starts the quiz as a new activity on top. The stored score is not
                // cleared here, so this screen recomputes its band from whatever value is stored
                // when it is next created.
                Intent intent=new Intent(finalresultactivity.this, QuizActivity.class);
                startActivity(intent);
            }
        });
        // body is the payload of the request. summaryObj is nested inside it under the key
        // "mentalHealth", next to "userId" and "type".
        JSONObject body=new JSONObject();
        JSONObject summaryObj = new JSONObject();
        try{
            // The values are read back from the views rather than taken from the branch strings,
            // so whatever text the chosen band set is exactly what gets sent. For example, a low
            // score sends "Stress\n\nNothing to report !" under the key "stress".
            summaryObj.put("generalrisk",expTv1.getText());
            summaryObj.put("suicide",expTv2.getText());
            summaryObj.put("stress",expTv3.getText());
            summaryObj.put("anxiety",expTv4.getText());
            summaryObj.put("workstress",expTv5.getText());
            summaryObj.put("depression",expTv6.getText());
            summaryObj.put("happiness",expTv7.getText());
            summaryObj.put("relationship",expTv8.getText());
            summaryObj.put("seekhelp",expTv9.getText());

            // The summary is attached only after all nine keys have been put into it. A put that
            // fails partway leaves "mentalHealth" out of body entirely.
            body.put("mentalHealth",summaryObj);
            // The user id is fetched through Utils three times in this method: here, in the log
            // line, and as a body parameter below. Each call repeats the same lookup chain.
            body.put("userId",Utils.getUser(getApplicationContext()).getId().toString());

            // The value "hra" is also sent as a separate body parameter below, so the two places
            // have to change together.
            body.put("type","hra");

        }catch (JSONException e){
            // If a put fails, body keeps only the keys added before it, and the request below is
            // still sent with that partial body.
            e.printStackTrace();
        }
        // Writes the same user id to the debug log under the tag "userId".
        Log.d("userId",Utils.getUser(getApplicationContext()).getId().toString());
        // This runs on every onCreate, so a recreated activity, e.g. after rotation, posts the
        // summary again. userId and type go out both as body parameters and inside the JSON. The tag
        // "test" is the handle for cancelling this request through AndroidNetworking. The response
        // and error are only logged, and nothing on screen waits for them.
        AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/hra/calculate")
                .addBodyParameter("userId", Utils.getUser(getApplicationContext()).getId().toString())
                .addBodyParameter("type", "hra")
                .addJSONObjectBody(body)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // On success the whole response is written to the log under "responsemh".
                        // None of its fields are read, and the screen is not changed.
                        Log.d("responsemh", response.toString());
                    }
                    @Override
                    public void onError(ANError error) {
                        // Any failure is written to the log under "errormh". No retry is made, and
                        // the user is not told that the summary was not delivered.
                        Log.d("errormh", error.toString());
                    }
                });
    }
}
