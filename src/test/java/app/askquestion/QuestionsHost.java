package app.askquestion;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kbacademy.android.R;

/** Hosts the questions tabs the way the home screen does: in its container_body. */
public class QuestionsHost extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout body = new FrameLayout(this);
        // The tabs fragment is added into container_body by id, so the frame must carry that id.
        // commitNow makes the "Ques" tag findable as soon as onCreate returns.
        body.setId(R.id.container_body);
        setContentView(body);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_body, new QuestionsTabsFragment(), "Ques").commitNow();
    }
}
