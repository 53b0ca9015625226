/*
 * Shows the final diabetes risk screen. It reads a stored float score, maps it to a LOW, MODERATE
 * or HIGH band, and fills six expandable text panels with advice written for that band. The band
 * word is saved into a second preferences file, and two buttons lead to the dashboard or back to
 * the questionnaire. After that, onCreate packs the six panel texts, the user's id and a fixed
 * type into JSON and posts them to the server's /hra/calculate endpoint, and the reply is only
 * logged. Everything happens in one onCreate pass, so the score must already be stored, and every
 * band branch must set all six panels before the JSON step reads them.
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
 * A single activity whose behaviour lives entirely in onCreate. The six expTv fields are the
 * shared state: the band branches write them, and the JSON-building step reads them afterwards, so
 * the branches must always run first.
 */
public class Diabeticfinalresultactivity extends AppCompatActivity {

    float finalvalue;
    /**
     * Kept as fields but only used inside onCreate to attach click listeners. Their ids must exist
     * in the inflated layout, or setOnClickListener would be called on null.
     */
    Button homepage;
    Button retaketest;
    /**
     * Six panels, one per advice section, in the same order as the keys later sent to the server:
     * risk, weight, fitness, foods to avoid, foods to eat, stress. Each of the three band branches
     * assigns all six, which keeps the getText calls in the JSON step from dereferencing null. A
     * new branch that skips one would make those calls throw.
     */
    ExpandableTextView expTv1;
    ExpandableTextView expTv2;
    ExpandableTextView expTv3;
    ExpandableTextView expTv4;
    ExpandableTextView expTv5;
    ExpandableTextView expTv6;
    float score;
    /**
     * Runs the whole screen in one pass: band selection and panel text, saving the band label,
     * wiring both buttons, then building and posting the JSON. Because all of it sits in onCreate,
     * any recreation of the activity, such as a configuration change, repeats the preference write
     * and sends another request with the same content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before any findViewById below. The label, the six panels
        // and both buttons all come from this layout, so renaming an id there breaks the matching
        // lookup here.
        setContentView(R.layout.activity_diabeticfinalresultactivity);

        // Reads the score from the private "value" preferences file under the key "value1". This
        // activity never computes the score itself. If nothing was stored, getFloat returns the
        // default 0, which lands in the LOW band below.
        SharedPreferences scorePrefs = getSharedPreferences("value", MODE_PRIVATE);
        // getFloat returns a primitive float that is boxed into Float, so value is never null, and
        // the comparisons below unbox it without risk of a NullPointerException.
        Float value = scorePrefs.getFloat("value1", 0);

        // This label shows the band word. Its text, not the numeric score, is what gets saved to
        // preferences at the end, so changing a band word also changes the stored result.
        TextView percentage = (TextView) findViewById(R.id.percentage);

        // Three bands split on the score: below 30 is LOW, from 30 up to but not including 60 is
        // MODERATE, and everything else is HIGH. For example, 29.9 gives LOW, 30 gives MODERATE,
        // 59.99 gives MODERATE and 60 gives HIGH. A NaN score fails both comparisons and so ends
        // up in HIGH.
        if(value < 30){
            // Each band has its own fixed hex colour for the label. parseColor throws
            // IllegalArgumentException on a malformed string, so edits must keep the #rrggbb form.
            percentage.setTextColor(Color.parseColor("#8bc34a"));
            // This word becomes the value later stored under "result", so it doubles as the saved
            // outcome of the test.
            percentage.setText("LOW");

            // Each panel is looked up by its layout id and then given band-specific text. The
            // lookup is repeated in every branch even though only the text differs, which is why
            // every branch must include all six assignments.
            expTv1 = (ExpandableTextView) findViewById(R.id.expand_text_view);
            // LOW summary: it states that the current risk is low, notes that risk rises with age,
            // and advises activity and diet to keep it low.
            expTv1.setText("Diabetes Risk\n\n" +
                    "You are at low risk of having or developing Type 2 diabetes now." +
                    " But don’t forget that your risk will increase with age. Therefore, " +
                    "keep your risk low by staying physically active, eating a healthy diet" +
                    " and thereby maintaining a healthy weight. Read your report carefully.");


            // The weight section gives calorie ranges by sex. LOW and MODERATE show the same
            // wording, while HIGH appends practical eating tips.
            expTv2 = (ExpandableTextView) findViewById(R.id.expand_text2_view);
            expTv2.setText("Weight Management\n\nCut Calories\n" +
                    "The exact number of calories that people on a diabetes diet should " +
                    "consume depends on a number of factors, including age, gender, current weight, " +
                    "activity level, and body type.\n" +
                    "A reasonable goal for people with type 2 diabetes is between 1,200 and 1,800 " +
                    "calories per day for women and between 1,400 and 2,000 calories per day for men." +
                    " Your diabetes educator can help you fine-tune the ideal calorie range to achieve " +
                    "weight loss while managing your blood sugar levels.");

            // The fitness section lists three practices. MODERATE repeats them with extra blank
            // lines, and HIGH extends the list to six.
            expTv3 = (ExpandableTextView) findViewById(R.id.expand_text3_view);
            expTv3.setText("Physical Fitness\n\nResearch shows that people who increase " +
                    "physical activity along with reducing calorie intake will lose more " +
                    "body fat that people who only diet.\n\n" +
                    "Follow some simple practices such as:\n" +
                    "1. Make a list of fun activities\n" +
                    "You have lots of options, and you don't have to go to a gym. What sounds good?" +
                    " Think about something you've always wanted to try or something you enjoyed in the past. " +
                    "Sports, dancing, yoga, walking, and swimming are a few ideas. Anything that raises your heart rate counts.\n\n" +
                    "2.Get your doctor's OK\n" +
                    "Let them know what you want to do. They can make sure you're ready for it. " +
                    "They'll also check to see if you need to change your meals, insulin, or " +
                    "diabetes medicines. Your doctor can also let you know if the time of day " +
                    "you exercise matters.\n\n" +
                    "3.Strength train at least twice a week\n" +
                    "It can improve blood sugar control. You can lift weights or work with resistance bands." +
                    " Or you can do moves like push-ups, lunges, and squats, which use your own body weight.");


            // The foods-to-avoid section covers six kinds of food with dash-separated headings.
            // LOW and MODERATE share this text, and HIGH uses a longer version with headings on
            // their own lines.
            expTv4 = (ExpandableTextView) findViewById(R.id.expand_text4_view);
            expTv4.setText("Dietary Habits-What needs to be avoided?\n\n" +
                    "Eating the wrong foods can raise your blood sugar and insulin levels and promote" +
                    " inflammation, which may increase your risk of disease. Here are a few foods that you must avoid.\n\n" +
                    "Sugar Sweetner Beverages - Sugary beverages are the worst drink choice for " +
                    "someone with diabetes. To begin with, they are very high in carbs, with a 12-ounce" +
                    " (354-ml) can of soda providing 38 grams.\nIn addition, they’re loaded with fructose," +
                    " which is strongly linked to insulin resistance and diabetes.\n\n" +
                    "Trans Fat - Industrial trans fats are extremely unhealthy. They are created by adding " +
                    "hydrogen to unsaturated fatty acids in order to make them more stable.Trans fats are" +
                    " found in margarines, peanut butter, spreads, creamers and frozen dinners. Although" +
                    " trans fats don’t directly raise blood sugar levels, they’ve been linked to increased" +
                    " inflammation, insulin resistance and belly fat.\n\n" +
                    "White Bread, Past & Rice - White bread, rice and pasta are high-carb, processed foods." +
                    " Eating bread, bagels and other refined-flour foods has been shown to significantly" +
                    " increase blood sugar levels in people with type 1 and type 2 diabetes.\n\n" +
                    "Dried Fruits - Fruit is a great source of several important vitamins and minerals," +
                    " including vitamin C and potassium. When fruit is dried, the process results in a " +
                    "loss of water that leads to even higher concentrations of these nutrients. Unfortunately," +
                    " its sugar content becomes more concentrated as well.\n\n" +
                    "Packaged Snacks - Pretzels, crackers and other packaged foods aren’t good snack choices." +
                    " They’re typically made with refined flour and provide few nutrients, although they have" +
                    " plenty of fast-digesting carbs that can rapidly raise blood sugar.\n\n" +
                    "Junk Food - French fries, Burger, Pizza are a food to steer clear of, especially if you " +
                    "have diabetes. Potatoes themselves are relatively high in carbs.");


            // The foods-to-eat section carries the 60:20:20 carb, fat and protein ratio and the
            // food lists. All three bands show essentially the same wording, differing only in
            // line breaks.
            expTv5 = (ExpandableTextView) findViewById(R.id.expand_text5_view);
            expTv5.setText("Dietray Habits-What needs to be eaten?\n\n" +
                    "Diet to prevent diabetes should have the ratio of 60:20:20 for carbs, fats" +
                    " and proteins. Per day calorie intake should be between 1,500-1,800 calories with " +
                    "a proportion of 60:20:20 between carbohydrates, fats and proteins, respectively." +
                    " A diabetes diet should have at least two seasonal fruits and three vegetables" +
                    " in a diet plan.\nBelow is the list of some type of foods that can be eaten with diabetes.\n\n" +
                    "Whole grains, oats, channa atta, millets and other high fibre foods should be included in the" +
                    " meals. If one feels like consuming pasta or noodles, it should always be accompanied with vegetable/sprouts.\n\n" +
                    "Milk is the right combination of carbohydrates and proteins and helps control blood sugar" +
                    " levels. Two servings of milk in a daily diet is a good option.\n\n" +
                    "High fibre vegetables such as peas, beans, broccoli and spinach /leafy vegetables should be " +
                    "included in one's diet. Also, pulses with husk and sprouts are a healthy option and should" +
                    " be part of the diet.\n\n" +
                    "Pulses are important in the diet as their effect on blood glucose is less than that of " +
                    "most other carbohydrate containing foods. Vegetables rich in fibre help lowering down the " +
                    "blood sugar levels and thus are healthy.\n\n" +
                    "Good fats such as Omega-3 and monounsaturated fats (MUFA) should be consumed as they are good " +
                    "for the body. Natural sources for these are canola oil, flax seed oil, fatty fish and nuts." +
                    " These are also low in cholesterol and are trans fat free.\n\n" +
                    "Fruits high in fibre such as papaya, apple, orange, pear and guava should be consumed." +
                    " Mangoes, bananas, and grapes contain high sugar; therefore these fruits should be " +
                    "consumed lesser than the others.\n\n" +
                    "In non-vegetarian diet, seafood and chicken can be taken rather than red meat as red " +
                    "meat contains higher amount of saturated fats. Also, patients with high cholesterol should" +
                    " avoid egg yolk and red meat.");

            // LOW's stress section only explains how stress raises glucose and gives no coping
            // advice. MODERATE and HIGH append that advice after the same explanation.
            expTv6 = (ExpandableTextView) findViewById(R.id.expand_text6_view);
            expTv6.setText("Stress\n\n" +
                    "Stress hormones in your body may directly affect glucose levels." +
                    "When under mental stress, people with type 2 diabetes generally experience an increase in blood glucose levels." +
                    "Your blood sugar can also increase when your body is under physical stress." +
                    " This can happen when you’re sick or injured. This can affect people with type 1 or type 2 diabetes.");


        } else if (value >= 30 && value < 60)
        {
            // MODERATE branch: the first check has already sent every score below 30 to LOW, so
            // any value reaching here lies in [30, 60).
            percentage.setTextColor(Color.parseColor("#ffd54f"));
            // The word stored under "result" when the score is in this range.
            percentage.setText("MODERATE");


            // MODERATE summary: it warns that the risk grows with age under current habits and
            // tells the reader to take the report to a doctor.
            expTv1 = (ExpandableTextView) findViewById(R.id.expand_text_view);
            expTv1.setText("Diabetes Risk\n\n" +
                    "You have a moderate risk of having or developing Type 2 diabetesnow.\n\n" +
                    "This risk will definitely increase with age if you do not improve your current lifestyle." +
                    " With another 5-10 years of current habits, you will enter into a high risk zone.\n\n" +
                    "The good news is that diabetes is a lifestyle disease and your condition might improve " +
                    "if you start with a right care plan or may be able to avoid it altogether. We’ll try to help you " +
                    "with certain habits that you might have to let go as part of the management plan. You must take " +
                    "this report and consult a doctor to get a detailed plan for yourself. Read your report carefully.");


            // Same weight text as LOW. If one is edited, the other needs the same change to keep
            // the two bands consistent.
            expTv2 = (ExpandableTextView) findViewById(R.id.expand_text2_view);
            expTv2.setText("Weight Management\n\nCut Calories\n" +
                    "The exact number of calories that people on a diabetes diet should consume" +
                    " depends on a number of factors, including age, gender, current weight, " +
                    "activity level, and body type.\n" +
                    "A reasonable goal for people with type 2 diabetes is between 1,200 and 1,800 " +
                    "calories per day for women and between 1,400 and 2,000 calories per day for men." +
                    " Your diabetes educator can help you fine-tune the ideal calorie range to achieve weight " +
                    "loss while managing your blood sugar levels.");

            // The same three fitness practices as LOW, with extra blank lines between items.
            expTv3 = (ExpandableTextView) findViewById(R.id.expand_text3_view);
            expTv3.setText("Physical Fitness\n\nResearch shows that people who increase physical activity " +
                    "along with reducing calorie intake will lose more body fat that people who only diet.\n\n" +
                    "Follow some simple practices such as:\n\n" +
                    "1. Make a list of fun activities\n" +
                    "You have lots of options, and you don't have to go to a gym. What sounds good? Think about something " +
                    "you've always wanted to try or something you enjoyed in the past. Sports, dancing, yoga, walking, " +
                    "and swimming are a few ideas. Anything that raises your heart rate counts.\n\n\n" +
                    "2.Get your doctor's OK\n" +
                    "Let them know what you want to do. They can make sure you're ready for it. They'll also check to see " +
                    "if you need to change your meals, insulin, or diabetes medicines. Your doctor can also let you know" +
                    " if the time of day you exercise matters.\n\n" +
                    "3.Strength train at least twice a week\n" +
                    "It can improve blood sugar control. You can lift weights or work with resistance bands. Or you can do " +
                    "moves like push-ups, lunges, and squats, which use your own body weight.");

            // The foods-to-avoid text matches LOW word for word, so changes to it belong in both
            // branches.
            expTv4 = (ExpandableTextView) findViewById(R.id.expand_text4_view);
            expTv4.setText("Dietary Habits-What needs to be avoided?\n\n" +
                    "Eating the wrong foods can raise your blood sugar and insulin levels and promote" +
                    " inflammation, which may increase your risk of disease. Here are a few foods that you must avoid.\n\n" +
                    "Sugar Sweetner Beverages - Sugary beverages are the worst drink choice for " +
                    "someone with diabetes. To begin with, they are very high in carbs, with a 12-ounce" +
                    " (354-ml) can of soda providing 38 grams.\nIn addition, they’re loaded with fructose," +
                    " which is strongly linked to insulin resistance and diabetes.\n\n" +
                    "Trans Fat - Industrial trans fats are extremely unhealthy. They are created by adding " +
                    "hydrogen to unsaturated fatty acids in order to make them more stable.Trans fats are" +
                    " found in margarines, peanut butter, spreads, creamers and frozen dinners. Although" +
                    " trans fats don’t directly raise blood sugar levels, they’ve been linked to increased" +
                    " inflammation, insulin resistance and belly fat.\n\n" +
                    "White Bread, Past & Rice - White bread, rice and pasta are high-carb, processed foods." +
                    " Eating bread, bagels and other refined-flour foods has been shown to significantly" +
                    " increase blood sugar levels in people with type 1 and type 2 diabetes.\n\n" +
                    "Dried Fruits - Fruit is a great source of several important vitamins and minerals," +
                    " including vitamin C and potassium. When fruit is dried, the process results in a " +
                    "loss of water that leads to even higher concentrations of these nutrients. Unfortunately," +
                    " its sugar content becomes more concentrated as well.\n\n" +
                    "Packaged Snacks - Pretzels, crackers and other packaged foods aren’t good snack choices." +
                    " They’re typically made with refined flour and provide few nutrients, although they have" +
                    " plenty of fast-digesting carbs that can rapidly raise blood sugar.\n\n" +
                    "Junk Food - French fries, Burger, Pizza are a food to steer clear of, especially if you " +
                    "have diabetes. Potatoes themselves are relatively high in carbs.");

            // The foods-to-eat text matches the other bands apart from line breaks.
            expTv5 = (ExpandableTextView) findViewById(R.id.expand_text5_view);
            expTv5.setText("Dietray Habits-What needs to be eaten?\n\n" +
                    "Diet to prevent diabetes should have the ratio of 60:20:20 for carbs, fats and proteins. Per day " +
                    "calorie intake should be between 1,500-1,800 calories with a proportion of 60:20:20 between " +
                    "carbohydrates, fats and proteins, respectively. A diabetes diet should have at least two seasonal " +
                    "fruits and three vegetables in a diet plan.\n" +
                    "Below is the list of some type of foods that can be eaten with diabetes.\n\n" +
                    "Whole grains, oats, channa atta, millets and other high fibre foods should be included in the meals. " +
                    "If one feels like consuming pasta or noodles, it should always be accompanied with vegetable/sprouts.\n\n" +
                    "Milk is the right combination of carbohydrates and proteins and helps control blood sugar levels. " +
                    "Two servings of milk in a daily diet is a good option.\n\n" +
                    "High fibre vegetables such as peas, beans, broccoli and spinach /leafy vegetables should be " +
                    "included in one's diet. Also, pulses with husk and sprouts are a healthy option and should be " +
                    "part of the diet.\n\n" +
                    "Pulses are important in the diet as their effect on blood glucose is less than that " +
                    "of most other carbohydrate containing foods. Vegetables rich in fibre help lowering " +
                    "down the blood sugar levels and thus are healthy.\n\n" +
                    "Good fats such as Omega-3 and monounsaturated fats (MUFA) should be consumed as they " +
                    "are good for the body. Natural sources for these are canola oil, flax seed oil, " +
                    "fatty fish and nuts. These are also low in cholesterol and are trans fat free.\n\n" +
                    "Fruits high in fibre such as papaya, apple, orange, pear and guava should be consumed. " +
                    "Mangoes, bananas, and grapes contain high sugar; therefore these fruits should be " +
                    "consumed lesser than the others.\n\n" +
                    "In non-vegetarian diet, seafood and chicken can be taken rather than red meat as " +
                    "red meat contains higher amount of saturated fats. Also, patients with high " +
                    "cholesterol should avoid egg yolk and red meat.");


            // MODERATE stress section: it keeps the explanation from LOW and adds a list of ways
            // to manage stress, such as relaxation, therapy, exercise and hobbies.
            expTv6 = (ExpandableTextView) findViewById(R.id.expand_text6_view);
            expTv6.setText("Stress\n\n" +
                    "Stress hormones in your body may directly affect glucose levels.\n" +
                    "When under mental stress, people with type 2 diabetes generally experience an increase in blood glucose levels.\n" +
                    "Your blood sugar can also increase when your body is under physical stress." +
                    " This can happen when you’re sick or injured. This can affect people with type 1 or type 2 diabetes.\n\n" +
                    "What helps keep stress under wraps?\n" +
                    "Anything that relaxes you.\n\n" +
                    "Take up yoga, meditation, or deep breathing\n" +
                    "Try progressive relaxation therapy,in which you practice tensing and relaxing major muscle groups in sequence. " +
                    "A study published in the journal Diabetes Care showed that just five weekly sessions of a relaxation therapy " +
                    "can reduce blood sugar levels significantly.\n\n" +
                    "Learn cognitive behavior therapy\n" +
                    "In addition to learning to relax, this therapy helps you re-evaluate what is worthy of your aggravation in the " +
                    "first place by helping you change your behavior and teaching you to view life through more appropriately colored" +
                    " glasses.\n\n" +
                    "Talk to a therapist\n" +
                    "Talking about your problems is a reliable way to alleviate the stress that stems from them.\n\n" +
                    "Keep up your healthy eating and exercise routine\n" +
                    "Exercise can help lower blood sugar, so a stressful phase is not the time to forgo the stair stepper." +
                    "Eliminate caffeine. Caffeine can impair your body's ability to handle sugar and increase the amount of " +
                    "stress hormones, which may increase blood sugars.\n\n" +
                    "Take up a relaxing hobby\n" +
                    "If knitting or pottery calms you down, join a class or find a workshop. But if you stress over every " +
                    "imperfection in your project, save the hobby for a less stressed-out time, and take a hot bath instead.");

        } else {
            // HIGH branch: it catches every score of 60 or more, plus any value that fails both
            // earlier comparisons, such as NaN.
            percentage.setTextColor(Color.parseColor("#f44336"));
            // The word stored under "result" for this band.
            percentage.setText("HIGH");

            // HIGH summary: it covers both being at high risk and already having the condition,
            // and urges seeing a specialist.
            expTv1 = (ExpandableTextView) findViewById(R.id.expand_text_view);
            expTv1.setText("Diabetes Risk\n\n" +
                    "You are at high risk of developing Type 2 diabetes or you already are a patient of Type 2 Diabetes.\n\n" +
                    "If you have already consulted a doctor, you'd know the lifestyle plan you need to follow, if not we strictly advice you to visit an endocrinologist and consult about the possibility of diabetes. You might have to start on medication if the condition goes out of control." +
                    "The good news is that diabetes is a lifestyle disease and your condition might improve if you start with a right care plan. If you don’t have the diabetes yet, you may be able to avoid it altogether once you start the lifestyle management. We’ll try to help you with certain habits that you might have to let go as part of the management plan. You must take this report and consult a doctor to get a detailed plan for yourself.\n" +
                    "Read your report thorougly.");

            // The HIGH weight section keeps the calorie ranges and adds five practical tips for
            // eating less.
            expTv2 = (ExpandableTextView) findViewById(R.id.expand_text2_view);
            expTv2.setText("Weight Management\n\nCut Calories\n" +
                    "The exact number of calories that people on a diabetes diet should consume depends on a number of factors, including age, gender, current weight, activity level, and body type.\n" +
                    "A reasonable goal for people with type 2 diabetes is between 1,200 and 1,800 calories per day for women and between 1,400 and 2,000 calories per day for men. Your diabetes educator can help you fine-tune the ideal calorie range to achieve weight loss while managing your blood sugar levels.\n\n" +
                    "Fill up on low-calorie foods first\n" +
                    "Start every meal with the foods on your plate that are lowest in calories. By the time you get to the other foods, you won’t be so hungry.\n\n" +
                    "Change your salad dressing system\n" +
                    "Instead of sprinkling or pouring dressing over your salad, dip your fork into a side dish of dressing and then your salad before each bite.\n\n" +
                    "Take up a busy-hands hobby\n" +
                    "If you’re idle, you’ll be more prone to eating. Keep busy with knitting, scrapbooking, crossword puzzles, or gardening.\n\n" +
                    "Carry a toothbrush and toothpaste\n" +
                    " Keep them in your purse or briefcase. When cravings hit, brushing your teeth with peppermint-flavored toothpaste will dampen your desire to eat.\n\n" +
                    "Arrive fashionably late to parties\n" +
                    "Without as much time near the buffet table, you’ll eat less.");


            // The fitness list grows to six items, adding foot care, hydration and stopping on
            // sudden pain.
            expTv3 = (ExpandableTextView) findViewById(R.id.expand_text3_view);
            expTv3.setText("Physical Fitness\n\nResearch shows that people who increase physical activity along with reducing calorie intake will lose more body fat that people who only diet.\n\n" +
                    "Follow some simple practices such as:\n\n" +
                    "1. Make a list of fun activities\nYou have lots of options, and you don't have to go to a gym. What sounds good? Think about something you've always wanted to try or something you enjoyed in the past. Sports, dancing, yoga, walking, and swimming are a few ideas. Anything that raises your heart rate counts.\n\n" +
                    "2.Get your doctor's OK\nLet them know what you want to do. They can make sure you're ready for it. They'll also check to see if you need to change your meals, insulin, or diabetes medicines. Your doctor can also let you know if the time of day you exercise matters.\n\n" +
                    "3.Strength train at least twice a week\nIt can improve blood sugar control. You can lift weights or work with resistance bands. Or you can do moves like push-ups, lunges, and squats, which use your own body weight.\n\n" +
                    "4. Be good to your feet\nWear athletic shoes that are in good shape and are the right type for your activity. For instance, don't jog in tennis shoes, because your foot needs a different type of support when you run. Check and clean your feet daily. Let your doctor know if you notice any new foot problems.\n\n" +
                    "5. Hydrate\nDrink water before, during, and after exercise.\n\n" +
                    "6. Stop if something suddenly hurts\nIf your muscles are mildly sore, that's normal. Sudden pain isn't. You're not likely to get injured unless you do too much, too soon.");

            // The longer foods-to-avoid text puts each heading on its own line and adds detail
            // under each heading.
            expTv4 = (ExpandableTextView) findViewById(R.id.expand_text4_view);
            expTv4.setText("Dietary Habits-What needs to be avoided\n" +
                    "Eating the wrong foods can raise your blood sugar and insulin levels and promote inflammation, which may increase your risk of disease. Here are a few foods that you must avoid.\n\n" +
                    "Sugar Sweetner Beverages\n" +
                    "Sugary beverages are the worst drink choice for someone with diabetes. To begin with, they are very high in carbs, with a 12-ounce (354-ml) can of soda providing 38 grams. The same amount of sweetened iced tea and lemonade each contain 36 grams of carbs, exclusively from sugar.In addition, they’re loaded with fructose, which is strongly linked to insulin resistance and diabetes. Indeed, studies suggest that consuming sugar-sweetened beverages may increase the risk of diabetes-related conditions like fatty liver, obesity & other diseases.\n\n" +
                    "Trans Fat\nIndustrial trans fats are extremely unhealthy. They are created by adding hydrogen to unsaturated fatty acids in order to make them more stable.Trans fats are found in margarines, peanut butter, spreads, creamers and frozen dinners. In addition, food manufacturers often add them to crackers, muffins and other baked goods to help extend shelf life. Although trans fats don’t directly raise blood sugar levels, they’ve been linked to increased inflammation, insulin resistance and belly fat, as well as lower \"good\" HDL cholesterol levels and impaired arterial function.\n\n" +
                    "White Bread, Pasta & Rice\nWhite bread, rice and pasta are high-carb, processed foods. Eating bread, bagels and other refined-flour foods has been shown to significantly increase blood sugar levels in people with type 1 and type 2 diabetes. And this response isn’t exclusive to wheat products. In one study, gluten-free pastas were also shown to raise blood sugar, with rice-based types having the greatest effect.\n\n" +
                    "Dried Fruits\nFruit is a great source of several important vitamins and minerals, including vitamin C and potassium. When fruit is dried, the process results in a loss of water that leads to even higher concentrations of these nutrients. Unfortunately, its sugar content becomes more concentrated as well.\n\n" +
                    "Packaged Snacks\nPretzels, crackers and other packaged foods aren’t good snack choices. They’re typically made with refined flour and provide few nutrients, although they have plenty of fast-digesting carbs that can rapidly raise blood sugar.\n\n" +
                    "Junk Food\nFrench fries, Burger, Pizza are a food to steer clear of, especially if you have diabetes. Potatoes themselves are relatively high in carbs.");

            // The foods-to-eat text is the same as in the other bands, written as fewer, longer
            // string pieces.
            expTv5 = (ExpandableTextView) findViewById(R.id.expand_text5_view);
            expTv5.setText("Dietray Habits-What needs to be eaten?\n\n" +
                    "Diet to prevent diabetes should have the ratio of 60:20:20 for carbs, fats and proteins. Per day calorie intake should be between 1,500-1,800 calories with a proportion of 60:20:20 between carbohydrates, fats and proteins, respectively. A diabetes diet should have at least two seasonal fruits and three vegetables in a diet plan. Below is the list of some type of foods that can be eaten with diabetes.\n\n" +
                    "Whole grains, oats, channa atta, millets and other high fibre foods should be included in the meals. If one feels like consuming pasta or noodles, it should always be accompanied with vegetable/sprouts.\n\n" +
                    "Milk is the right combination of carbohydrates and proteins and helps control blood sugar levels. Two servings of milk in a daily diet is a good option.\n\n" +
                    "High fibre vegetables such as peas, beans, broccoli and spinach /leafy vegetables should be included in one's diet. Also, pulses with husk and sprouts are a healthy option and should be part of the diet.\n\n" +
                    "Pulses are important in the diet as their effect on blood glucose is less than that of most other carbohydrate containing foods. Vegetables rich in fibre help lowering down the blood sugar levels and thus are healthy.\n\n" +
                    "Good fats such as Omega-3 and monounsaturated fats (MUFA) should be consumed as they are good for the body. Natural sources for these are canola oil, flax seed oil, fatty fish and nuts. These are also low in cholesterol and are trans fat free.\n\n" +
                    "Fruits high in fibre such as papaya, apple, orange, pear and guava should be consumed. Mangoes, bananas, and grapes contain high sugar; therefore these fruits should be consumed lesser than the others.\n\n" +
                    "In non-vegetarian diet, seafood and chicken can be taken rather than red meat as red meat contains higher amount of saturated fats. Also, patients with high cholesterol should avoid egg yolk and red meat.");


            // The longest stress section: it adds how stress hormones raise blood sugar, along
            // with further coping options such as stepping back and asking a doctor about
            // medication.
            expTv6 = (ExpandableTextView) findViewById(R.id.expand_text6_view);
            expTv6.setText("Stress\n\n" +
                    "Stress hormones in your body may directly affect glucose levels.\n" +
                    "When under mental stress, people with type 2 diabetes generally experience an increase in blood glucose levels.\n" +
                    "Your blood sugar can also increase when your body is under physical stress. This can happen when you’re sick or injured. This can affect people with type 1 or type 2 diabetes.\n" +
                    "When you're stressed, your blood sugar levels rise. Stress hormones like epinephrine and cortisol kick in since one of their major functions is to raise blood sugar to help boost energy when it's needed most. Think of the fight-or-flight response. You can't fight danger when your blood sugar is low, so it rises to help meet the challenge.Both physical and emotional stress can prompt an increase in these hormones, resulting in an increase in blood sugars. People who aren't diabetic have compensatory mechanisms to keep blood sugar from swinging out of control. But in people with diabetes, those mechanisms are either lacking or blunted, so they can't keep a lid on blood sugar.\n\n" +
                    "What helps keep stress under wraps?\n" +
                    "Anything that relaxes you.\n\n" +
                    "Take up yoga, meditation, or deep breathing\n" +
                    "Try progressive relaxation therapy, in which you practice tensing and relaxing major muscle groups in sequence. A study published in the journal Diabetes Care showed that just five weekly sessions of a relaxation therapy can reduce blood sugar levels significantly.\n\n" +
                    "Learn cognitive behavior therapy\n" +
                    "In addition to learning to relax, this therapy helps you re-evaluate what is worthy of your aggravation in the first place by helping you change your behavior and teaching you to view life through more appropriately colored glasses.\n\n" +
                    "Talk to a therapist\n" +
                    "Talking about your problems is a reliable way to alleviate the stress that stems from them.\n\n" +
                    "Step back from the situation\n" +
                    "If you can, remove yourself from the stressor, it will help you.\n\n" +
                    "Keep up your healthy eating and exercise routine\n" +
                    "Exercise can help lower blood sugar, so a stressful phase is not the time to forgo the stair stepper.Eliminate caffeine. Caffeine can impair your body's ability to handle sugar and increase the amount of stress hormones, which may increase blood sugars.\n\n" +
                    "Ask your doctor about an antianxiety medication\n" +
                    "It isn't ideal, but it can help during a crisis.\n\n" +
                    "Take up a relaxing hobby\n" +
                    "If knitting or pottery calms you down, join a class or find a workshop. But if you stress over every imperfection in your project, save the hobby for a less stressed-out time, and take a hot bath instead. ");

        }
        // Stores the band word in a separate private "result" preferences file under the key
        // "result". Because every branch sets the label before this point, the stored string is
        // one of LOW, MODERATE or HIGH.
        SharedPreferences prefs = getSharedPreferences("result",MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // Readers in the same process see the new value immediately, even before the file is
        // written.
        prefs.edit().putString("result",percentage.getText().toString()).apply();

        // The home button opens NewDashActivity. This activity is not finished here, so it stays
        // on the back stack beneath the dashboard.
        homepage = (Button) findViewById(R.id.homepage);
        homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit intent to the dashboard class, with no extras attached.
                Intent i = new Intent(Diabeticfinalresultactivity.this,NewDashActivity.class);
                startActivity(i);
            }
        });

        // The retake button opens the question activity again. The stored score in the "value"
        // file is not cleared here, so this screen shows the old band if reopened before a new
        // score is stored.
        retaketest=(Button) findViewById(R.id.retaketest);
        retaketest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An explicit intent to the questionnaire, with no extras. This screen is likewise
                // left on the back stack.
                Intent i = new Intent(Diabeticfinalresultactivity.this,Diabeticquestionactivity.class);
                startActivity(i);
            }
        });

        // Builds the request payload: the six section texts go into a nested object under "dia",
        // alongside the user id and the fixed type "hra".
        JSONObject sections = new JSONObject();
                // The outer object that is handed to the request as its JSON body.
                JSONObject json = new JSONObject();
                // All puts share one try block. If any of them throws JSONException, the remaining
                // keys are skipped, yet the request below still goes out with whatever was already
                // added.
                try {
                        // Each value is the text the band branch put into that panel, so the
                        // payload mirrors what the user was shown. The key names are part of the
                        // payload format, so renaming one changes what is sent.
                        sections.put("diabetesrisk",expTv1.getText());
                        sections.put("weightmanagement",expTv2.getText());
                        sections.put("physicalfitness",expTv3.getText());
                        sections.put("dietaryhabitswhatneedstobeavoided",expTv4.getText());
                        sections.put("dietaryhabitswhatneedstobeeaten",expTv5.getText());
                        sections.put("stress",expTv6.getText());


                        // The section object is nested rather than flattened, so the body has
                        // three top-level keys: dia, userId and type.
                        json.put("dia",sections);
                        // getUser is called here and twice more below. If it returned null or its
                        // id were null, the chained call would throw a NullPointerException, which
                        // this catch does not handle, and onCreate would end.
                        json.put("userId",Utils.getUser(getApplicationContext()).getId().toString());
                       // The same "hra" type is also sent as a body parameter on the request
                       // below.
                       json.put("type","hra");
                       }
                       catch(JSONException e){
                       // The failure is only printed. Execution continues to the network call,
                       // with no retry and no message to the user.
                       e.printStackTrace();
                       }
        // A debug log of the user id. It repeats the getUser lookup rather than reusing the value
        // put into the JSON.
        Log.d("userId",Utils.getUser(getApplicationContext()).getId().toString());
        // Posts to the host URL from Utils with "/hra/calculate" appended. The builder receives
        // userId and type as body parameters and also the JSON object as the body. The tag "test"
        // lets the library cancel this request by tag, and MEDIUM sets its place in the library's
        // queue. The call is asynchronous: onCreate returns at once, and one of the listener
        // methods runs later.
        AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/hra/calculate")
        .addBodyParameter("userId",Utils.getUser(getApplicationContext()).getId().toString())
        .addBodyParameter("type","hra")
        .addJSONObjectBody(json)
        .setTag("test")
        .setPriority(Priority.MEDIUM)
        .build().getAsJSONObject(new JSONObjectRequestListener() {
        // The reply is only logged. Nothing on screen depends on it, so the band shown comes
        // purely from the stored score, not from the server.
        @Override
        public void onResponse(JSONObject response) {
                Log.d("responsedia",response.toString());
                }
                // Network or server failures are logged and otherwise ignored. The user sees the
                // same screen whether or not the post succeeded.
                @Override
                public void onError(ANError anError){
                Log.d("errordia",anError.toString());
                }
                });


            }
}
