/*
 * Turns a stored lifestyle-quiz score into a LOW, MODERATE or HIGH risk label and fills seven
 * expandable advice panels with text for that band. onCreate does all the work in one pass. It
 * reads the float score from the "value2" preferences, picks a branch by score range, and sets the
 * label colour and the panel texts. It then saves the label to the "result2" preferences, wires
 * the two navigation buttons, and posts the panel texts with the user id to the server's
 * /hra/calculate endpoint. The seven panel fields are the state shared between the branch that
 * writes them and the JSON step that reads them.
 */
package io.cyroza.controllers.activities;

import android.content.Context;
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
 * Result screen whose behaviour lives entirely in onCreate, so the shown label and panel texts are
 * fixed once creation finishes. Each run of onCreate repeats the preference write and the network
 * post, because neither is guarded by any check of earlier runs or of a saved instance state.
 */
public class Lifestylefinalresultactivity extends AppCompatActivity {

    /**
     * One panel per advice section, in this order: general risk, smoking, BMI, diet, fitness,
     * alcohol, sleep. Every branch of the score test assigns all seven, so the JSON step can read
     * them without a null check. A new branch that skipped one would leave that field null when
     * getText is called on it.
     */
    ExpandableTextView expTv1,expTv2,expTv3,expTv4,expTv5,expTv6,expTv7;
    /**
     * Navigation buttons. Each only starts another activity and does not finish this one, so this
     * screen stays beneath the new one.
     */
    private Button homepage, retaketest ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below. Otherwise every lookup
        // returns null and the first setText or setTextColor throws.
        setContentView(R.layout.activity_lifestylefinalresultactivity);

        // The score comes from the private "value2" file under key "value3", and no code in this
        // class writes it. When the key is absent, the default 0.0f applies and lands in the LOW
        // band, so a user with no stored score still sees a LOW result. If the key holds a
        // non-float value, getFloat throws ClassCastException and the screen fails to open.
        SharedPreferences sharedPref = getSharedPreferences("value2", Context.MODE_PRIVATE);
        // getFloat returns a primitive, so the boxed Float is never null here. The comparisons
        // below unbox it again, so boxing changes nothing about the result.
        Float score = sharedPref.getFloat("value3", 0.0f);

        // Despite its id, this view receives a band word, not a number. Its text is also the value
        // saved to preferences further down, so whatever label a branch sets is exactly what gets
        // stored.
        TextView textView = (TextView) findViewById(R.id.percentage);

        // Bands are half-open ranges: [0, 30) is LOW, [30, 60) is MODERATE, and anything else is
        // HIGH. Worked cases: 29.99 gives LOW, 30.0 gives MODERATE, 59.99 gives MODERATE and 60.0
        // gives HIGH. A negative score fails both range tests, as does NaN, since any comparison
        // with NaN is false, so both reach the HIGH branch.
        if (score >= 0 && score < 30) {
            // parseColor takes the "#rrggbb" form used here. Each band pairs one fixed colour with
            // its label, and both are set on the same view, so the colour and word always change
            // together.
            textView.setTextColor(Color.parseColor("#8bc34a"));
            // This literal is what ends up stored under "result2". Renaming a band changes the
            // stored value that any reader of that key sees.
            textView.setText("LOW");
            // All three branches use the same seven ids, and only the texts differ. The cast
            // assumes the layout declares an ExpandableTextView under this id; any other view type
            // there throws ClassCastException.
            expTv1 = (ExpandableTextView) findViewById(R.id.expand_text_view);
            // The percentage and advice here are part of the literal and are not computed from the
            // score. Every score from 0 up to just under 30 shows the same figure and wording.
            expTv1.setText("General Risk\n" +
                    "\n" +
                    "Your General Health Risk is low. You have 17% chances to develop a lifestyle disease. We recommend you to maintain your lifestyle and improve your health by exercising & eating a balanced diet.\n\n" +
                    "Read about individual areas where you are performing well and where you are lagging.");
            // The smoking panel carries the same text in all three bands. The content exists as
            // three separate copies, so an edit must be made in each branch to keep the bands
            // consistent.
            expTv2 =(ExpandableTextView) findViewById(R.id.expand_text2_view);
            // The long chain of + between string literals forms a compile-time constant. Its
            // length adds no runtime concatenation work, and line breaks come only from the
            // embedded \n sequences.
            expTv2.setText("Smoking Habit\n\n" +
                    "It is very difficult to convince a smoker to quit smoking. We’ll just tell you what happens when you quit smoking, see for yourself.\n\n"
                    +"1. Immediately after quitting smoking, heart rate and blood pressure, which is abnormally high while smoking, begin to return to normal.\n" +
                    "2. Within a few hours, the level of carbon monoxide, which reduces the blood’s ability to carry oxygen, begins to decline.\n" +
                    "3. Within a few weeks, circulation improves, you don’t produce as much phlegm, and you don’t cough or wheeze as often.\n" +
                    "4. The workload on the heart is decreased and cardiac function is improved.\n" +
                    "5. Food tastes better, and your sense of smell returns to normal.\n" +
                    "6. Everyday activities no longer leave you out of breath.\n" +
                    "7. Within several months of quitting, you experience significant improvements in lung function.\n" +
                    "8. In one year, your risk of heart disease, heart attack, and stroke is halved.\n" +
                    "9. In five years, many kinds of cancer, including lung, larynx, mouth, stomach, cervix, bladder, show decline in risk, and that decline approaches the risk of someone who has never smoked.\n" +
                    "10. Conditions such as cataracts, macular degeneration, thyroid conditions, hearing loss, dementia, and osteoporosis are positively affected.\n" +
                    "11. Nerve endings in the mouth and nose begin to regenerate, improving taste and smell.\n" +
                    "12. Medications may work better, enabling some to be taken in decreased doses.\n" +
                    "13. If you’re taking birth control pills, quitting smoking will decrease your chance of heart attack and stroke due to clotting.\n" +
                    "14. You’ll have decreased risk for impotence and infertility.\n" +
                    "15. If you’re pregnant, you’ll protect your unborn child from Sudden Infant Death Syndrome (SIDS) and low birth weight.\n" +
                    "16. Years will be added to your life: people who quit smoking, regardless of their age, are less likely than those who continue to smoke to die from smoking-related illness.");
            // In this band the BMI panel describes the under-18.5 range with a fixed BMI figure
            // written into the literal. Nothing in this class reads a height or weight, so the
            // number shown is the same for every LOW user.
            expTv3 =(ExpandableTextView) findViewById(R.id.expand_text3_view);
            expTv3.setText("Body-Mass Index\n\n"+

                    "BMI < 18.5\n"+

                    "You are underweight since you BMI is 17.2. There are many risks associated with being underweight or malnourished. Possible problems include:\n"+
                    "\n"+
                    "Getting more infections\n" +
                    "Taking longer to recover from illness\n" +
                    "Slow wound healing (eg, after surgery)\n" +
                    "Thinning of the bones\n" +
                    "Irregular heart rhythms\n" +
                    "Higher risk of heart attack\n" +
                    "Lack of periods and infertility\n" +
                    "Exercise to gain weight\n" +
                    "\n" +
                    "We all know exercise can help you lose weight, so you should avoid it if you're underweight, right? \n" +
                    "Wrong!\n" +
                    "Regular exercise can counter the side effects of malnutrition and help you build muscle tone.\n" +
                    "Weight-bearing exercise guards against thinning of the bones. Swimming is great gentle exercise for your heart and muscles, but doesn't help your bones.\n" +
                    "Yoga and Pilates can help you to tone up and keep supple without burning too many calories. They also help if you have joint problems like arthritis.\n" +
                    "\n" +
                    "How can I help myself?\n" +
                    "Ask your doctor for a referral to a dietician to assess what you need.\n" +
                    "Eat small quantities frequently, especially if you get full quickly.\n" +
                    "Avoid filling up on fluids before a meal.\n" +
                    "Don't fill up on 'empty' calories like sugary sweets - if you're not eating much, getting enough vitamins and minerals is crucial.\n" +
                    "Ask about oral nutritional supplements. These are carefully designed to provide the protein, vitamins and minerals you need in small volumes. They come in a variety of sweet and savoury flavours.");
            // In the LOW band the diet panel rates habits "Average to Poor" and stops after the
            // fruit-and-vegetable section. The MODERATE and HIGH versions also append four
            // junk-food subsections.
            expTv4 =(ExpandableTextView) findViewById(R.id.expand_text4_view);
            expTv4.setText("Dietary Habits\n\n" +
                    "Dietary Habits = Average to Poor\n"+

                    "5 reasons to eat 5 portions of fruits and vegetables (By WHO)\n"+
                    "1. Fruit and vegetables are a good source of vitamins and minerals, including folate, vitamin C and potassium.\n"+
                    "2. They're an excellent source of dietary fibre, which can help to maintain a healthy gut and prevent constipation and other digestion problems. A diet high in fibre can also reduce your risk of bowel cancer.\n"+
                    "3. They can help to reduce your risk of heart disease, stroke and some cancers.\n"+
                    "4. Fruit and vegetables contribute to a healthy and balanced diet.\n"+
                    "5. Fruit and vegetables taste delicious and there's so much variety to choose from.\n"+
                    "\n"+
                    "Fruit and vegetables are also usually low in fat and calories (provided you don't fry them or roast them in lots of oil). That's why eating them can help you maintain a healthy weight and keep your heart healthy.\n"+
                    "To get the most out of your 5 A DAY, your five portions should include a variety of fruit and vegetables. This is because different fruits and vegetables contain different combinations of fibre, vitamins, minerals and other nutrients.\n"+
                    "\n"+
                    "Almost all fruit and vegetables count towards your 5 A DAY. They can be fresh, frozen, canned, dried or juiced. Potatoes, yams and cassava don't count, because they mainly contribute starch to the diet.\n"+
                    "\n"+"");
            // In the LOW band the fitness panel ends after the four numbered consequences. The
            // MODERATE and HIGH versions add a list of ways to fit exercise into a busy day.
            expTv5 =(ExpandableTextView) findViewById(R.id.expand_text5_view);
            expTv5.setText("Physical Fitness\n\n"+

                    "You have average to poor fitness level. One of the most common reasons people give for not exercising is that they're too busy and don't have enough time. People often make time for the things that they think truly matter in life. Once you see some of the biggest consequences of not exercising, your perspective on the importance of exercise may shift and you may suddenly find yourself wanting to spend more time working out and investing in your future health.\n\n"+

                    "1. Bite the dust early - 1 out of every 10 premature deaths around the planet are caused by not exercising. In other words, not exercising kills almost the same number of people as smoking does.\n"+
                    "2. Too Bad, So Sad - people who don't exercise have a higher risk of depression. And it’s not just depression, If you don't exercise, you may be missing out on the preventative and potentially healing effects of exercise on a wide range of mood disorders.\n"+
                    "3. Weaker Bones - People who don't do any strength training may actually age faster than people who strength train. National Institutes of Health report that weight-bearing exercises can help preserve bone density as you get older while those who don't do these types of exercise may experience a greater risk of osteoporosis and fractures \n"+
                    "4. More Sick - If you don't exercise, you may have a higher risk of numerous major diseases. These include heart disease, diabetes, colon cancer and high blood pressure. In fact, you may catch the flu or the cold more often if you don't exercise. "+
                    "");
            // The alcohol panel lists advice for every drinking frequency, from daily to monthly,
            // in one text rather than choosing one. The same literal appears unchanged in all
            // three bands.
            expTv6 =(ExpandableTextView) findViewById(R.id.expand_text6_view);
            expTv6.setText("Alcohol Consumption Protocol\n\n"+

                    "Alcohol= Daily\n" +
                    "The key to your alcohol drinking is moderation. If you are moderately heavy drinker, follow the below suggestion:\n" +
                    "1. Try not to drink alcohol every day, give yourself a rest for at least two to three days a week.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. Limit the quantity to 14 units per week.\n" +
                    "\n" +
                    "Moderate to heavy drinking over many years damages the liver, brain, heart and pancreas, and causes cancer.\n" +
                    "\n" +
                    "Alcohol= Twice a week\n"+
                    "Spreading you alcohol intake over the week is a good step. You should try to spread it more across the week with intake quantity no more than 14 units.\n"+
                    "You should reduce risk of single ocassion drinking by:\n"+
                    "1. Limiting the amount of alcohol in one session.\n"+
                    "2. Drinking more slowly, with food and alternating with water.\n"+
                    "3. No more than 14 units of Alcohol in week\n" +
                    "\n" +
                    "Alcohol = Weekly\n" +
                    "Having alcohol once in a week in large quantity possess larger risk to health than moderate drinking spread throughout the week. \n" +
                    "You should reduce risk of single ocassion drinking by:\n" +
                    "1. Limiting the amount of alcohol in one session.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. No more than 14 units of Alcohol in week.\n" +
                    "\n" +
                    "\n" +
                    "Alcohol = Fornightly\n" +
                    "Though you small risk due to alcohol as you are an ocassional drinker. But you should try to reduce the risk of single ocassion drinking by:\n" +
                    "1. Limiting the amount of alcohol in one session.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. No more than 14 units of Alcohol in week.\n" +
                    "\n" +
                    "\n" +
                    "Alcohol = Monthly\n" +
                    "Though you small risk due to alcohol as you are an ocassional drinker. But you should try to reduce the risk of single ocassion drinking by:\n" +
                    "1. Limiting the amount of alcohol in one session.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. No more than 14 units of Alcohol in week.\n" +
                    "\n"+
                    "");
            // The sleep panel text is the same in all three bands and always states that sleep is
            // insufficient, whatever the score.
            expTv7 =(ExpandableTextView) findViewById(R.id.expand_text7_view);
            expTv7.setText("Sleep Pattern\n\n" +

                    "You are having an insufficient sleep as required by your body. Follow the below steps to avoid any sleeping disorder in future:\n\n"+

                    "Stick to a regular sleep schedule. Support your biological clock by going to bed and getting up at the same time every day, including weekends.\n" +
                    "\n" +
                    "Get regular exercise. Regular exercise can improve the symptoms of many sleep disorders and problems. Aim for 30 minutes or more of activity on most days—but not too close to bedtime.\n" +
                    "\n" +
                    "Avoid naps. Napping during the day can make it more difficult to sleep at night. If you have to take a nap, limit it to 30 minutes before 3 p.m.\n" +
                    "\n" +
                    "Limit caffeine, alcohol, and nicotine. Stop drinking caffeinated beverages at least eight hours before bed. Like caffeine, nicotine is a stimulant, and while alcohol can make you sleepy, it interferes with the quality of your sleep and can exacerbate sleep disorder symptoms.\n" +
                    "\n" +
                    "Avoid late meals within two hours of bed. Heavy, rich foods can take a lot of work for your stomach to digest and spicy or acidic foods can cause heartburn.\n" +
                    "\n" +
                    "Get help with stress management. If the stress of managing work, family, or school is keeping you awake at night, learning how to handle stress in a productive way and to maintain a calm, positive outlook can help you sleep better at night.\n" +
                    "\n"+
                    "");
        }
        else if (score >= 30 && score < 60) {
            // MODERATE covers 30 inclusive up to 60 exclusive; for example, a score of 45.0 lands
            // here. As in the other branches, the colour is set before the label text, though the
            // order between the two calls does not affect the result.
            textView.setTextColor(Color.parseColor("#ffd54f"));
            textView.setText("MODERATE");
            // Only one branch runs per onCreate, so each field is assigned exactly once per
            // creation. The lookup repeats in every branch rather than once before the if.
            expTv1 = (ExpandableTextView) findViewById(R.id.expand_text_view);
            // The heading is kept as written. The panel's full text, heading included, is what the
            // JSON step sends under "generalrisk", so any wording change here also changes the
            // posted payload.
            expTv1.setText("Genral Risk\n" +
                    "\n" +
                    "Your General Health Risk is moderate. You have 37% chances to develop a lifestyle disease. " +
                    "We recommend you to start working on your health right away. Lifestyle habits are the major " +
                    "causes of many chronic diseases such as hypertension, diabetes, cardiovascular diseases etc. \n" +
                    "\n" +
                    "Read about individual areas where you are performing well and where you are lagging.");
            // Same smoking text as the LOW branch, character for character.
            expTv2 =(ExpandableTextView) findViewById(R.id.expand_text2_view);
            expTv2.setText("Smoking Habit\n\n" +
                    "It is very difficult to convince a smoker to quit smoking. We’ll just tell you what happens when you quit smoking, see for yourself.\n\n"
                    +"1. Immediately after quitting smoking, heart rate and blood pressure, which is abnormally high while smoking, begin to return to normal.\n" +
                    "2. Within a few hours, the level of carbon monoxide, which reduces the blood’s ability to carry oxygen, begins to decline.\n" +
                    "3. Within a few weeks, circulation improves, you don’t produce as much phlegm, and you don’t cough or wheeze as often.\n" +
                    "4. The workload on the heart is decreased and cardiac function is improved.\n" +
                    "5. Food tastes better, and your sense of smell returns to normal.\n" +
                    "6. Everyday activities no longer leave you out of breath.\n" +
                    "7. Within several months of quitting, you experience significant improvements in lung function.\n" +
                    "8. In one year, your risk of heart disease, heart attack, and stroke is halved.\n" +
                    "9. In five years, many kinds of cancer, including lung, larynx, mouth, stomach, cervix, bladder, show decline in risk, and that decline approaches the risk of someone who has never smoked.\n" +
                    "10. Conditions such as cataracts, macular degeneration, thyroid conditions, hearing loss, dementia, and osteoporosis are positively affected.\n" +
                    "11. Nerve endings in the mouth and nose begin to regenerate, improving taste and smell.\n" +
                    "12. Medications may work better, enabling some to be taken in decreased doses.\n" +
                    "13. If you’re taking birth control pills, quitting smoking will decrease your chance of heart attack and stroke due to clotting.\n" +
                    "14. You’ll have decreased risk for impotence and infertility.\n" +
                    "15. If you’re pregnant, you’ll protect your unborn child from Sudden Infant Death Syndrome (SIDS) and low birth weight.\n" +
                    "16. Years will be added to your life: people who quit smoking, regardless of their age, are less likely than those who continue to smoke to die from smoking-related illness.");
            // In the MODERATE band the BMI panel addresses the 25-to-30 range with its own fixed
            // figure. Like the LOW version, it is not derived from any measured value.
            expTv3 =(ExpandableTextView) findViewById(R.id.expand_text3_view);
            expTv3.setText("Body-Mass Index\n\n"+

                    "25 < BMI < 30\n"+

                    "You are overweight since you BMI is 27.2. This increases your chance of getting lifestyle diseases such as diabetes and other cardio-vascular diseases. You have a 32 percent higher risk of developing cardiovascular disease and 55 percent higher risk of developing depression.\n\n"+
                    "For good health: 2.5 hours a week of moderate activity (brisk walking, slow bike riding) or 1.25 hours a week of vigorous activity (running, fast bike riding).\n\n" +
                    "For weight control: 1 hour a day of moderate to vigorous activity. This activity can be pieced together from short bursts of 10 minutes or more." +
                    "Keep television/screen media time to no more than two hours a day. The less, the better." +
                    "Lastly eat healthy and keep a check on your weight."+
                    "\n");
            // In the MODERATE band the diet panel is rated "Poor" and, after the
            // fruit-and-vegetable section, adds junk-food subsections on stroke risk, weight gain,
            // tooth decay and gastrointestinal problems.
            expTv4 =(ExpandableTextView) findViewById(R.id.expand_text4_view);
            expTv4.setText("Dietary Habits\n\n" +
                    "Dietary Habits = Poor\n"+"\n"+

                    "5 reasons to eat 5 portions of fruits and vegetables (By WHO)\n"+
                    "1. Fruit and vegetables are a good source of vitamins and minerals, including folate, vitamin C and potassium.\n"+
                    "2. They're an excellent source of dietary fibre, which can help to maintain a healthy gut and prevent constipation and other digestion problems. A diet high in fibre can also reduce your risk of bowel cancer.\n"+
                    "3. They can help to reduce your risk of heart disease, stroke and some cancers.\n"+
                    "4. Fruit and vegetables contribute to a healthy and balanced diet.\n"+
                    "5. Fruit and vegetables taste delicious and there's so much variety to choose from.\n"+
                    "\n"+
                    "Fruit and vegetables are also usually low in fat and calories (provided you don't fry them or roast them in lots of oil). That's why eating them can help you maintain a healthy weight and keep your heart healthy.\n"+
                    "To get the most out of your 5 A DAY, your five portions should include a variety of fruit and vegetables. This is because different fruits and vegetables contain different combinations of fibre, vitamins, minerals and other nutrients.\n"+
                    "\n"+
                    "Almost all fruit and vegetables count towards your 5 A DAY. They can be fresh, frozen, canned, dried or juiced. Potatoes, yams and cassava don't count, because they mainly contribute starch to the diet.\n"+
                    "\n"+
                    "Junk food\n"+
                    "\n"+
                    "Stroke Risk\n"+
                    "For optimal heart health, you should not consume more than 1,500 milligrams of sodium each day. You need some sodium in your diet to help maintain normal fluid balance, but too much sodium increases blood pressure and stroke risk. Eating junk food high in sodium, such as potato chips, french fries and pepperoni pizza, may increase your risk of stroke.\n"+
                    "\n"+
                    "Weight Gain\n"+
                    "Filling your diet with junk food may lead to weight gain. It takes an extra 3,500 calories in your diet to gain 1 pound of body weight. For example, consuming 500 calories from junk food each day can lead to 1 pound of weight gain in just a week.\n"+
                    "\n"+
                    "Tooth Decay\n"+
                    "A diet rich in sugary sweets increases your chances of developing cavities. Tooth decay occurs when enamel, the protective coating on your teeth, starts to break down. Eating junk food with a high sugar content, such as soda, candy and baked goods, coats your mouth, gums, tongue and teeth with sugar. This sugar coating attacks enamel and leads to tooth decay and cavities.\n"+
                    "\n"+
                    "Gastrointestinal Problems\n"+
                    "Eating too much junk food might cause gastrointestinal problems. Processed junk food provides very little, if any, dietary fiber. You need fiber in your diet to keep your bowels moving. If you don't get adequate amounts of fiber, you may suffer from constipation. "+
                    "");
            // The MODERATE fitness panel keeps the four consequences and then appends the work-out
            // suggestions list that the LOW band lacks.
            expTv5 =(ExpandableTextView) findViewById(R.id.expand_text5_view);
            expTv5.setText("Physical Fitness\n\n"+

                    "You have poor fitness level. One of the most common reasons people give for not exercising is that they're too busy and don't have enough time. People often make time for the things that they think truly matter in life. Once you see some of the biggest consequences of not exercising, your perspective on the importance of exercise may shift and you may suddenly find yourself wanting to spend more time working out and investing in your future health.\n\n"+

                    "1. Bite the dust early - 1 out of every 10 premature deaths around the planet are caused by not exercising. In other words, not exercising kills almost the same number of people as smoking does.\n"+
                    "2. Too Bad, So Sad - people who don't exercise have a higher risk of depression. And it’s not just depression, If you don't exercise, you may be missing out on the preventative and potentially healing effects of exercise on a wide range of mood disorders.\n"+
                    "3. Weaker Bones - People who don't do any strength training may actually age faster than people who strength train. National Institutes of Health report that weight-bearing exercises can help preserve bone density as you get older while those who don't do these types of exercise may experience a greater risk of osteoporosis and fractures. \n"+
                    "4. More Sick - If you don't exercise, you may have a higher risk of numerous major diseases. These include heart disease, diabetes, colon cancer and high blood pressure. In fact, you may catch the flu or the cold more often if you don't exercise. \n"+
                    "\n"+
                    "Find some time out of your busy schedule to work-out:\n"+
                    "\n"+
                    "Walk as much as you can in the office.\n"+
                    "If possible, go to office on a cycle or on foot.\n"+
                    "Take 20 minutes in the morning to do light jog or brisk walk everyday.\n"+
                    "If you are young, try lunges, planks & push-ups at home in the morning.\n"+
                    "Pick an outdoor sport you like.\n"+
                    "");
            // Identical alcohol text to the LOW and HIGH branches.
            expTv6 =(ExpandableTextView) findViewById(R.id.expand_text6_view);
            expTv6.setText("Alcohol Consumption Protocol\n\n"+

                    "Alcohol= Daily\n" +
                    "The key to your alcohol drinking is moderation. If you are moderately heavy drinker, follow the below suggestion:\n" +
                    "1. Try not to drink alcohol every day, give yourself a rest for at least two to three days a week.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. Limit the quantity to 14 units per week.\n" +
                    "\n" +
                    "Moderate to heavy drinking over many years damages the liver, brain, heart and pancreas, and causes cancer.\n" +
                    "\n" +
                    "Alcohol= Twice a week\n"+
                    "Spreading you alcohol intake over the week is a good step. You should try to spread it more across the week with intake quantity no more than 14 units.\n"+
                    "You should reduce risk of single ocassion drinking by:\n"+
                    "1. Limiting the amount of alcohol in one session.\n"+
                    "2. Drinking more slowly, with food and alternating with water.\n"+
                    "3. No more than 14 units of Alcohol in week\n" +
                    "\n" +
                    "Alcohol = Weekly\n" +
                    "Having alcohol once in a week in large quantity possess larger risk to health than moderate drinking spread throughout the week. \n" +
                    "You should reduce risk of single ocassion drinking by:\n" +
                    "1. Limiting the amount of alcohol in one session.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. No more than 14 units of Alcohol in week.\n" +
                    "\n" +
                    "\n" +
                    "Alcohol = Fornightly\n" +
                    "Though you small risk due to alcohol as you are an ocassional drinker. But you should try to reduce the risk of single ocassion drinking by:\n" +
                    "1. Limiting the amount of alcohol in one session.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. No more than 14 units of Alcohol in week.\n" +
                    "\n" +
                    "\n" +
                    "Alcohol = Monthly\n" +
                    "Though you small risk due to alcohol as you are an ocassional drinker. But you should try to reduce the risk of single ocassion drinking by:\n" +
                    "1. Limiting the amount of alcohol in one session.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. No more than 14 units of Alcohol in week.\n" +
                    "\n"+
                    "");
            // Identical sleep text to the LOW and HIGH branches.
            expTv7 =(ExpandableTextView) findViewById(R.id.expand_text7_view);
            expTv7.setText("Sleep Pattern\n\n" +

                    "You are having an insufficient sleep as required by your body. Follow the below steps to avoid any sleeping disorder in future:\n\n"+

                    "Stick to a regular sleep schedule. Support your biological clock by going to bed and getting up at the same time every day, including weekends.\n" +
                    "\n" +
                    "Get regular exercise. Regular exercise can improve the symptoms of many sleep disorders and problems. Aim for 30 minutes or more of activity on most days—but not too close to bedtime.\n" +
                    "\n" +
                    "Avoid naps. Napping during the day can make it more difficult to sleep at night. If you have to take a nap, limit it to 30 minutes before 3 p.m.\n" +
                    "\n" +
                    "Limit caffeine, alcohol, and nicotine. Stop drinking caffeinated beverages at least eight hours before bed. Like caffeine, nicotine is a stimulant, and while alcohol can make you sleepy, it interferes with the quality of your sleep and can exacerbate sleep disorder symptoms.\n" +
                    "\n" +
                    "Avoid late meals within two hours of bed. Heavy, rich foods can take a lot of work for your stomach to digest and spicy or acidic foods can cause heartburn.\n" +
                    "\n" +
                    "Get help with stress management. If the stress of managing work, family, or school is keeping you awake at night, learning how to handle stress in a productive way and to maintain a calm, positive outlook can help you sleep better at night.\n" +
                    "\n"+
                    "");

        } else {
            // HIGH is reached for scores of 60 and above, and also for negative scores and NaN,
            // which fail both earlier range tests. For example, 75.0 and -1.0 both land here.
            textView.setTextColor(Color.parseColor("#f44336"));
            textView.setText("HIGH");
            expTv1 =(ExpandableTextView) findViewById(R.id.expand_text_view);
            // The HIGH general-risk text is longer than the other two: it adds advice to consult
            // an expert and about medication, and ends with a different closing sentence. Like the
            // others, its percentage is a literal.
            expTv1.setText("General Risk\n" +
                    "\n" +
                    "Your General Health Risk is high. You have 67% chances to develop a lifestyle disease. " +
                    "We strictly recommend you to start working on your health immediately. " +
                    "Lifestyle habits are the major causes of many chronic diseases such as hypertension, " +
                    "diabetes, cardiovascular diseases etc. With no change in habits, " +
                    "the probability of these diseases increase drastically by age. You are also advised to consult a lifestyle expert to formulate a better plan for you. You might have to take some medications to control your lifestyle risk.\nRead about individual areas where you lag and need to improve.");
            // The content matches the other two smoking panels. The deeper indentation of the
            // continuation lines is outside the string literals, so it does not change the
            // displayed text.
            expTv2 =(ExpandableTextView) findViewById(R.id.expand_text2_view);
            expTv2.setText("Smoking Habit\n\n" +
                    "It is very difficult to convince a smoker to quit smoking. We’ll just tell you what happens when you quit smoking, see for yourself.\n\n"
                        +"1. Immediately after quitting smoking, heart rate and blood pressure, which is abnormally high while smoking, begin to return to normal.\n" +
                            "2. Within a few hours, the level of carbon monoxide, which reduces the blood’s ability to carry oxygen, begins to decline.\n" +
                            "3. Within a few weeks, circulation improves, you don’t produce as much phlegm, and you don’t cough or wheeze as often.\n" +
                            "4. The workload on the heart is decreased and cardiac function is improved.\n" +
                            "5. Food tastes better, and your sense of smell returns to normal.\n" +
                            "6. Everyday activities no longer leave you out of breath.\n" +
                            "7. Within several months of quitting, you experience significant improvements in lung function.\n" +
                            "8. In one year, your risk of heart disease, heart attack, and stroke is halved.\n" +
                            "9. In five years, many kinds of cancer, including lung, larynx, mouth, stomach, cervix, bladder, show decline in risk, and that decline approaches the risk of someone who has never smoked.\n" +
                            "10. Conditions such as cataracts, macular degeneration, thyroid conditions, hearing loss, dementia, and osteoporosis are positively affected.\n" +
                            "11. Nerve endings in the mouth and nose begin to regenerate, improving taste and smell.\n" +
                            "12. Medications may work better, enabling some to be taken in decreased doses.\n" +
                            "13. If you’re taking birth control pills, quitting smoking will decrease your chance of heart attack and stroke due to clotting.\n" +
                            "14. You’ll have decreased risk for impotence and infertility.\n" +
                            "15. If you’re pregnant, you’ll protect your unborn child from Sudden Infant Death Syndrome (SIDS) and low birth weight.\n" +
                            "16. Years will be added to your life: people who quit smoking, regardless of their age, are less likely than those who continue to smoke to die from smoking-related illness.");
            // In the HIGH band a single BMI literal covers two ranges, 30 to 40 and over 40, each
            // with its own fixed figure. Every HIGH user sees both sections, whatever their actual
            // weight.
            expTv3 =(ExpandableTextView) findViewById(R.id.expand_text3_view);
            expTv3.setText("Body-Mass Index\n\n"+

                    "30 < BMI < 40\n\n"+

                    "You are obese since your BMI is 36. This poses a sevenfold higher risk of developing type 2 diabetes. You also have an 81 percent higher risk of developing cardiovascular disease with 55 percent higher risk of developing depression.\n\n"+
                    "For good health: 2.5 hours a week of moderate activity (brisk walking, slow bike riding) or 1.25 hours a week of vigorous activity (running, fast bike riding).\n"+
                    "\n"+
                    "For weight control: 1 hour a day of moderate to vigorous activity. This activity can be pieced together from short bursts of 10 minutes or more.\n"+
                    "\n"+
                    "Keep television/screen media time to no more than two hours a day. The less, the better.\n"+
                    "\n"+
                    "Follow strict diet which has minimally processed food such as whole grains, vegetables, whole fruits (not fruit juices), plant oils (olive and vegetable oils).\n"+
                    "\n"+
                    "BMI > 40\n"+
                    "\n"+
                    "You are at morbid obesity since your BMI is 45.\n"+
                    "\n"+
                    "This poses a multifold risk of developing type 2 diabetes, cardiovascular diseases, thyroid problems, hypertension and many other diseases. We highly recommend you to see a lifestyle coach or consult a doctor. \n"+
                    "\n"+
                    "Some ways to reduce weight:\n"+
                    "\n"+
                    "Weight loss surgeries — also called bariatric surgeries which can help treat obesity. You should only consider surgical treatment for weight loss after talking to a doctor. Also ask her to explain side-effects of the surgery.\n"+
                    "\n"+
                    "Liposuction - Though it is not a treatment for obesity. In this procedure, a surgeon removes fat from under the skin. Liposuction can be used to reshape parts of your body. But this surgery does not promise lasting weight loss.\n"+
                    "\n"+
                    "Rigorous Exercise & strict diet - Physical activity & proper diet is always a good option. But at times people with BMI>40 have biological reasons for increased weight. So talk to your doctor before starting any plan.\n"+
                    "\n"+
                    "Medicine treatment - There are some FDA approved medicines for BMI>30. You must learn about the side-effects in detail before proceeding.");
            // Same content as the MODERATE diet panel, apart from blank-line spacing before the
            // junk-food heading.
            expTv4 =(ExpandableTextView) findViewById(R.id.expand_text4_view);
            expTv4.setText("Dietary Habits\n\n" +
                    "Dietary Habits = Poor\n"+
                    "\n"+
                    "5 reasons to eat 5 portions of fruits and vegetables (By WHO)\n"+
                    "1. Fruit and vegetables are a good source of vitamins and minerals, including folate, vitamin C and potassium.\n"+
                    "2. They're an excellent source of dietary fibre, which can help to maintain a healthy gut and prevent constipation and other digestion problems. A diet high in fibre can also reduce your risk of bowel cancer.\n"+
                    "3. They can help to reduce your risk of heart disease, stroke and some cancers.\n"+
                    "4. Fruit and vegetables contribute to a healthy and balanced diet.\n"+
                    "5. Fruit and vegetables taste delicious and there's so much variety to choose from.\n"+
                    "\n"+
                    "Fruit and vegetables are also usually low in fat and calories (provided you don't fry them or roast them in lots of oil). That's why eating them can help you maintain a healthy weight and keep your heart healthy.\n"+
                    "To get the most out of your 5 A DAY, your five portions should include a variety of fruit and vegetables. This is because different fruits and vegetables contain different combinations of fibre, vitamins, minerals and other nutrients.\n"+
                    "\n"+
                    "Almost all fruit and vegetables count towards your 5 A DAY. They can be fresh, frozen, canned, dried or juiced. Potatoes, yams and cassava don't count, because they mainly contribute starch to the diet.\n"+
                    "\n"+"\n"+"Junk food\n"+
                    "\n"+
                    "Stroke Risk\n"+
                    "For optimal heart health, you should not consume more than 1,500 milligrams of sodium each day. You need some sodium in your diet to help maintain normal fluid balance, but too much sodium increases blood pressure and stroke risk. Eating junk food high in sodium, such as potato chips, french fries and pepperoni pizza, may increase your risk of stroke.\n"+
                    "\n"+
                    "Weight Gain\n"+
                    "Filling your diet with junk food may lead to weight gain. It takes an extra 3,500 calories in your diet to gain 1 pound of body weight. For example, consuming 500 calories from junk food each day can lead to 1 pound of weight gain in just a week.\n"+
                    "\n"+
                    "Tooth Decay\n"+
                    "A diet rich in sugary sweets increases your chances of developing cavities. Tooth decay occurs when enamel, the protective coating on your teeth, starts to break down. Eating junk food with a high sugar content, such as soda, candy and baked goods, coats your mouth, gums, tongue and teeth with sugar. This sugar coating attacks enamel and leads to tooth decay and cavities.\n"+
                    "\n"+
                    "Gastrointestinal Problems\n"+
                    "Eating too much junk food might cause gastrointestinal problems. Processed junk food provides very little, if any, dietary fiber. You need fiber in your diet to keep your bowels moving. If you don't get adequate amounts of fiber, you may suffer from constipation. "+
                    "");
            // Matches the MODERATE fitness panel, except that the opening rating sentence sits on
            // its own line.
            expTv5 =(ExpandableTextView) findViewById(R.id.expand_text5_view);
            expTv5.setText("Physical Fitness\n\n"+
                    "You have poor fitness level.\n"+
                    "One of the most common reasons people give for not exercising is that they're too busy and don't have enough time. People often make time for the things that they think truly matter in life. Once you see some of the biggest consequences of not exercising, your perspective on the importance of exercise may shift and you may suddenly find yourself wanting to spend more time working out and investing in your future health.\n\n"+

                    "1. Bite the dust early - 1 out of every 10 premature deaths around the planet are caused by not exercising. In other words, not exercising kills almost the same number of people as smoking does.\n"+
                    "2. Too Bad, So Sad - people who don't exercise have a higher risk of depression. And it’s not just depression, If you don't exercise, you may be missing out on the preventative and potentially healing effects of exercise on a wide range of mood disorders.\n"+
                    "3. Weaker Bones - People who don't do any strength training may actually age faster than people who strength train. National Institutes of Health report that weight-bearing exercises can help preserve bone density as you get older while those who don't do these types of exercise may experience a greater risk of osteoporosis and fractures. \n"+
                    "4. More Sick - If you don't exercise, you may have a higher risk of numerous major diseases. These include heart disease, diabetes, colon cancer and high blood pressure. In fact, you may catch the flu or the cold more often if you don't exercise. \n"+
                    "\n"+
                    "Find some time out of your busy schedule to work-out:\n"+
                    "\n"+
                    "Walk as much as you can in the office.\n"+
                    "If possible, go to office on a cycle or on foot.\n"+
                    "Take 20 minutes in the morning to do light jog or brisk walk everyday.\n"+
                    "If you are young, try lunges, planks & push-ups at home in the morning.\n"+
                    "Pick an outdoor sport you like.\n"+
                    "");
            // Identical alcohol text to the other two bands.
            expTv6 =(ExpandableTextView) findViewById(R.id.expand_text6_view);
            expTv6.setText("Alcohol Consumption Protocol\n\n"+

                    "Alcohol= Daily\n" +
                    "The key to your alcohol drinking is moderation. If you are moderately heavy drinker, follow the below suggestion:\n" +
                    "1. Try not to drink alcohol every day, give yourself a rest for at least two to three days a week.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. Limit the quantity to 14 units per week.\n" +
                    "\n" +
                    "Moderate to heavy drinking over many years damages the liver, brain, heart and pancreas, and causes cancer.\n" +
                    "\n" +
                    "Alcohol= Twice a week\n"+
                    "Spreading you alcohol intake over the week is a good step. You should try to spread it more across the week with intake quantity no more than 14 units.\n"+
                    "You should reduce risk of single ocassion drinking by:\n"+
                    "1. Limiting the amount of alcohol in one session.\n"+
                    "2. Drinking more slowly, with food and alternating with water.\n"+
                    "3. No more than 14 units of Alcohol in week\n" +
                    "\n" +
                    "Alcohol = Weekly\n" +
                    "Having alcohol once in a week in large quantity possess larger risk to health than moderate drinking spread throughout the week. \n" +
                    "You should reduce risk of single ocassion drinking by:\n" +
                    "1. Limiting the amount of alcohol in one session.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. No more than 14 units of Alcohol in week.\n" +
                    "\n" +
                    "\n" +
                    "Alcohol = Fornightly\n" +
                    "Though you small risk due to alcohol as you are an ocassional drinker. But you should try to reduce the risk of single ocassion drinking by:\n" +
                    "1. Limiting the amount of alcohol in one session.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. No more than 14 units of Alcohol in week.\n" +
                    "\n" +
                    "\n" +
                    "Alcohol = Monthly\n" +
                    "Though you small risk due to alcohol as you are an ocassional drinker. But you should try to reduce the risk of single ocassion drinking by:\n" +
                    "1. Limiting the amount of alcohol in one session.\n" +
                    "2. Drinking more slowly, with food and alternating with water.\n" +
                    "3. No more than 14 units of Alcohol in week.\n" +
                    "\n"+
                    "");
            // Identical sleep text to the other two bands.
            expTv7 =(ExpandableTextView) findViewById(R.id.expand_text7_view);
            expTv7.setText("Sleep Pattern\n\n" +

                    "You are having an insufficient sleep as required by your body. Follow the below steps to avoid any sleeping disorder in future:\n\n"+

                    "Stick to a regular sleep schedule. Support your biological clock by going to bed and getting up at the same time every day, including weekends.\n" +
                    "\n" +
                    "Get regular exercise. Regular exercise can improve the symptoms of many sleep disorders and problems. Aim for 30 minutes or more of activity on most days—but not too close to bedtime.\n" +
                    "\n" +
                    "Avoid naps. Napping during the day can make it more difficult to sleep at night. If you have to take a nap, limit it to 30 minutes before 3 p.m.\n" +
                    "\n" +
                    "Limit caffeine, alcohol, and nicotine. Stop drinking caffeinated beverages at least eight hours before bed. Like caffeine, nicotine is a stimulant, and while alcohol can make you sleepy, it interferes with the quality of your sleep and can exacerbate sleep disorder symptoms.\n" +
                    "\n" +
                    "Avoid late meals within two hours of bed. Heavy, rich foods can take a lot of work for your stomach to digest and spicy or acidic foods can cause heartburn.\n" +
                    "\n" +
                    "Get help with stress management. If the stress of managing work, family, or school is keeping you awake at night, learning how to handle stress in a productive way and to maintain a calm, positive outlook can help you sleep better at night.\n" +
                    "\n"+
                    "");
        }

        // The label goes to a separate private file named "result2", under a key also named
        // "result2". This file is independent of the "value2" file the score came from, so the two
        // values are stored and cleared separately.
        SharedPreferences resultPrefs = getSharedPreferences("result2", Context.MODE_PRIVATE);
        // The editor collects changes until apply is called. apply updates the in-memory
        // preferences at once and writes to disk in the background without reporting success;
        // commit would block and return a boolean instead.
        SharedPreferences.Editor editor = resultPrefs.edit();

        // The label is read back from the view, so the stored string is always one of LOW,
        // MODERATE or HIGH, given the exhaustive if/else above. It is saved before the buttons are
        // wired and before the network call, so it persists even if the later post fails.
        editor.putString("result2", textView.getText().toString()).apply();

        // The home button is looked up by id after setContentView. If the layout lacked this id,
        // setOnClickListener would throw on a null reference.
        homepage = (Button) findViewById(R.id.homepage);
        homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain explicit intent with no flags opens NewDashActivity. This activity is
                // not finished, so it stays on the back stack beneath the dashboard.
                Intent intent = new Intent(Lifestylefinalresultactivity.this, NewDashActivity.class);
                startActivity(intent);
            }
        });

        // Wired the same way as the home button, but targets the quiz screen.
        retaketest = (Button) findViewById(R.id.retaketest);
        retaketest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts LifestyleQuizActivity and leaves this screen on the back stack. Nothing
                // here clears the "value2" score or the "result2" label, so both keep their
                // current values until something writes them again.
                Intent intent = new Intent(Lifestylefinalresultactivity.this, LifestyleQuizActivity.class);
                startActivity(intent);
            }
        });

        // jsonObject becomes the request body. panels holds the seven section texts and is nested
        // inside it under "lifestyle".
        JSONObject jsonObject = new JSONObject();
        JSONObject panels = new JSONObject();
            try{
                // Each key names a section, and each value is the panel's current text, which is
                // the literal set by whichever branch ran. The keys follow the same order as the
                // seven fields.
                panels.put("generalrisk",expTv1.getText());
                panels.put("smokinghabit",expTv2.getText());
                panels.put("bodymassindex",expTv3.getText());
                panels.put("dietaryhabits",expTv4.getText());
                panels.put("physicalfitness",expTv5.getText());
                panels.put("alcoholconsumptionprotocol",expTv6.getText());
                panels.put("sleeppattern",expTv7.getText());
                // panels is nested only after all seven sections are put, so the body carries the
                // complete set unless an earlier put threw.
                jsonObject.put("lifestyle",panels);
                // The user id is fetched through Utils on each use: here, in the log call and in
                // the body parameter below. All three calls read the same user.
                jsonObject.put("userId",Utils.getUser(getApplicationContext()).getId().toString());
                // The type "hra" is sent twice, once inside the JSON body here and once as a body
                // parameter on the request below.
                jsonObject.put("type","hra");
            }catch(JSONException e) {
                // A JSONException is only printed. jsonObject keeps whatever keys were put before
                // the failure, and the request below still sends it.
                e.printStackTrace();
            }
        // Debug log of the id under the tag "userId", made before the request is built.
        Log.d("userId", Utils.getUser(getApplicationContext()).getId().toString());
        // POSTs to the host URL from Utils with "/hra/calculate" appended. Both form body
        // parameters and the JSON body are attached to the same request. getAsJSONObject returns
        // immediately and the request runs asynchronously, so onCreate finishes without waiting
        // for the server.
        AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/hra/calculate") //api for saving the result of quiz
            .addBodyParameter("userId", Utils.getUser(getApplicationContext()).getId().toString())
            .addBodyParameter("type","hra")
            .addJSONObjectBody(jsonObject)
            .setTag("test")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(new JSONObjectRequestListener() {
                // The server's reply is only logged. No view, preference or navigation depends on
                // it, so the screen looks the same whether or not the post succeeds.
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("responsedia",response.toString());
                }
                // Network or HTTP failures arrive here as an ANError and are only logged under
                // "errordia". The user sees no message, and the label already saved to preferences
                // is kept.
                @Override
                public void onError(ANError error) {
                    Log.d("errordia",error.toString());
                }
            });
    }
}
