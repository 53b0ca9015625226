/*
 * Checks that the help link on the payment status screen opens the FAQ screen, and that tapping a
 * FAQ row reveals its hidden answer.
 */
package io.cyroza.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.cyroza.R;
import io.cyroza.controllers.activities.FaqActivity;
import io.cyroza.controllers.activities.PayStatusActivity;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends ConsultTestBase {

    @Test
    public void helpFromThePaymentStatusListsTheFaq() throws Exception {
        // Built with no extras, the status screen still offers the help link.
        PayStatusActivity status = Robolectric.buildActivity(PayStatusActivity.class).setup().get();
        click(status.findViewById(R.id.tv_click_here));
        Intent help = nextStarted();
        assertEquals(FaqActivity.class.getName(), help.getComponent().getClassName());

        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, help).setup().get();
        RecyclerView list = faq.findViewById(R.id.rv_faq);
        // Waits until the five FAQ rows are laid out before reading them.
        waitFor(() -> list.getChildCount() == 5);
        assertTrue(findText(list, "How do I consult a doctor?") != null);
        // The second row's answer starts hidden, and the tap on the row below makes it visible.
        TextView answer = list.getChildAt(1).findViewById(R.id.tv_faq_answer);
        assertTrue(!answer.isShown());
        click(list.getChildAt(1));
        assertTrue(answer.isShown());
        assertTrue(answer.getText().toString().contains("within 24 hours"));
    }
}
